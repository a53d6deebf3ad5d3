/*
 * Looks up a public method, including inherited ones, by class name and parameter types through
 * reflection; a missing class or method surfaces as a checked exception.
 */
package com.teltator.explorer.clean.files.manager.utils;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException {
        final Class<?> clazz = Class.forName(className);

        return clazz.getMethod(methodName, parameterTypes);
    }
}
