/*
 * Guides the user to the system notification listener settings and watches for access. After the
 * allow button opens the settings, a 500 ms RxJava poll checks for access and, once it is on,
 * brings this activity back to the front. onResume then sees access, opens NoticeCleanerActivity,
 * sets RESULT_OK and finishes. Close and Back return RESULT_CANCELED, and onDestroy stops any poll
 * still running.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean.NoticeCleanerActivity;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Asks for notification access before the notification cleaner can be used. Once access is granted
 * it opens NoticeCleanerActivity and finishes with RESULT_OK.
 */
public class NotificationCleanGuideActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = NotificationCleanGuideActivity.class.getSimpleName();

    private Button allowBtn;
    private View closeBtn;
    /**
     * At most one poll is active: it is disposed before a new one starts, when access is found,
     * and on destroy.
     */
    private Disposable pollingDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feat_activity_notification_clean_guide);
        allowBtn = findViewById(R.id.feat_guide_allow);
        closeBtn = findViewById(R.id.feat_guide_close);
        allowBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v == allowBtn) {
            openListenerSettings();
        } else if (v == closeBtn) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void openListenerSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // When NotificationAccessUtils.hasExportedActivity rejects the settings intent, a dialog
        // explains and nothing is started or polled.
        if (!NotificationAccessUtils.hasExportedActivity(this, intent)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.feat_notice_guide_failed)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    })
                    .create()
                    .show();
            return;
        }
        startActivity(intent);
        // come back here as soon as access is granted in the settings screen
        disposePolling();
        // Observable.interval ticks on RxJava's computation scheduler; observeOn moves each tick
        // to the main thread so the check and startActivity run there.
        pollingDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> checkAccessGranted());
    }

    private void checkAccessGranted() {
        if (NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            disposePolling();
            // Skips the relaunch when PackageUtils.isActivityGone reports this activity gone.
            if (!PackageUtils.isActivityGone(this)) {
                Intent back = new Intent(this, NotificationCleanGuideActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses this instance instead of creating a new one;
                // bringing it forward triggers onResume, which does the hand-off.
                back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(back);
            }
        }
    }

    private void disposePolling() {
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers the user coming back by hand, and opening the screen with access already
        // granted: it forwards at once.
        if (NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            disposePolling();
            Intent intent = new Intent(this, NoticeCleanerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        disposePolling();
        super.onDestroy();
    }
}
