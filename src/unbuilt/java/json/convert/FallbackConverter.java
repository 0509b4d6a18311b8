/*
 * Converter whose convert method never produces a value: only getCurrentPath runs before the final
 * throw. Each catch clause handles a checked reflective exception, and getNullResult returns null.
 */
package json.convert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

import json.Converter;
import json.JsonContext;
import json.JsonException;
import json.TypeResolver;

public class FallbackConverter
        implements Converter
{
    // Conversion always ends with a NullPointerException.
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        try
        {
            // Each if (false) throw keeps a catch clause legal, since Java rejects catching a
            // checked exception that the try block cannot throw; none of these throws ever runs.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InstantiationException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            context.getCurrentPath();
        }
        catch (ClassNotFoundException e)
        {
            // Builds the same path-prefixed message that ArrayConverter uses for a missing class.
            String message = String.format("%s: Could not find class %s", context.getCurrentPath(), e.getMessage());
            throw new JsonException(message, e);
        }
        catch (IllegalAccessException e)
        {
            context.getCurrentPath();
            throw null;
        }
        catch (InstantiationException e)
        {
            context.getCurrentPath();
            throw null;
        }
        catch (NoSuchMethodException e)
        {
            context.getCurrentPath();
            throw null;
        }
        catch (InvocationTargetException e)
        {
            context.getCurrentPath();
            throw null;
        }
        throw null;
    }

    public TypeResolver getNullResult()
    {
        return null;
    }
}
