// Plain stand-in for AppsFlyer's conversion listener: the served AppsFlyer SDK can't load here (it
// needs the unserved LVL, GetApps-referrer, OAID and Firebase Messaging modules), so the app runs
// against this stand-in, which reports no attribution.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
