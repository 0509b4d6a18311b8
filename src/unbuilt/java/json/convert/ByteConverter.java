/*
 * Narrows any JSON number to a Byte; a non-number is rejected through the context's cannotConvert
 * error.
 */
package json.convert;

import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;

public class ByteConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        if (!(value instanceof Number)) {
            throw context.cannotConvert(value, Byte.class);
        }
        // byteValue keeps only the low 8 bits, so 300 becomes 44.
        return Byte.valueOf(((Number)value).byteValue());
    }
}
