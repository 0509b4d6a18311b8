/*
 * Binds a JSON value into an ArrayList. A collection is bound element by element with the generic
 * type passed on, while any other single value is bound and wrapped in a one-element list.
 */
package json.convert;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import json.Converter;
import json.JsonContext;

public class CollectionListConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        if ((value instanceof Collection)) {
            return context.bindIntoCollection((Collection)value, new ArrayList(), type);
        }
        ArrayList list = new ArrayList();
        list.add(context.bind(value));
        return list;
    }
}
