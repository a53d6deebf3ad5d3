/*
 * Cancels the notification whose id comes in an int extra and finishes at once, both on first
 * launch and, through onNewIntent, when an existing instance receives a new intent.
 */
package com.teltator.explorer.clean.files.manager.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltator.explorer.clean.files.manager.StringDecoder;

/**
 * 无界面：收起提示通知后立即结束（点通知时它叠在目标页之上，点关闭图标时单独打开）
 */
public class ScNotifyCancelAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
        // Zero animations keep the brief start and finish from being visible.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra gives -1 and nothing is cancelled, so -1 cannot serve as a notification
        // id here.
        int notifyId = intent.getIntExtra(StringDecoder.decode(""), -1);
        if (notifyId != -1) {
            NotificationHelper.cancel(this, notifyId);
        }
    }
}
