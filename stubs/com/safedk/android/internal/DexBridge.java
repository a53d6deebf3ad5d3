// Plain stand-in for SafeDK's DexBridge (called by SafeDK-instrumented code): the real SDK is not served here;
// its start-up hook does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
