/*
 * Drives the cleanup step of a boost and then opens the done screen. attachView registers this
 * object as progress listener on the shared RunningAppManager; for an auto boost it also becomes
 * the scan listener and starts a scan. loadAppList takes the apps held in RunningAppHolder, adds
 * up the memory of the killable ones in releasedKb, reloads their icons and starts cleanup.
 * onCleanFinished converts that sum to bytes, records it in AppSettings and tells the view on the
 * main thread. showResultPage builds a summary from the last freed amount and starts
 * DoneResultActivity.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.RunningAppHolder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostResultPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostResultView;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.data.memorymodel.MemoryScanListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.ProgressListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;
import com.safedk.android.utils.Logger;

import java.util.List;

public class BoostResultPresenterImpl implements BoostResultPresenter, ProgressListener, MemoryScanListener {

    private static final String TAG = StringDecoder.decode("");
    private boolean fromAutoBoost;
    private BoostResultView view;
    /**
     * Sum of memorySize over the killable apps in the last loadAppList call, in KB; reset to 0 on
     * each call.
     */
    private int releasedKb;
    private Handler handler;

    public BoostResultPresenterImpl(boolean fromAutoBoost) {
        this.fromAutoBoost = fromAutoBoost;
    }

    private void logEvent() {
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    private void notifyBoostFinished() {
        BoostResultView view = this.view;
        if (view != null) {
            view.onBoostFinished();
        }
    }

    /**
     * Returns the builder's text as a String. A positive last freed size gives a fixed prefix, the
     * number, a space and the unit. Zero or less gives another fixed string. A null context gives
     * an empty string.
     */
    private String buildResultSummary(Context context) {
        long size = AppSettings.getInstance().getLastBoostFreedBytes();
        String resultText = "";
        if (context != null) {
            SpannableStringBuilder memBuilder = new SpannableStringBuilder();
            if (size > 0) {
                String[] parts = SizeFormatter.formatSizeParts(size);
                String content = context.getResources().getString(2131886303);
                TextAppearanceSpan txtSpan = new TextAppearanceSpan(context, 2131951887);
                TextAppearanceSpan numSpan = new TextAppearanceSpan(context, 2131951888);
                TextAppearanceSpan spaceSpan = new TextAppearanceSpan(context, 2131951887);
                int start = memBuilder.length();
                memBuilder.append(content);
                memBuilder.setSpan(txtSpan, start, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                start = memBuilder.length();
                String num = parts[0];
                memBuilder.append(num);
                memBuilder.setSpan(numSpan, start, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                start = memBuilder.length();
                String space = parts[1];
                memBuilder.append(" ").append(space);
                memBuilder.setSpan(spaceSpan, start, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                resultText = memBuilder.toString();
            } else {
                TextAppearanceSpan spaceSpan = new TextAppearanceSpan(context, 2131951887);
                String content = context.getResources().getString(2131886304);
                memBuilder.append(content);
                memBuilder.setSpan(spaceSpan, 0, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                resultText = memBuilder.toString();
            }
        }
        return resultText;
    }

    @Override
    public void loadAppList(Context context) {
        // With a null context nothing is summed and cleanup does not start.
        if (context == null) {
            return;
        }

        List<RunningAppInfo> list = RunningAppHolder.getInstance().getApps();
        Logger2.debug(TAG, StringDecoder.decode("") + list.toString());
        releasedKb = 0;

        PackageManager pm = context.getPackageManager();
        if (!list.isEmpty()) {
            for (RunningAppInfo i : list) {
                // Only killable apps count toward the freed amount, but every app gets its icon
                // reloaded. Killable apps of 2048 KB and 1024 KB plus an unkillable one give
                // releasedKb = 3072.
                if (i.killable) {
                    releasedKb += i.memorySize;
                }
                i.appIcon = i.getAppInfo().loadIcon(pm);
            }
        }

        // Cleanup starts even when the list is empty.
        RunningAppManager.defaultInstance.startCleanup(list);
    }

    @Override
    public void onScanStarted() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        // Received only when attachView registered this object as scan listener, which happens
        // only for an auto boost.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (BoostResultPresenterImpl.this.view != null) {
                    BoostResultPresenterImpl.this.view.onDataLoaded();
                }
            }
        });
    }

    @Override
    public void onCleanFinished() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings != null) {
            // The 1024L literal makes the product a long, so large KB sums do not overflow int.
            // For example, 3072 KB becomes 3145728 bytes, which is added to the running total and
            // also stored as the last boost amount.
            appSettings.setTotalFreedBytes(this.releasedKb * 1024L + appSettings.getTotalFreedBytes());
            appSettings.setLastBoostFreedBytes(this.releasedKb * 1024L);
        }
        // The finish is posted to the main thread, so the view runs on the UI thread.
        this.handler.post(() -> {
            notifyBoostFinished();
        });
    }

    @Override
    public void onCleanStarted() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        logEvent();
    }

    @Override
    public void onScanFinished() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        logEvent();
    }

    @Override
    public void detachView() {
        // Listeners stay registered with the manager; only the view reference is cleared.
        this.view = null;
    }

    @Override
    public void attachView(BoostResultView view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
        // Only an auto boost registers for scan callbacks and starts a new scan. Progress
        // callbacks are registered in every case.
        if (fromAutoBoost) {
            RunningAppManager.defaultInstance.setScanListener(this);
            RunningAppManager.defaultInstance.refresh();
        }
        RunningAppManager.defaultInstance.setProgressListener(this);
    }

    @Override
    public void onAppFound(RunningAppInfo info) {
        Logger2.debug(TAG, StringDecoder.decode("") + info.toString());
    }

    @Override
    public void onProgress(final int done, final int total) {
       // Not posted through the handler, so the view is called on the thread that reports
       // progress.
       BoostResultView view = this.view;
        if (view != null) {
           view.onProgress(done, total);
        }
    }

    @Override
    public void onUpdate(final int step, final int total) {
        Logger2.debug(TAG, StringDecoder.decode(""));
        BoostResultView view = this.view;
        if (view != null) {
            // Like onProgress, this calls the view directly rather than through the handler.
            view.onItemCleaned(step, total);
        }
    }

    @Override
    public void showResultPage(Context context, boolean newIntent) {
        if (context != null) {
            Intent intent;
            // Both branches start DoneResultActivity with the int extra 1 and the summary; only
            // the newIntent branch also adds the flag as a boolean extra.
            if (newIntent) {
                intent = new Intent(context, DoneResultActivity.class);
                intent.putExtra(StringDecoder.decode(""), 1);
                intent.putExtra(StringDecoder.decode(""), newIntent);
                intent.putExtra(StringDecoder.decode(""), buildResultSummary(context));
            } else {
                intent = new Intent(context, DoneResultActivity.class);
                intent.putExtra(StringDecoder.decode(""), 1);
                intent.putExtra(StringDecoder.decode(""), buildResultSummary(context));
            }
            // The cast requires an Activity context. overridePendingTransition(0, 0) turns off the
            // transition animation.
            safeStartActivity(context, intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * A null intent is ignored; otherwise the given context starts the activity.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("");
        if(intent == null)return;
        context.startActivity(intent);
    }
}
