// Plain stand-in for AppsFlyer's SDK entry point: the served AppsFlyer SDK can't load here (it needs
// the unserved LVL, GetApps-referrer, OAID and Firebase Messaging modules). Nothing is sent; the
// conversion listener hears that no conversion data could be had.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;
    private String uid;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        this.listener = listener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        if (listener != null) this.listener = listener;
        return this;
    }

    public void startTracking(Application application) {
        final AppsFlyerConversionListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onConversionDataFail("AppsFlyer is not available"));
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) uid = UUID.randomUUID().toString();
        return uid;
    }
}
