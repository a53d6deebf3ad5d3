// Plain stand-in for the Trustlook SDK's cloud-scan listener, under the name the app's code uses (c_2):
// a() scan started, b(code, message) error, c(results) finished, d(now, total, app) progress, e() cancelled.
package com.trustlook.sdk.cloudscan;

import com.trustlook.sdk.data.AppInfo;

import java.util.List;

public interface c_2 {
    void a();

    void b(int errorCode, String message);

    void c(List<AppInfo> appInfoList);

    void d(int now, int total, AppInfo appInfo);

    void e();
}
