/*
 * Turns a JsonNumber into a Long when isLong reports true and into a Double otherwise. Any value
 * that is not a JsonNumber makes the cast throw.
 */
package json.convert;

import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;
import json.JsonNumber;

public class NumberConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        JsonNumber number = (JsonNumber)value;
        if (number.isLong()) {
            return Long.valueOf(number.longValue());
        }
        return Double.valueOf(number.doubleValue());
    }
}
