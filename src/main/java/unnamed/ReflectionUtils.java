/*
 * Reads a field by name from an object through reflection. The search starts at the object's class
 * and moves up through each superclass until the field is found.
 */
package unnamed;

import java.lang.reflect.Field;

import okhttp3.internal.connection.StringFog;

public class ReflectionUtils {

    public static final String CONSTANT_1 = StringFog.decrypt("");
    public static final String CONSTANT_2 = StringFog.decrypt("");

    public static Field getDeclaredFieldInHierarchy(Class<?> clazz, String fieldName)
            throws NoSuchFieldException
    {
        while (clazz != null) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // getDeclaredField sees private fields but not inherited ones, so the search
                // climbs to the superclass. After Object, clazz becomes null and the loop ends.
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(StringFog.decrypt(""));
    }

    public static Object getFieldValue(Object obj, String fieldName)
            throws IllegalAccessException, NoSuchFieldException
    {
        Field field = getDeclaredFieldInHierarchy(obj.getClass(), fieldName);
        // Turns off access checks so private and protected fields can be read.
        field.setAccessible(true);
        return field.get(obj);
    }
}
