package com.teltator.explorer.clean.files.manager.app.ui.saver.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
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

    private String buildResultMessage(Context context) {
        SpannableStringBuilder spannableStringBuilder;
        int runningCount = RunningAppStore.getRunningCount();
        String str = null;
        if (context != null) {
            spannableStringBuilder = new SpannableStringBuilder();
            if (runningCount > 0) {
                // The count is highlighted between two plain text parts
                TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context, 2131952114);
                TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(context, 2131952113);
                TextAppearanceSpan textAppearanceSpan3 = new TextAppearanceSpan(context, 2131952113);
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(2131886279));
                spannableStringBuilder.setSpan(textAppearanceSpan2, length, spannableStringBuilder.length(), 17);
                int length2 = spannableStringBuilder.length();
                spannableStringBuilder.append(String.valueOf(runningCount));
                spannableStringBuilder.setSpan(textAppearanceSpan, length2, spannableStringBuilder.length(), 17);
                int length3 = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(2131886277));
                spannableStringBuilder.setSpan(textAppearanceSpan3, length3, spannableStringBuilder.length(), 17);
                str = spannableStringBuilder.toString();
            } else {
                TextAppearanceSpan textAppearanceSpan6 = new TextAppearanceSpan(context, 2131952113);
                int length7 = spannableStringBuilder.length();
                spannableStringBuilder.append(context.getString(2131886278));
                spannableStringBuilder.setSpan(textAppearanceSpan6, length7, spannableStringBuilder.length(), 17);
                str = spannableStringBuilder.toString();
            }
        }
        return str;
    }

    @Override
    public void onCleanStarted() {
        Logger2.debug(TAG, StringDecoder.decode(""));
        handler.post(new Runnable() {
            @Override
            public void run() {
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
        RunningAppManager.defaultInstance.startCleanup(RunningAppStore.getRunningApps());
    }

    @Override
    public void openResultScreen(Context context) {
        if (context != null) {
            AppSettings.getInstance().recordTimeS();
            Intent intent = new Intent(context, DoneResultActivity.class);
            intent.putExtra(StringDecoder.decode(""), 3);
            intent.putExtra(StringDecoder.decode(""), buildResultMessage(context));
            startActivityLogged(context, intent);
        }
    }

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
        this.handler = new Handler(Looper.getMainLooper());
        RunningAppManager defaultInstance = RunningAppManager.defaultInstance;
        defaultInstance.setProgressListener(this);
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
