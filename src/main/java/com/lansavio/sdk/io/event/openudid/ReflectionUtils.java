package com.lansavio.sdk.io.event.openudid;

import java.lang.reflect.Method;

/**
 * Calls static methods of classes that may not be present at run time.
 */
class ReflectionUtils {

    static Object invokeMethod(String className, String methodName, Class<?>[] parameterTypes,
                               Object... args) throws Exception {
        Class<?> cls = Class.forName(className);
        Method method;
        try {
            method = cls.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
        }
        return method.invoke(null, args);
    }
}
