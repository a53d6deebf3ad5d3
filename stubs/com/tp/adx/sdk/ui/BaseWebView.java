// Plain stand-in for TradPlus ADX's BaseWebView (base of the MRAID web view in the app's tree): the real SDK is
// not served here. It keeps the load listener (d), knows whether it was destroyed, loads HTML and fits the page
// to the view's width.
package com.tp.adx.sdk.ui;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView extends WebView {
    protected InnerHtmlLoadListener d;
    protected boolean mIsDestroyed;

    public BaseWebView(Context context) {
        super(context.getApplicationContext());
    }

    public void loadHtmlResponse(String htmlResponse) {
        loadDataWithBaseURL(null, htmlResponse, "text/html", "utf-8", null);
    }

    protected void setWebViewScaleJS() {
        loadUrl("javascript:(function(){var m=document.querySelector('meta[name=viewport]');"
                + "if(!m){m=document.createElement('meta');m.name='viewport';document.head.appendChild(m);}"
                + "m.content='width=device-width,initial-scale=1';})()");
    }

    @Override
    public void destroy() {
        mIsDestroyed = true;
        super.destroy();
    }
}
