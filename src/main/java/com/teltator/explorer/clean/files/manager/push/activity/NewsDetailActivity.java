/*
 * Loads the page of the push record returned by PushUtils.readCachedRecord into a WebView under a
 * toolbar, with a banner ad at the bottom. onCreate reads that record once. If it is null, the
 * WebView gets no settings and no URL, but the toolbar and banner still appear. A WebChromeClient
 * drives the progress bar from load progress. Back presses walk the WebView history before leaving
 * the screen.
 */
package com.teltator.explorer.clean.files.manager.push.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.push.PushUtils;
import com.teltator.explorer.clean.files.manager.push.model.PushMessage;
import com.teltator.explorer.clean.files.manager.safe.ToolBarActivity;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;

public class NewsDetailActivity extends ToolBarActivity {

    /**
     * Assigned in onCreate and read by onBackPressed. Any exception there, for example while it is
     * still null, falls back to the normal back behaviour.
     */
    private WebView webView;

    @Override
    public void onBackPressed() {
        try {
            // Back first steps through pages visited inside the WebView. The activity handles back
            // itself only when there is no history left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558815);

        EventTracker.logEvent(StringDecoder.decode(""));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(2131886917));
        final ProgressBar progressBar = findViewById(2131363114);
        webView = findViewById(com.smaato.sdk.R.id.webView);

        // A null record skips all WebView configuration and loading.
        PushMessage cachedRecord = PushUtils.readCachedRecord();
        if (cachedRecord != null) {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even if it is stale.
            // It goes to the network only when nothing is cached.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            //设置支持缩放
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
            settings.setDisplayZoomControls(true);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    super.onProgressChanged(webView, newProgress);
                    try {
                        // Progress is scaled by ten, so a reported 40 sets the bar to 400. At 100
                        // or more the bar is hidden, and any lower value shows it again.
                        progressBar.setProgress(newProgress * 10);
                        if (newProgress >= 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            webView.loadUrl(cachedRecord.getUrl());
        }

        ViewGroup bottomAdContainer = findViewById(R.id.ad_container);
        // The banner is requested whether or not a record was found.
        AdManager.showBanner(this, AdConfigResolver.getBannerAdId(), bottomAdContainer, 2131558491, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen directly and skips the WebView history. This happens only while
        // the activity is neither finishing nor in the inherited stopped state; otherwise the
        // superclass handles the item.
        if (item.getItemId() == android.R.id.home && !isFinishing() && !stopped) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
