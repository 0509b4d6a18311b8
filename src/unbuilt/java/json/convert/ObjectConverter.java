/*
 * Builds a Java object from a JSON map. It creates an instance of the target class through the
 * class's own no-argument constructor, whatever that constructor's access. The context then fills
 * the instance from the map, with type passed on. Each reflective failure is rethrown as a
 * JsonException prefixed with the current path.
 */
package json.convert;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

import json.Converter;
import json.JsonContext;
import json.JsonException;

public class ObjectConverter
        implements Converter
{
    @Override
    public Object convert(JsonContext context, Object value, Type type, Class targetClass)
    {
        try
        {
            // The instance is created before binding, so a class without a no-argument constructor
            // fails before any map entry is read.
            Object instance = newInstance(targetClass);
            return context.bindIntoObject((Map)value, instance, type);
        }
        catch (InstantiationException e)
        {
            throw new JsonException(context.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
        }
        catch (IllegalAccessException e)
        {
            throw new JsonException(context.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
        }
        catch (InvocationTargetException e)
        {
            throw new JsonException(context.getCurrentPath() + ":There was an exception trying to instantiate an instance of " + targetClass.getName(), e);
        }
        catch (NoSuchMethodException e)
        {
            // Only this case gets its own message; the other three share a single one.
            throw new JsonException(context.getCurrentPath() + ": " + targetClass.getName() + " lacks a no argument constructor.  com.zero.json will instantiate any protected, private, or public no-arg constructor.", e);
        }
    }

    public Object newInstance(Class targetClass)
            throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException
    {
        // Finds private and protected constructors declared on the class itself but not inherited
        // ones; it throws NoSuchMethodException when none takes zero arguments.
        Constructor constructor = targetClass.getDeclaredConstructor();
        // Lets a private or protected constructor be invoked.
        constructor.setAccessible(true);
        // An exception thrown inside the constructor arrives wrapped in InvocationTargetException.
        return constructor.newInstance();
    }
}
