/*
 * Hands back the parsed value as it is, without binding it to the requested type, just as
 * PassThroughConverter does.
 */
package json.convert;

import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;

public class RawConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        return value;
    }
}
