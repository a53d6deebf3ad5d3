package com.lansavio.sdk.io.event.openudid;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class ReflectionIdProvider {
    public static String lookupReflectedId(Context context) {
        try {
            Object result = ReflectionUtils.invokeMethod(StringDecoder.decode(""),
                    StringDecoder.decode(""), new Class<?>[]{
                            Context.class
                    }, context);
            if ((result != null) && (String.class.isInstance(result))) {
                return (String) result;
            }
        } catch (Throwable ex) {
            Logger2.getInstance().error(StringDecoder.decode("") + ex.getMessage());
        }

        return null;
    }

    public static void initReflection() {
        try {
            ReflectionUtils.invokeMethod(StringDecoder.decode(""), StringDecoder.decode(""), new Class[0]);
        } catch (Throwable ex) {
            Logger2.getInstance().error(StringDecoder.decode("") + ex.getMessage());
        }
    }
}
