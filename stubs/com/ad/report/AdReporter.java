// Plain stand-in for the ad-report library's AdReporter: the real library is not served here; it keeps the
// callback it is given and never calls it, since no ad is ever shown and nothing is reported.
package com.ad.report;

import android.content.Context;

import com.ad.report.common.RevenueInfo;

import ads.sdk.ProductBase;

public class AdReporter {
    private static Context appContext;
    private static Callback callback;

    public static void init(Context context) {
        appContext = context;
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public interface Callback {
        void onProduct(Context context, ProductBase productBase);

        void onReportFailed(Context context, String message);

        void onReport(Context context, String message);

        void onRevenue(RevenueInfo revenueInfo);
    }
}
