/*
 * Handles a notification tap without showing any content: it passes the launching intent to
 * PushUtils.handleNotificationOpened and then finishes at once.
 */
package com.teltator.explorer.clean.files.manager.push.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.push.PushUtils;

public class OSCleanActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushUtils.handleNotificationOpened(getApplicationContext(), getIntent());

        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is reported to the Tracker before normal dispatch. The return value still
        // comes from the superclass.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
