/*
 * Leads the user to grant an app-ops permission and, once it is granted, moves on to
 * JunkCleanActivity. The allow button opens a system screen for result, schedules a guide overlay
 * after 500 ms, and polls the permission every 200 ms. When the poll sees the permission granted,
 * it starts this activity again. onResume and onNewIntent both stop the timers, check the
 * permission directly and, when it is granted, open JunkCleanActivity, set RESULT_OK and finish.
 * Back sets RESULT_CANCELED.
 */
package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.app.ui.applock.gui.AppUsageGuideWinAct;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.safedk.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CleanGuideActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CleanGuideActivity.class.getSimpleName();

    /**
     * Filled in by the binding class during ButterKnife.bind; null before initViews runs and after
     * unbind.
     */
    @BindView(R.id.allow_btn)
    Button allowBtn;

    /**
     * Emits every 200 ms until the permission is seen or the activity resumes or is destroyed.
     */
    private Disposable pollingDisposable;
    /**
     * One-shot 500 ms timer that shows the guide overlay.
     */
    private Disposable launchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The theme has to be set before setContentView to affect the inflated views.
        setTheme(com.tapjoy.sdk.R.style.AppTheme);
        setContentView(R.layout.activity_clean_guide);
        ButterKnife.bind(this);
        allowBtn.setOnClickListener(this);
        // The system-bar flag is required for setStatusBarColor to take effect, and both need
        // Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v == allowBtn) {
            EventTracker.logEvent(StringDecoder.decode(""));
            openPermissionSettings();
        }
    }

    private void openPermissionSettings() {
        Intent intent = new Intent(StringDecoder.decode(""));
        // Proceeds only when NotificationAccessUtils finds an activity for the intent; otherwise a
        // dialog with clean_jump_failed_tips is shown.
        if (NotificationAccessUtils.hasExportedActivity(this, intent)) {
            EventTracker.logEvent(StringDecoder.decode(""));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Above P a package URI is added as data; if no activity matches with that data, the
            // data is dropped and the plain action is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                intent.setData(Uri.parse(StringDecoder.decode("") + getPackageName()));
            }
            if (!NotificationAccessUtils.hasExportedActivity(this, intent)) {
                intent.setData(null);
            }
            // Uses request code 1; the return to this screen is handled in onResume.
            startActivityForResultLogged(this, intent, 1);
            final String msg = getString(R.string.clean_window_msg,getString(org.litepal.R.string.app_name));
            final Intent intentToClick = new Intent(this,AppUsageGuideWinAct.class);
            intentToClick.putExtra(AppUsageGuideWinAct.titleExtraKey, msg);
            // Delivered on the main thread after 500 ms, then launchGuideWindow starts the overlay
            // with the formatted message.
            launchDisposable = Observable.timer(
                            500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        launchGuideWindow(intentToClick, aLong);
                    });
            // interval runs on the RxJava computation scheduler by default, so
            // checkPermissionGranted runs off the main thread.
            pollingDisposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                    .subscribe(aLong -> {
                        checkPermissionGranted(aLong);
                    });
        } else {
            EventTracker.logEvent(StringDecoder.decode(""));
            new AlertDialog.Builder(this)
                    .setMessage(R.string.clean_jump_failed_tips)
                    .setPositiveButton(com.tapjoy.sdk.R.string.ok, (dialog, which)-> {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Returns false once the activity is gone, so late timer callbacks do not act on a finished
     * activity.
     */
    private boolean hasUsageAccess() {
        if (!PackageUtils.isActivityGone(this)) {
            return NotificationAccessUtils.hasAppOpsPermission(this);
        } else {
            return false;
        }
    }

    private void launchGuideWindow(Intent intentToClick, Long aLong) throws Exception {
        if (!PackageUtils.isActivityGone(this)) {
            startActivityLogged(this, intentToClick);
            overridePendingTransition(R.anim.anim_no_anim, 0);
        }
        // The timer emits only once; disposing it releases the subscription.
        launchDisposable.dispose();
    }

    private void checkPermissionGranted(Long aLong) throws Exception {
        Log.d(TAG,StringDecoder.decode(""));
        // Once the permission is granted, the activity is started again and polling stops; the
        // next steps happen in onNewIntent or onResume.
        if (hasUsageAccess()) {
            Log.d(TAG,StringDecoder.decode(""));
            if (!PackageUtils.isActivityGone(this)) {
                // relaunch activity again;
                Log.d(TAG,StringDecoder.decode(""));
                startActivityLogged(this, new Intent(this, CleanGuideActivity.class));
            }
            pollingDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Stops both timers so none of their callbacks reach a destroyed activity.
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
        if (launchDisposable != null && !launchDisposable.isDisposed()) {
            launchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.debug(TAG,StringDecoder.decode(""));
        // Returning to the screen stops both timers; if the permission is still missing, polling
        // does not restart until allow is pressed again.
        if (pollingDisposable != null && !pollingDisposable.isDisposed()) {
            pollingDisposable.dispose();
        }
        if (launchDisposable != null && !launchDisposable.isDisposed()) {
            launchDisposable.dispose();
        }
        // If the permission is granted on return, the activity opens JunkCleanActivity, reports
        // RESULT_OK and closes.
        if (hasUsageAccess()) {
            if (!PackageUtils.isActivityGone(this)) {
                EventTracker.logEvent(StringDecoder.decode(""));
                startActivityLogged(this, new Intent(this, JunkCleanActivity.class));
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @OnClick(R.id.close_btn)
    public void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.debug(TAG,StringDecoder.decode(""));
        // RESULT_OK is set even when the permission is missing, and the activity finishes either
        // way.
        setResult(Activity.RESULT_OK);
        if (NotificationAccessUtils.hasAppOpsPermission(this)) {
            EventTracker.logEvent(StringDecoder.decode(""));
            // Reuses the incoming intent, retargeted to JunkCleanActivity, so its extras carry
            // over.
            startActivityLogged(this, intent.setClass(this, JunkCleanActivity.class));
        }
        finish();
    }

    /**
     * Both helpers log a fixed debug line and silently skip a null intent.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void startActivityForResultLogged(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        componentActivity.startActivityForResult(intent, requestCode);
    }
}
