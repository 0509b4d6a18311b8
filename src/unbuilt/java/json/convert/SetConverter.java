/*
 * Binds a JSON value into a HashSet. A collection is bound element by element with its generic
 * type, and any other value becomes a one-element set; elements that are equal after binding
 * collapse into one.
 */
package json.convert;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;

import json.Converter;
import json.JsonContext;

public class SetConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        if ((value instanceof Collection)) {
            return context.bindIntoCollection((Collection)value, new HashSet(), type);
        }
        HashSet set = new HashSet();
        set.add(context.bind(value));
        return set;
    }
}
