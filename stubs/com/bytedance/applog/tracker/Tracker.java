// Plain stand-in for ByteDance AppLog's auto-tracking hooks (Tracker): the real SDK is not served here; the
// hooks the instrumented code calls record nothing.
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.SeekBar;

public class Tracker {
    public static void onClick(View view) {
    }

    public static void onClick(DialogInterface dialog, int which) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

    public static void onStopTrackingTouch(SeekBar seekBar) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }

    public static void onPageStarted(WebViewClient client, WebView view, String url, Bitmap favicon) {
    }

    public static void onPageFinished(WebViewClient client, WebView view, String url) {
    }
}
