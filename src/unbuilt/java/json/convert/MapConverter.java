/*
 * Binds a JSON object into a new HashMap through the context. When the target type is
 * parameterized, its key and value type arguments guide the binding, and Object is treated as no
 * type. A raw or null type binds both keys and values untyped.
 */
package json.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import json.Converter;
import json.JsonContext;

public class MapConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        if ((type != null) && ((type instanceof ParameterizedType)))
        {
            ParameterizedType parameterizedType = (ParameterizedType)type;
            Type keyType = parameterizedType.getActualTypeArguments()[0];
            Type valueType = parameterizedType.getActualTypeArguments()[1];
            // Object arguments become null, so Map<Object, Object> binds like a raw Map, while
            // Map<String, Integer> passes both types on.
            return context.bindIntoMap((Map)value, newHashMap(), keyType == Object.class ? null : keyType, valueType != Object.class ? valueType : null);
        }
        return context.bindIntoMap((Map)value, newHashMap(), null, null);
    }

    public HashMap<Object, Object> newHashMap()
    {
        return new HashMap();
    }
}
