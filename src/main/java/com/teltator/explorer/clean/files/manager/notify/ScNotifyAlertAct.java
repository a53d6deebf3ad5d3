/*
 * Shows a prompt as a dismissible activity page, built from NotifyParams read out of a bundle
 * extra. When no params can be built, the page finishes at once. Otherwise it fills the icon,
 * title, text, optional summary and button. The button opens SplashActivity with the prompt's
 * action and notification id and then cancels the notification. The close view only finishes the
 * page.
 */
package com.teltator.explorer.clean.files.manager.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;

/**
 * 提示通知的全屏提醒页（锁屏或全屏时弹出），内容与通知相同
 */
public class ScNotifyAlertAct extends Activity {

    /**
     * Listeners are attached only after the null check in onCreate, so onOpenClick always sees
     * non-null params.
     */
    private NotifyHelper.NotifyParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = NotifyHelper.NotifyParams.fromBundle(
                getIntent() == null ? null : getIntent().getBundleExtra(StringDecoder.decode("")));
        // The page closes without showing anything when fromBundle yields null.
        if (params == null) {
            finish();
            return;
        }
        setContentView(R.layout.jk_activity_notify_alert);
        setFinishOnTouchOutside(true);

        ImageView icon = findViewById(R.id.jk_alert_icon);
        // An iconRes of 0 means no icon, and the view is hidden instead of left empty.
        if (params.iconRes != 0) {
            icon.setImageResource(params.iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.jk_alert_title)).setText(params.title);
        ((TextView) findViewById(R.id.jk_alert_text)).setText(params.text);
        TextView summary = findViewById(R.id.jk_alert_summary);
        // A null or empty summary hides its view.
        if (TextUtils.isEmpty(params.summary)) {
            summary.setVisibility(View.GONE);
        } else {
            summary.setText(params.summary);
        }
        TextView button = findViewById(R.id.jk_alert_button);
        button.setText(params.buttonText);
        button.setOnClickListener(v -> onOpenClick(v));
        // Close leaves the notification posted, unlike the open button.
        findViewById(R.id.jk_alert_close).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
    }

    /**
     * 打开提示对应的功能，与点通知相同，并收起通知
     */
    private void onOpenClick(View v) {
        Tracker.onClick(v);
        Intent target = new Intent(this, SplashActivity.class);
        // The extras carry params.action and params.notifyId to SplashActivity.
        target.putExtra(StringDecoder.decode(""), params.action);
        target.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        target.putExtra(StringDecoder.decode(""), params.notifyId);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(target);
        // Cancelling through NotificationHelper also marks the id false in notifyFlags.
        NotificationHelper.cancel(this, params.notifyId);
        finish();
    }
}
