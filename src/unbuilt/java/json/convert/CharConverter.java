/*
 * Turns any value into the first character of its toString; "yes" gives 'y', and an empty string
 * throws StringIndexOutOfBoundsException.
 */
package json.convert;

import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;

public class CharConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        return Character.valueOf(value.toString().charAt(0));
    }
}
