/*
 * Drives the cooling screen by reusing the running-app scan and cleanup. attachView registers this
 * presenter as progress and scan listener on the shared RunningAppManager, starts a refresh and
 * records the starting temperature. Apps reported through onAppFound collect in RunningAppHolder,
 * and startCooling hands that list to startCleanup. Scan and cleanup callbacks are forwarded to
 * the view, most of them posted to the main thread through the handler made in attachView.
 * openResult launches DoneResultActivity with the cooled degrees and a text comparing the current
 * temperature with the starting one.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.RunningAppHolder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cool.CoolerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor;
import com.teltator.explorer.clean.files.manager.app.ui.cool.contract.CoolPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.cool.contract.CoolView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.MemoryScanListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.ProgressListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.TemperatureUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.safedk.android.utils.Logger;

public class CoolPresenterImpl implements CoolPresenter, ProgressListener, MemoryScanListener {
    private static final String logTag = StringDecoder.decode("");

    /**
     * Null after detachView; the forwarding callbacks check it before use.
     */
    private CoolView view;
    /**
     * Main-thread handler created in attachView; the callbacks that post through it need
     * attachView to have run first.
     */
    private Handler handler;

    /**
     * Temperature captured in attachView, used as the baseline for measuring how much cooling
     * happened.
     */
    public float initialTemperature;
    /**
     * Updated each time buildTemperatureText runs.
     */
    public float currentTemperature;

    /**
     * Returns null for a null context. Otherwise the drop is initial minus current: starting at 42
     * and now at 39 gives 3, shown after the cooled-down-by label. A drop of 0 or less, such as 40
     * to 41, shows the already-cooled label instead.
     */
    private String buildTemperatureText(Context context) {
        String text = null;
        if (context != null) {
            float tempC = TemperatureMonitor.getInstance().getTemperature();
            this.currentTemperature = tempC;
            float cooledTemperature = initialTemperature - tempC;

            TextAppearanceSpan labelAppearance = new TextAppearanceSpan(context, R.style.SpanFsLabel);
            TextAppearanceSpan numberAppearance = new TextAppearanceSpan(context, R.style.SpanFsNumber);
            SpannableStringBuilder result = new SpannableStringBuilder();
            if (cooledTemperature > 0) {
                int start = result.length();
                result.append(context.getString(R.string.cool_cooled_down_by));
                result.setSpan(labelAppearance, start, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                start = result.length();
                result.append(TemperatureUtils.formatTemperature(context, cooledTemperature, true));
                result.setSpan(numberAppearance, start, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                int start = result.length();
                result.append(context.getString(R.string.cool_already_cooled_down));
                result.setSpan(labelAppearance, start, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text = result.toString();
        }
        return text;
    }

    @Override
    public void onScanStarted() {
        // Unlike the other callbacks, this one calls the view directly on whatever thread reports
        // the scan start.
        if (view != null) {
            view.showScanning();
        }
    }

    @Override
    public void onProgress(final int progress, final int max) {
    }

    @Override
    public void onUpdate(int progress, int max) {
        LogHelper.debug(logTag, StringDecoder.decode(""));
    }

    @Override
    public void onCleanStarted() {
        LogHelper.debug(logTag, StringDecoder.decode(""));
        // Posted to the main looper so the view change runs on the UI thread. The null check runs
        // when the post executes, so a detach in between is respected.
        handler.post(new Runnable() {
            public void run() {
            if (view != null) {
                view.showCooling();
            }
            }
        });
    }

    @Override
    public void onScanFinished() {
        handler.post(new Runnable() {
            public void run() {
            if (view != null) {
                view.onScanFinished();
            }
            }
        });
    }

    @Override
    public void onCleanFinished() {
        LogHelper.debug(logTag, StringDecoder.decode(""));
        handler.post(new Runnable() {
            public void run() {
            if (view != null) {
                view.onCoolingFinished();
            }
            }
        });
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void openResult(Context context) {
        if (context != null) {
            // The cool time is recorded before the result screen opens.
            AppSettings.getInstance().recordCoolTime();
            Intent it = new Intent(context, DoneResultActivity.class);
            it.putExtra(StringDecoder.decode(""), 2);
            // Requires the attached view to be a CoolerActivity. After detachView the view is null
            // and this call throws.
            it.putExtra(StringDecoder.decode(""), ((CoolerActivity) view).getCooledDegrees());
            // Also refreshes currentTemperature as a side effect.
            it.putExtra(StringDecoder.decode(""), buildTemperatureText(context));
            startActivityLogged(context, it);
        }
    }

    @Override
    public void attachView(CoolView view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());

        RunningAppManager manager = RunningAppManager.defaultInstance;
        // Listeners are set before refresh so the scan's callbacks reach this presenter.
        manager.setProgressListener(this);
        manager.setScanListener(this);
        manager.refresh();

        // Apps from any earlier visit are dropped so onAppFound builds a fresh list.
        RunningAppHolder.getInstance().clearApps();

        // Baseline is the monitor's last accepted value, which is 0 if the monitor has not
        // produced one yet.
        initialTemperature = TemperatureMonitor.getInstance().getTemperature();
    }

    @Override
    public void startCooling(Context context) {
        LogHelper.debug(logTag, StringDecoder.decode(""));
        // Passes whatever onAppFound has gathered so far.
        RunningAppManager.defaultInstance.startCleanup(RunningAppHolder.getInstance().getApps());
    }

    @Override
    public void onAppFound(RunningAppInfo info) {
        RunningAppHolder.getInstance().addApp(info);
    }

    /**
     * Launches the intent with the given context; a null intent is ignored.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
