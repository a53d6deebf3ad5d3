/*
 * Drives the cleanup of running apps and the move to a result screen. attachView stores the view,
 * creates a main-looper Handler and registers this object as progress listener. startCleanup hands
 * the apps from RunningAppStore to RunningAppManager's default instance, whose clean-started and
 * clean-finished callbacks post view updates through the handler. openResultScreen records a time
 * in AppSettings and launches DoneResultActivity with an integer extra and a message built from
 * the store's running count.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.RunningAppStore;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ScanPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ScanView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.ProgressListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;
import com.safedk.android.utils.Logger;

public class ScanPresenterImpl implements ScanPresenter, ProgressListener {
    private static final String TAG = StringDecoder.decode("");
    private ScanView view;
    private Handler handler;

    /**
     * Returns null for a null context; otherwise it builds text from string resources and the
     * store's running count, each part covered by its own text appearance span.
     */
    private String buildResultMessage(Context context) {
        SpannableStringBuilder spannableStringBuilder;
        int runningCount = RunningAppStore.getRunningCount();
        String message = null;
        if (context != null) {
            spannableStringBuilder = new SpannableStringBuilder();
            // A positive count gives prefix, count and suffix; for a count of 5 it appends the
            // prefix string, then "5", then the suffix. Zero or a negative count gives one label
            // string.
            if (runningCount > 0) {
                // The count is highlighted between two plain text parts
                TextAppearanceSpan countAppearance = new TextAppearanceSpan(context, 2131952114);
                TextAppearanceSpan prefixAppearance = new TextAppearanceSpan(context, 2131952113);
                TextAppearanceSpan suffixAppearance = new TextAppearanceSpan(context, 2131952113);
                // Each span runs from the length before an append to the length after it, so it
                // covers exactly the text just added.
                int prefixStart = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(2131886279));
                spannableStringBuilder.setSpan(prefixAppearance, prefixStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int countStart = spannableStringBuilder.length();
                spannableStringBuilder.append(String.valueOf(runningCount));
                spannableStringBuilder.setSpan(countAppearance, countStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                int suffixStart = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(2131886277));
                spannableStringBuilder.setSpan(suffixAppearance, suffixStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                message = spannableStringBuilder.toString();
            } else {
                TextAppearanceSpan labelAppearance = new TextAppearanceSpan(context, 2131952113);
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(2131886278));
                spannableStringBuilder.setSpan(labelAppearance, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                message = spannableStringBuilder.toString();
            }
        }
        return message;
    }

    @Override
    public void onCleanStarted() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The shown count is capped at 20, so 35 running apps show 20 and 7 show 7. The
                // list is read when the Runnable runs, not when the callback fires.
                int min = Math.min(RunningAppStore.getRunningApps().size(), 20);
                if (view != null) {
                    view.showRunningAppCount(min);
                }
            }
        });
    }

    @Override
    public void startCleanup(Context context) {
        Logger2.debug(TAG, StringDecoder.decode(""));
        // The context is unused. The cleanup works on the store's current list and reports back
        // here only if attachView has registered this object as progress listener.
        RunningAppManager.defaultInstance.startCleanup(RunningAppStore.getRunningApps());
    }

    @Override
    public void openResultScreen(Context context) {
        if (context != null) {
            // Nothing happens for a null context; otherwise the time is recorded before the
            // activity starts.
            AppSettings.getInstance().recordBatterySaverTime();
            Intent intent = new Intent(context, DoneResultActivity.class);
            intent.putExtra(StringDecoder.decode(""), 3);
            // The context was checked above, and both branches of buildResultMessage set a
            // message, so this extra is never null.
            intent.putExtra(StringDecoder.decode(""), buildResultMessage(context));
            startActivityLogged(context, intent);
        }
    }

    /**
     * Logs a fixed line first, then starts the activity. A null intent returns after the log,
     * while the context must not be null.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onUpdate(int current, int total) {
        Logger2.debug(TAG, StringDecoder.decode(""));
    }

    @Override
    public void attachView(ScanView view) {
        this.view = view;
        // Each attach creates a new handler bound to the main looper, so posted updates reach the
        // view on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        RunningAppManager.defaultInstance.setProgressListener(this);
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void onCleanFinished() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showCleanupDone();
                }
            }
        });
    }
}
