/*
 * Maps a JSON string to the enum constant of the same name, using type as the enum class. A name
 * that matches no constant makes Enum.valueOf throw IllegalArgumentException, and a non-string
 * value raises JsonException with the current path.
 */
package json.convert;

import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;
import json.JsonException;

public class EnumConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        if ((value instanceof String)) {
            return Enum.valueOf((Class)type, value.toString());
        }
        throw new JsonException(String.format("%s:  Don't know how to convert %s to enumerated constant of %s", new Object[] {context.getCurrentPath(), value, type }));
    }
}
