/*
 * Hosts MRAID ad creatives in a WebView: the constructor sets up scroll bars, settings and
 * clients, HTML enters through loadHtmlResponse, and the web client reports the first completed
 * load to the listener. handlePageLoad then pushes initial state, screen metrics and the ready
 * event into the page as javascript: URLs calling mraidbridge functions. Touches released within
 * 100 pixels of their start become click callbacks, and visibility changes are forwarded only when
 * they differ from the stored flag. Clearing the listener on destroy makes later callbacks do
 * nothing.
 */
package com.tp.adx.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.tracker.Tracker;
import com.tp.adx.sdk.util.InnerLog;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class InnerMraidWebView extends BaseWebView {

    /**
     * Holds four rectangles as ready-made strings that notifyScreenMetrics pastes verbatim into
     * script argument lists, so each must already be a valid JavaScript expression; nothing here
     * formats or checks them.
     */
    public static class MraidScreenMetrics{

        public String screenRectDips;
        public String rootViewRectDips;
        public String currentAdRectDips;
        public String defaultAdRectDips;

        public String getCurrentAdRectDips() {
            return currentAdRectDips;
        }

        public String getDefaultAdRectDips() {
            return defaultAdRectDips;
        }

        public String getRootViewRectDips() {
            return rootViewRectDips;
        }

        public String getScreenRectDips() {
            return screenRectDips;
        }

    }

    private static final String javascriptUrl = "javascript:" + MraidJavascript.JAVASCRIPT_SOURCE;

    /**
     * Position of the last ACTION_DOWN, truncated to int, used as the origin for the 100-pixel
     * move tolerance.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    /**
     * True from a down event until the finger moves too far, the gesture is cancelled, or an up
     * event consumes it as a click.
     */
    private boolean touchPressed = false;

    /**
     * Lets onLoaded fire at most once per loadHtmlResponse call, which resets it to false.
     */
    private boolean pageLoaded = false;

    /**
     * Last visibility sent to the listener; setMraidViewable compares against it so repeated
     * identical events are dropped.
     */
    private boolean viewable;

    public InnerMraidWebView(Context context) {
        super(context);
        // On API 22 and below the start value comes from the current visibility; on newer versions
        // it starts false until onVisibilityChanged sets it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            viewable = getVisibility() == View.VISIBLE;
        } //TODO android L版本后使用OnVisibilityChanged来获取

        this.configureScrollBars();
        this.configureSettings();
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setupClients();
    }

    private void configureScrollBars() {
        this.setHorizontalScrollBarEnabled(false);
        this.setHorizontalScrollbarOverlay(false);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalScrollbarOverlay(false);
        this.requestFocus();
    }

    private void configureSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // 5242880 is 5 × 1024 × 1024 bytes, a 5 MB application cache limit.
        settings.setAppCacheMaxSize(5242880L);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setSavePassword(false);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCachePath(this.getContext().getCacheDir().getAbsolutePath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // The file-URL setters sit in their own catch so a failure there does not stop the
        // remaining configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        try{
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }catch (Exception ex){
        	 ex.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Called through reflection with every exception swallowed, so hiding the zoom
                // buttons is best effort and never aborts construction.
                Method method = WebSettings.class
                        .getDeclaredMethod("setDisplayZoomControls", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(settings, false);
            } catch (Exception ex) {

            }
        }
    }

    private void setupClients() {
        this.setWebViewClient(new WebViewClient() {
            // onPageStarted raises this to at least 1 and onPageFinished decrements it; a finish
            // without a matching start drives it below zero and fails the zero check.
            private int pageLoadDepth = 0;

            @Override
            public void onPageFinished(WebView webView, String s) {
                Tracker.onPageFinished(this, webView, s);
                // Only the finish that returns the count to zero ends the load: start then finish
                // goes 1 → 0 and notifies, while a second finish goes to -1 and is ignored.
                if (--this.pageLoadDepth == 0) {
                    // Returning here for an already reported load also skips setWebViewScaleJS for
                    // this callback.
                    if(pageLoaded){
                        return;
                    }
                    pageLoaded = true;
                    InnerHtmlLoadListener listener = d;
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
                setWebViewScaleJS();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                Tracker.onPageStarted(this, webView, s, bitmap);
                // max rather than increment, so repeated starts leave the count at 1 instead of
                // stacking.
                this.pageLoadDepth = Math.max(this.pageLoadDepth, 1);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                InnerLog.v("InnerSDK","onReceivedSslError:"+error.toString());
                // After logging, defers to the default WebViewClient handling of the error.
                super.onReceivedSslError(view,handler,error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                InnerLog.v("shouldOverrideUrlLoading:" + url);
                InnerHtmlLoadListener listener = d;
                if (listener != null) {
                    listener.onJump(url);
                }
                // Each navigation is handed to the listener as a jump, and returning true keeps
                // this WebView from loading it itself.
                return true;
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without a dialog, so a script calling alert()
                // continues immediately.
                result.confirm();
                return true;
            }
        });
    }

    private void setMraidViewable(boolean viewable) {
        // Equal values return early, so the listener hears only real transitions.
        if (this.viewable == viewable) {
            return;
        }

        this.viewable = viewable;

        InnerHtmlLoadListener listener = d;

        if (listener != null)
            listener.onVisibilityChanged(viewable);
    }


    public void commandCompleteEvent(String commandType){
        // JSONObject.quote makes the command type an escaped, double-quoted string literal, so its
        // content cannot end the argument early.
        injectJavaScript("window.mraidbridge.nativeCallComplete(" + JSONObject.quote(commandType) + ")");
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cleared after super.destroy; callbacks arriving later find null and skip the listener.
        d = null;
    }

    void injectJavaScript(String string) {
        InnerLog.i("injectJavaScript: " + string);
        // Routed through the overridden loadUrl; the javascript: prefix makes the WebView evaluate
        // the text in the current page.
        loadUrl("javascript:" + string);
    }

    void notifyReadyEvent() {
        this.injectJavaScript("mraidbridge.notifyReadyEvent();");
    }

    /**
     * Support flags and initial state go first, then metrics, then the default state, and the
     * ready event last, so it follows everything else the page is told.
     */
    public void handlePageLoad(MraidScreenMetrics metrics) {
        // All five features are reported as unsupported.
        this.setSupports(false, false, false, false, false);
        InnerLog.i("handlePageLoad viewable: " + viewable);
        this.sendInitialState(viewable);
        notifyScreenMetrics(metrics);
        this.setState("default");
        notifyReadyEvent();
    }

    void setSupports(boolean sms, boolean tel, boolean calendar, boolean storePicture, boolean inlineVideo) {
        this.injectJavaScript("mraidbridge.setSupports(" + sms + "," + tel + "," + calendar + "," + storePicture + "," + inlineVideo + ")");
    }

    public boolean isMraidViewable() {
        return this.viewable;
    }

    void setState(String State) {
        this.injectJavaScript("mraidbridge.setState(" + JSONObject.quote(State) + ")");
    }

    void sendInitialState(boolean viewable) {
        // Placement type is fixed to inline; fireReadyEvent is sent before viewability and state
        // here.
        this.injectJavaScript("mraidbridge.setPlacementType(" + JSONObject.quote("inline") + ")");
        this.injectJavaScript("mraidbridge.fireReadyEvent()");
        this.injectJavaScript("mraidbridge.setIsViewable(" + viewable + ")");
        this.injectJavaScript("mraidbridge.setState(" + JSONObject.quote("default") + ")");
    }

    @Override
    public void loadHtmlResponse(String htmlResponse) {
        // Resetting the flag lets the next completed load notify the listener again.
        pageLoaded = false;
        this.loadDataWithBaseURL(null, htmlResponse, "text/html", "utf-8", null);
    }

    @Override
    public void loadUrl(String url){
        // Null URLs are ignored instead of being passed to the WebView.
        if(url == null){
            return;
        }
        super.loadUrl(url);
    }

    public void notifyScreenMetrics(MraidScreenMetrics metrics) {
        // The four setters run as one script, followed by a size-change event carrying the current
        // ad rectangle.
        injectJavaScript("mraidbridge.setScreenSize(" + metrics.getScreenRectDips() + ");mraidbridge.setMaxSize(" + metrics.getRootViewRectDips() + ");mraidbridge.setCurrentPosition(" + metrics.getCurrentAdRectDips() + ");mraidbridge.setDefaultPosition(" + metrics.getDefaultAdRectDips() + ")");
        injectJavaScript("mraidbridge.notifySizeChangeEvent(" + metrics.getCurrentAdRectDips() + ")");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = (int) event.getX();
            this.touchDownY = (int) event.getY();
            this.touchPressed = true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Either axis over 100 pixels cancels the click: down at (10,10) then move to (150,20)
            // gives dx 140, so the release is not a click.
            if (Math.abs(x - this.touchDownX) > 100 || Math.abs(y - this.touchDownY) > 100) {
                this.touchPressed = false;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a press that survived all moves counts, and clearing it means one gesture
            // yields at most one onClicked.
            if (touchPressed) {
                this.touchPressed = false;
                InnerHtmlLoadListener listener = d;
                if (listener != null)
                    listener.onClicked();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.touchPressed = false;
        }
        // Every event still reaches the WebView, so click detection never consumes touches the
        // page needs.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Anything other than VISIBLE, including INVISIBLE and GONE, counts as not viewable.
        this.setMraidViewable(visibility == View.VISIBLE);
    }

    @Override
    public void stopLoading() {
        // A destroyed view or missing settings skips the stop entirely.
        if(mIsDestroyed){
            return;
        }
        WebSettings settings = getSettings();
        if(settings == null){
            return;
        }
        // JavaScript is off only for the stop itself and re-enabled afterwards, so later loads
        // still run scripts.
        settings.setJavaScriptEnabled(false);
        super.stopLoading();
        settings.setJavaScriptEnabled(true);
    }
}
