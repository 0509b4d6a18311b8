/*
 * Converts a JSON list into a Java array. The element type comes from the target class, or from
 * the context's class lookup at the current path when the target is not an array class. A "values"
 * segment is pushed onto the path while the elements are bound and popped again whatever the
 * outcome.
 */
package json.convert;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.List;

import json.Converter;
import json.JsonContext;
import json.JsonException;

public class ArrayConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        // The value must be a List; anything else makes the cast throw ClassCastException.
        List list = (List)value;
        context.getCurrentPath().push("values");
        Object array;
        try
        {
            Class componentType;
            if (targetClass.getComponentType() != null) {
                componentType = targetClass.getComponentType();
            } else {
                componentType = context.findClass(context.getCurrentPath());
            }
            if (componentType == null) {
                throw new JsonException("Missing concrete class for array.  You might require a use() method.");
            }
            // An empty list gives a zero-length array.
            array = Array.newInstance(componentType, list.size());
            int i = 0;
            while (i < list.size())
            {
                // Each element is bound as the component type, so nested arrays and objects are
                // handled recursively through the context.
                Array.set(array, i, context.bindAs(list.get(i), componentType));
                i += 1;
            }
        }
        catch (ClassNotFoundException e)
        {
            // The path is formatted while the "values" segment is still pushed, because finally
            // runs after this line.
            throw new JsonException(String.format("%s: Could not find class %s", new Object[] {context.getCurrentPath(), e.getMessage() }), e);
        }
        finally
        {
            context.getCurrentPath().pop();
        }
        return array;
    }
}
