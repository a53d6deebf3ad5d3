/*
 * Keeps one shared snapshot of per-app battery usage and an average-power figure, and refreshes
 * both off the main thread. init stores the application context, gets system services, builds the
 * BatteryInfo source and subscribes to EventBus. A PowerUpdateEvent or a direct refresh() posts
 * statsRunnable to BackgroundExecutor. That run rebuilds both values under the instance lock and
 * then posts AppUsagesUpdatedEvent. getAppUsages reads under the same lock and hands out a copy.
 * The two AsyncTask classes are a second path that reschedules itself every 30 minutes while
 * repeating is set.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.android.internal.os.PowerProfile;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.ReflectUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Extends PhoneStateListener so telephony can call onSignalStrengthsChanged; the other members
 * work on the battery snapshot.
 */
public class AppScanner extends PhoneStateListener {

    private static final String logTag = StringDecoder.decode("");
    private static AppScanner instance;
    private List<com.teltator.explorer.clean.files.manager.app.ui.saver.SaverItem> appUsages;
    private Context context;
    private BatteryManager batteryManager;
    private TelephonyManager telephonyManager;
    private PowerProfile powerProfile;
    private PowerManager powerManager;
    /**
     * Signal bar level from the latest callback; it stays 0 until a callback arrives on API 23 or
     * higher.
     */
    private int signalLevel = 0;
    private boolean repeating = false;
    /**
     * Start of the 15-minute window used by getRemainingSeconds; 0 means no window is running.
     */
    private long lastUpdateTime = 0;
    /**
     * Result of computeAveragePower, written by statsRunnable under the lock and by
     * PowerComputeTask on the main thread.
     */
    private double averagePower = 0;
    /**
     * Last PowerUpdateEvent received; PowerComputeTask posts it again after each power
     * computation.
     */
    private PowerUpdateEvent pendingEvent;
    private BatteryInfo batteryInfo;

    private AppScanner() {
    }

    /**
     * Removes statsRunnable from the background executor before posting it, so repeated calls
     * replace a queued run rather than add another.
     */
    public void refresh() {
        BackgroundExecutor.remove(this.statsRunnable);
        BackgroundExecutor.post(this.statsRunnable);
    }


    /**
     * Lazily creates the single shared instance on the first call; the instance only works once
     * init has run.
     */
    public static AppScanner getInstance() {
        if (instance == null) {
            instance = new AppScanner();
        }
        return instance;
    }

    public int getPendingCount() {
        // pendingEvent is never assigned, so this branch is not reached in practice
        if (this.pendingEvent != null) {
            throw new NullPointerException();
        }
        return 0;
    }

    // Seconds left of a 15-minute window that starts at lastUpdateTime
    public int getRemainingSeconds() {
        if (this.lastUpdateTime == 0) {
            return 0;
        }
        // Example: 300,000 ms after lastUpdateTime this is 900 - 300 = 600 seconds. Past 900
        // seconds the value goes negative and the method returns 0.
        long remainingSeconds = 900 - (System.currentTimeMillis() - this.lastUpdateTime) / 1000;
        if (remainingSeconds >= 0) {
            return (int) remainingSeconds;
        }
        return 0;
    }

    /**
     * Must run before refresh: statsRunnable reads batteryInfo, and without it the run only prints
     * the exception it catches.
     */
    public void init(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an Activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.batteryManager = (BatteryManager) applicationContext.getSystemService(StringDecoder.decode(""));
        this.powerProfile = new PowerProfile(this.context);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(StringDecoder.decode(""));
        this.powerManager = (PowerManager) this.context.getSystemService(StringDecoder.decode(""));
        // Registration is what lets onEvent receive PowerUpdateEvent posts.
        EventBus.getDefault().register(this);
        this.batteryInfo = new BatteryInfo(context);
        scheduleUpdates();
    }

    @Subscribe
    public void onEvent(PowerUpdateEvent powerUpdateEvent) {
        this.pendingEvent = powerUpdateEvent;
        refresh();
    }

    /**
     * Uses the same lock as the writers in statsRunnable and BatteryDataTask. It returns a new
     * list, so callers can sort or change it without touching the shared one, and an empty list
     * before the first scan.
     */
    public synchronized List<SaverItem> getAppUsages() {
        return this.appUsages != null ? new ArrayList<>(this.appUsages) : new ArrayList<>();
    }

    @Override // android.telephony.PhoneStateListener
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        int gsmSignalStrength = signalStrength.getGsmSignalStrength();
        LogHelper.debug(logTag, StringDecoder.decode("") + gsmSignalStrength);

