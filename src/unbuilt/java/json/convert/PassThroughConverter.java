/*
 * Returns the JSON value unchanged; the context, type and target class are ignored.
 */
package json.convert;

import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;

public class PassThroughConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        return value;
    }
}
