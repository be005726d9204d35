/*
 * Looks up and calls methods by reflection. findMethod searches a class and then each superclass
 * for a declared method with an exact parameter list. ReflectionMethodInvoker collects a target,
 * parameter types and arguments, resolves the method through findMethod and invokes it on the
 * target or statically.
 */
package com.talbevo.kern.utils.advertising;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A reflection toolbox class.
 */
public final class ReflectionUtils {

    /**
     * Finds the requested method in the specified class.
     *
     * @param clazz          the class whose method we're looking for
     * @param name           the name of the method
     * @param parameterTypes the method parameter types
     * @return the method
     * @throws NoSuchMethodException if the requested method was not found
     */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // getDeclaredMethod also sees non-public methods, but only of that one class, so the loop
        // climbs getSuperclass until it returns null; the match nearest the given class wins.
        while (clazz != null) {
            try {
                return clazz.getDeclaredMethod(name, parameterTypes);
            } catch (final NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchMethodException();
    }

    /**
     * Callers fill parameterTypes and arguments in the same order; for a null target they must set
     * targetClass themselves, or findMethod receives null and throws NoSuchMethodException at
     * once.
     */
    public static final class ReflectionMethodInvoker {
        private final Object target;
        private final String methodName;
        List<Class<?>> parameterTypes;
        List<Object> arguments;
        Class<?> targetClass;
        private boolean accessible;
        boolean isStatic;

        public ReflectionMethodInvoker(Object object, String methodName) {
            target = object;
            this.methodName = methodName;
            parameterTypes = new ArrayList<Class<?>>();
            arguments = new ArrayList<Object>();
            if (object != null) {
                targetClass = target.getClass();
            }
        }

        public final Object invoke()
                throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final Class<?>[] classes = parameterTypes.toArray(new Class<?>[parameterTypes
                    .size()]);
            final Method method = findMethod(targetClass, methodName,
                    classes);
            if (accessible) {
                method.setAccessible(true);
            }
            final Object[] array = arguments.toArray();
            if (isStatic) {
                // A static method needs no receiver, so null is passed.
                return method.invoke(null, array);
            } else {
                return method.invoke(target, array);
            }
        }
    }
}