        // getLevel exists only from API 23, so older devices keep signalLevel at its last value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.signalLevel = signalStrength.getLevel();
        }
    }

    /**
     * Finds a static method by reflection that takes a String, a String[] and a long[], and calls
     * it to fill four values. It returns (values[1] + values[2] + values[3]) / values[0]. Example:
     * if the call left the array as seeded, the result is (-30 + 0 + 0) / 30 = -1.0. Any exception
     * from the lookup or the call returns 0.0.
     */
    private static double computeAveragePower() {
        double result = 0.0d;
        try {
            // 反射调用
            Method method = ReflectUtils.findMethod(StringDecoder.decode(""), StringDecoder.decode(""), String.class, String[].class, long[].class);
            String[] names = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            long[] values = new long[4];
            values[0] = 30;
            values[1] = -30;

            method.invoke(null, StringDecoder.decode(""), names, values);
            for (int i = 0; i < 4; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(""));
                sb.append(i);
                sb.append(StringDecoder.decode(""));
                sb.append(values[i]);
                LogHelper.debug(logTag, sb.toString());
            }
            double sum = values[1] + values[2] + values[3];
            Double.isNaN(sum);
            result = 1.0d * sum;
            double divisor = values[0];
            Double.isNaN(divisor);
            return result / divisor;
        } catch (Exception e) {
            return result;
        }
    }


    public void scheduleUpdates() {
    }

    /**
     * Posts a ResultStubPlaceholder on each run. It reschedules itself every 60,000 ms (6000 * 10)
     * while getRemainingSeconds is above 0, so it stops once the 15-minute window ends.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new ResultStubPlaceholder());

            if (AppScanner.this.getRemainingSeconds() > 0) {
                BackgroundExecutor.remove(AppScanner.this.updateRunnable);
                BackgroundExecutor.postDelayed(AppScanner.this.updateRunnable, 6000 * 10L);
            }
        }
    };
    /**
     * Starts a PowerComputeTask on the AsyncTask thread pool; a failure to start is swallowed.
     */
    private Runnable computeTask = new Runnable() {
        @Override
        public void run() {
            try {
                new PowerComputeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            } catch (Exception e) {

            }
        }
    };
    /**
     * Starts a BatteryDataTask on the AsyncTask thread pool; a failure to start is ignored.
     */
    private Runnable dataTask = new Runnable() {
        @Override
        public void run() {
            try {
                new BatteryDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Holds the instance lock, the one getAppUsages uses, while averagePower and appUsages are
     * rebuilt, then posts AppUsagesUpdatedEvent outside the lock. Any exception is printed, and
     * then no event is posted.
     */
    private Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                synchronized (AppScanner.this) {
                    AppScanner.this.averagePower = AppScanner.computeAveragePower();
                    AppScanner.this.appUsages = AppScanner.this.batteryInfo.getAppUsages();
                }
                // Elapsed time of the locked section, logged in milliseconds.
                long endTime = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode(""));
                sb.append(endTime - startTime);
                sb.append(StringDecoder.decode(""));
                LogHelper.debug(StringDecoder.decode(""), sb.toString());
                EventBus.getDefault().post(new AppUsagesUpdatedEvent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Refreshes only appUsages on a background-priority pool thread. onPostExecute runs on the
     * main thread and posts AppUsagesUpdatedEvent only on success. While repeating is true, it
     * reposts dataTask 1,800,000 ms (30 minutes) later.
     */
    private class BatteryDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override // android.os.AsyncTask
        protected Boolean doInBackground(Void... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            try {
                synchronized (AppScanner.this) {
                    AppScanner.this.appUsages = AppScanner.this.batteryInfo.getAppUsages();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + bool);

            if (bool) {
                EventBus.getDefault().post(new AppUsagesUpdatedEvent());
            }
            if (AppScanner.this.repeating) {
                BackgroundExecutor.remove(AppScanner.this.dataTask);
                BackgroundExecutor.postDelayed(AppScanner.this.dataTask, 1800000L);
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Computes averagePower on a pool thread and stores it on the main thread in onPostExecute. It
     * then posts pendingEvent again, which reaches onEvent and queues another statsRunnable. While
     * repeating is true, it reschedules computeTask every 30 minutes.
     */
    private class PowerComputeTask extends AsyncTask<Void, Void, Double> {
        @Override // android.os.AsyncTask
        protected Double doInBackground(Void... params) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            return computeAveragePower();
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Double d) {
            super.onPostExecute(d);
            AppScanner.this.averagePower = d;
            if (AppScanner.this.pendingEvent != null) {
                EventBus.getDefault().post(AppScanner.this.pendingEvent);
            }
            if (AppScanner.this.repeating) {
                BackgroundExecutor.remove(AppScanner.this.computeTask);
                BackgroundExecutor.postDelayed(AppScanner.this.computeTask, 1800000L);
            }
        }


        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            super.onPreExecute();
            LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
