/*
 * Runs as a foreground service that keeps an ongoing custom notification showing memory usage with
 * shortcut buttons into SplashActivity, and posts one-off alert notifications. onCreate and
 * onStartCommand both promote the service to the foreground at once with a bare notification, then
 * refresh() registers the channel and builds the real notification; only onCreate goes on to
 * init(), which starts clipboard and temperature monitoring, the Rx timers and a 30-second timer
 * that rebuilds the notification. The timers call checkTemperature, scanApps and showReminder,
 * which all post through showNotification. EventBus events switch foreground state or rebuild the
 * notification, and onDestroy stops every timer, the handler loop and the monitors.
 */
package com.teltator.explorer.clean.files.manager.app.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import butterknife.R;

import com.teltator.explorer.clean.files.manager.ResourceStrings;
import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureEvent;
import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor;
import com.teltator.explorer.clean.files.manager.app.ui.settings.ServiceStateEvent;
import com.teltator.explorer.clean.files.manager.app.ui.settings.SettingsChangedEvent;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.data.memorymodel.MemoryScanListener;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.ClipboardMonitor;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PFService extends Service
{
    /**
     * Simple class name used as the log tag and returned by getTag for package-level callers.
     */
    private final static String TAG = PFService.class.getSimpleName();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationChannel notificationChannel;
    private RemoteViews remoteViews;
    /**
     * Last persistent notification built by updatePersistentNotification; it is only rebuilt while
     * the notification bar setting is on, so otherwise it keeps its previous value, and
     * onEvent(ServiceStateEvent) re-posts it.
     */
    private Notification notification;
    /**
     * Zero means not loaded yet; loadThreshold fills it once and later calls keep the value.
     */
    private int threshold = 0;
    /**
     * Collects every Rx subscription so onDestroy can cancel them all with one dispose call.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept apart from the composite so checkTemperature can cancel just the periodic check after
     * an alert.
     */
    private Disposable temperatureCheckDisposable = null;

    private Disposable appScanDisposable = null;

    private Disposable reminderDisposable = null;

    /**
     * Reset at the start of each scan and raised once per onAppFound callback.
     */
    private int runningAppCount = 0;
    private CountDownTimer countDownTimer = null;
    /**
     * Main-looper handler: message 101 clears every pending message and reposts 101 with a 3
     * second delay, so once started it keeps looping every 3 seconds until onDestroy clears it;
     * the clear keeps at most one 101 queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 101)
            {
                handler.removeCallbacksAndMessages(null);
                postDelayedCheck(false);
            }
            super.handleMessage(msg);
        }
    };

    static String getTag() {
        return TAG;
    }


    /**
     * Cycles the listener component only when notification access is already granted, so the
     * system rebinds it.
     */
    private void refreshNotificationListener() {
        if (NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            toggleNotificationListener(this);
        }
    }

    /**
     * Takes the value from remote config and falls back to 50 when that gives 0; for example a
     * config of 0 yields 50 and a config of 70 yields 70.
     */
    private void loadThreshold()
    {
        if (threshold == 0)
        {
            threshold = ConfigManager.getIntSetting();
        }
        if (threshold == 0)
        {
            threshold = 50;
        }
    }

    /**
     * The temperature check and app scan run only for eligible users, while the reminder is
     * scheduled for everyone because it guards itself with a stored flag.
     */
    private void scheduleTasks()
    {
        if (ConfigManager.isEligibleUser())
        {
            scheduleTemperatureCheck();
            scheduleAppScan();
        }
        scheduleReminder();

    }


    /**
     * On O and later the start waits until the calling thread's message queue goes idle; the idle
     * handler returns false, so it runs once and is then removed. Looper.myQueue needs a looper on
     * the calling thread, and any exception from the start is ignored so the caller never sees it.
     */
    public static void startService(final Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            final long startTime = System.currentTimeMillis();
            MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler()
            {
                @Override
                public boolean queueIdle()
                {
                    long endTime = System.currentTimeMillis();
                    // Logs the seconds that passed between scheduling and the idle callback.
                    Log.v(TAG, ResourceStrings.decode("") + (endTime - startTime) / 1000f + ResourceStrings.decode(""));
                    try
                    {
                        // 开始Service
                        ContextCompat.startForegroundService(context, new Intent(context, PFService.class));
                    }
                    catch (Exception ignore)
                    {

                    }
                    return false;
                }
            };

            Looper.myQueue().addIdleHandler(idleHandler);
        }
        else
        {
            // 开始Service
            try
            {
                ContextCompat.startForegroundService(context, new Intent(context, PFService.class));
            }
            catch (Exception ignore)
            {

            }
        }
    }

    /**
     * Disabling and then re-enabling the NotificationListener component makes the system rebind
     * it; DONT_KILL_APP keeps the process alive through both state changes.
     */
    public static void toggleNotificationListener(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(context, NotificationListener.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(new ComponentName(context, NotificationListener.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Builds a one-off alert from the notification RemoteViews layout. The type picks the id,
     * launch extra, icon, title and description: 0 for temperature (id 40), 1 for running apps
     * (41), 3 for the reminder (43); any other type uses id 0 and title 0. Since the id is fixed
     * per type, a new alert replaces the previous alert of the same type.
     */
    @SuppressLint("WrongConstant")
    private void showNotification(final String content, int type)
    {
        Log.d(TAG, ResourceStrings.decode(""));

        final int notificationId;
        String pendingExtraValue = "";
        // Fetched lazily in case an alert fires before createNotificationChannel has set the
        // field.
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) getSystemService(ResourceStrings.decode(""));
        }
        RemoteViews views = new RemoteViews(this.getPackageName(), 2131558817);
        // The text is parsed as HTML so the string resources passed in can carry markup.
        views.setTextViewText(2131361966, Html.fromHtml(content));
        int titleResId = 2131886766;
        int iconResId = 0;
        boolean hidePhoneState = false;
        int descResId = 0;
        switch (type)
        {
            case 1:
            {
                notificationId = 41;
                pendingExtraValue = ResourceStrings.decode("");
                iconResId = 2131689519;
                descResId = 2131886812;
                break;
            }
            case 0:
            {
                notificationId = 40;
                pendingExtraValue = ResourceStrings.decode("");
                titleResId = 2131886773;
                descResId = 2131886813;
                iconResId = 2131689520;
                break;
            }
            case 3:
            {
                notificationId = 43;
                pendingExtraValue = ResourceStrings.decode("");
                iconResId = 2131689521;
                hidePhoneState = true;
                descResId = 2131886814;
                break;
            }
            default:
            {
                notificationId = 0;
                titleResId = 0;
                break;
            }
        }

        // Only the reminder type hides this view.
        if (hidePhoneState)
        {
            views.setViewVisibility(2131361965, View.GONE);
        }


        views.setImageViewResource(R.id.icon, iconResId);
        views.setTextViewText(2131361965, getString(titleResId));
        views.setTextViewText(2131362116, getString(descResId));


        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra(ResourceStrings.decode(""), pendingExtraValue);
        intent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        intent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id doubles as the request code, so each alert type gets its own
        // PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, ResourceStrings.decode(""))
                        .setSmallIcon(2131231415)
                        .setAutoCancel(true)
                        .setSound(null)
                        .setVibrate(new long[]{0})
                        .setOnlyAlertOnce(true)
                        .setContentIntent(pendingIntent)
                        .setContent(views)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Secret visibility keeps the alert off the lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET);
        }
        // A failed notify is ignored so the timer callbacks that call this keep running.
        try
        {
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception e) {
        }
    }


    /**
     * When the notification bar setting is off, O and later still get startForeground with an
     * empty notification and the method returns early. Otherwise it builds the full custom view,
     * in which every button opens SplashActivity with its own request code (5, 30, 6, 7, 8, 9,
     * 10), because PendingIntents that differ only in extras would otherwise share one entry and
     * overwrite each other.
     */
    @SuppressLint("WrongConstant")
    private void updatePersistentNotification()
    {
        if (!AppSettings.getInstance().isNotificationBarEnabled())
        {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                try
                {
                    startForeground(4130, new NotificationCompat.Builder(this, ResourceStrings.decode("")).build());
                } catch (Exception e) {
                }
            }
            return;
        }

        remoteViews = new RemoteViews(this.getPackageName(), 2131558834);
        Intent intentTemp = new Intent(this, SplashActivity.class);
        intentTemp.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        intentTemp.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        intentTemp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentTemp.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        PendingIntent tempP = PendingIntent.getActivity(this, 5, intentTemp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(2131362713, tempP);

        // Eligibility swaps the layout: non-eligible users see one view, eligible users see the
        // other three.
        boolean isEligibleUser = ConfigManager.isEligibleUser();
        remoteViews.setViewVisibility(2131362718, isEligibleUser ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(2131362713, isEligibleUser ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(2131363143, isEligibleUser ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(2131362710, isEligibleUser ? View.VISIBLE : View.GONE);
        //打开
        Intent intentOpen = new Intent(this, SplashActivity.class);
        intentOpen.putExtra(ResourceStrings.decode(""), "");
        intentOpen.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        intentOpen.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        intentOpen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent bp = PendingIntent.getActivity(this, 30, intentOpen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(2131362718, bp);


        Intent bInten = new Intent(this, SplashActivity.class);
        bInten.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        bInten.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        bInten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bInten.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        PendingIntent bp2 = PendingIntent.getActivity(this, 6, bInten, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(2131363143, bp2);




        // Used as displayed when no memory info is available: a random value from 40 to 49.
        int percent = (new Random()).nextInt(10) + 40;
        int iconBoost = 2131689557;
        remoteViews.setImageViewResource(2131362562, iconBoost);

        ActivityManager.MemoryInfo info = RunningAppManager.defaultInstance.refreshMemoryInfo();
        if (info != null) {
            // The ifs cascade and the last band reached sets the icon; for example 65 passes the
            // 0, 20, 40 and 60 checks and ends on the 60 band icon, while a negative value keeps
            // the initial icon.
            percent = SizeFormatter.getMemoryUsagePercent(info);
            Log.d(TAG, ResourceStrings.decode("") + percent + ResourceStrings.decode(""));
            if (percent >= 0) {
                iconBoost = 2131689559;
                remoteViews.setImageViewResource(2131362562, iconBoost);
            }
            if (percent >= 20) {
                iconBoost = 2131689560;
                remoteViews.setImageViewResource(2131362562, iconBoost);
            }
            if (percent >= 40) {
                iconBoost = 2131689561;
                remoteViews.setImageViewResource(2131362562, iconBoost);
            }
            if (percent >= 60) {
                iconBoost = 2131689562;
                remoteViews.setImageViewResource(2131362562, iconBoost);
            }
            if (percent >= 80) {
                iconBoost = 2131689558;
                remoteViews.setImageViewResource(2131362562, iconBoost);
            }
        }


        remoteViews.setTextViewText(2131363904, percent + ResourceStrings.decode(""));


        Intent btwInten = new Intent(this, SplashActivity.class);
        btwInten.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        btwInten.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        btwInten.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        btwInten.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent btwP = PendingIntent.getActivity(this, 7, btwInten, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(2131362714, btwP);


        int boost_img = 2131689564;
        remoteViews.setImageViewResource(2131362660, boost_img);


        Intent cleanIntent = new Intent(this, SplashActivity.class);
        cleanIntent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        cleanIntent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        cleanIntent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        cleanIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent cleanP = PendingIntent.getActivity(this, 8, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(2131362710, cleanP);


        int clean_img = 2131689556;
        remoteViews.setImageViewResource(2131362656, clean_img);
        Intent ppIntent = new Intent(this, SplashActivity.class);
        ppIntent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        ppIntent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        ppIntent.putExtra(ResourceStrings.decode(""), ResourceStrings.decode(""));
        ppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent ppp = PendingIntent.getActivity(this, 9, ppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(2131362721, ppp);


        // Stored in a field; each rebuild replaces both the builder and the notification.
        notificationBuilder = new NotificationCompat.Builder(this, ResourceStrings.decode(""));
        Intent intendContent = new Intent(this, SplashActivity.class);
        intendContent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent clean_p = PendingIntent.getActivity(this, 10, intendContent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(clean_p);
        notificationBuilder.setSmallIcon(2131231415);
        notificationBuilder.setAutoCancel(false)
                .setSound(null)
                .setVibrate(new long[]{0})
                .setOnlyAlertOnce(true);
        notificationBuilder.setContent(remoteViews);
        // Ongoing and not auto-cancelled, so the user cannot swipe the notification away.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        notification = notificationBuilder.build();
        // Runs on every rebuild but loads only once, because the threshold stays non-zero
        // afterwards.
        loadThreshold();

        if (AppSettings.getInstance().isNotificationBarEnabled())
        {
            // Every startForeground in the service uses id 4130, so this replaces the placeholder
            // notification in place.
            startForeground(4130, notification);
        }
    }


    /**
     * One-time reminder: while the stored flag is false it fires one minute after scheduling, and
     * showReminder then sets the flag; if the service dies before that minute passes, the next
     * start schedules it again.
     */
    private void scheduleReminder()
    {
        if (!AppSettings.getInstance().getFlagOrDefault(ResourceStrings.decode(""), false))
        {
            disposables.add(Observable.timer(1L, TimeUnit.MINUTES)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(l -> showReminder(l),
                    throwable -> Log.e(TAG, throwable.getLocalizedMessage())));
        }
    }

    private void scheduleTemperatureCheck()
    {
        // First check after one minute, then every two minutes, delivered on the main thread.
        temperatureCheckDisposable =
                Observable.interval(1, 2, TimeUnit.MINUTES)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(l -> checkTemperature(l),
                throwable -> Log.e(TAG, throwable.getLocalizedMessage()));
        disposables.add(temperatureCheckDisposable);
    }

    private void scheduleAppScan()
    {
        // First scan after 5 minutes, then every 180 minutes.
        appScanDisposable = Observable.interval(5, 180, TimeUnit.MINUTES)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(l -> scanApps(l),
                throwable -> Log.e(TAG, throwable.getLocalizedMessage()));
        disposables.add(appScanDisposable);
    }

    /**
     * Registers the channel before building the notification that posts to it, then logs the
     * elapsed seconds.
     */
    private void refresh()
    {
        long sta = System.currentTimeMillis();

        createNotificationChannel();
        updatePersistentNotification();
        long end = System.currentTimeMillis();

        float l = (end - sta) / 1000f;
        LogHelper.debug(TAG, ResourceStrings.decode("") + l + ResourceStrings.decode(""));
    }

    /**
     * The channel object is built once per service instance and registered only when the system
     * does not know it yet; channels exist only on O and later.
     */
    private void createNotificationChannel()
    {
        notificationManager = (NotificationManager) getSystemService(ResourceStrings.decode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (notificationChannel == null)
            {
                notificationChannel = new NotificationChannel(ResourceStrings.decode(""), ResourceStrings.decode(""), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(null, null);
            }
            if (notificationManager != null && notificationManager.getNotificationChannel(ResourceStrings.decode("")) == null)
            {
                if (notificationManager != null)
                {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }
    }

    /**
     * The immediate path removes any queued 101 before posting at zero delay, so repeated start
     * commands restart the 3 second loop instead of running copies of it.
     */
    private void postDelayedCheck(Boolean immediate)
    {
        if (immediate)
        {
            handler.removeMessages(101);
            handler.sendEmptyMessageDelayed(101, 0);
        }
        else
        {
            handler.sendEmptyMessageDelayed(101, 3000);
        }
    }

    private void init()
    {
        long sta = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter(ResourceStrings.decode(""));
        filter.addAction(ResourceStrings.decode(""));
        filter = new IntentFilter(ResourceStrings.decode(""));
        filter.addAction(ResourceStrings.decode(""));
        filter.addAction(ResourceStrings.decode(""));

        ClipboardMonitor.getInstance().init(this);

        // observeOn moves startMonitoring onto the io scheduler, off the main thread.
        disposables.add(Observable.just(1)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(integer -> ClipboardMonitor.getInstance().startMonitoring(),
                throwable -> Log.e(TAG, throwable.getLocalizedMessage())
                ));
        refreshNotificationListener();


        // Started here and stopped in onDestroy.
        TemperatureMonitor.getInstance().start();


        scheduleTasks();
        startTimer();
        long end = System.currentTimeMillis();
        float l = (end - sta) / 1000f;
        LogHelper.debug(TAG, ResourceStrings.decode("") + l + ResourceStrings.decode(""));
    }

    /**
     * Shows the reminder first and then sets the flag, so a reminder that fails to build is not
     * recorded as shown.
     */
    private void showReminder(Long o) throws Exception {
        showNotification(getString(2131886815), 3);
        AppSettings.getInstance().setBoolean(ResourceStrings.decode(""), true);
    }

    /**
     * Creates a new interval, which replaces the disposable that checkTemperature cancelled.
     */
    private void restartTemperatureCheck(Long l) throws Exception
    {
        scheduleTemperatureCheck();
    }

    /**
     * Only readings strictly above 40 alert, using the value truncated to int (41.7 gives 41). The
     * periodic check is cancelled and a one-shot 180 minute timer restarts it, so a hot device
     * gets at most one alert in that window; a reading of exactly 40 does nothing.
     */
    private void checkTemperature(Long o) throws Exception
    {
        float temp = TemperatureMonitor.getInstance().getTemperature();
        Log.d(TAG, ResourceStrings.decode("") + temp);
        if (temp > 40)
        {
            showNotification(getString(2131886366, (int) temp), 0);
            temperatureCheckDisposable.dispose();//取消当前内存检查的定时任务
            //180分钟之后重启
            this.disposables.add(Observable.timer(180, TimeUnit.MINUTES)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(l -> restartTemperatureCheck(l),
                    throwable -> Log.e(TAG, throwable.getLocalizedMessage())
                    ));
        }
    }

    /**
     * Each scan uses a fresh RunningAppManager; apps are counted through the listener and the
     * alert is posted from onScanFinished only when at least one app was found.
     */
    private void scanApps(Long l) throws Exception
    {
        runningAppCount = 0;
        RunningAppManager runningAppManager = RunningAppManager.create();
        runningAppManager.init(this);
        runningAppManager.setScanListener(new MemoryScanListener()
        {
            @Override
            public void onScanFinished()
            {
                Log.d(TAG, ResourceStrings.decode("") + runningAppCount);
                if (runningAppCount > 0)
                {
                    String string = getString(2131886301, runningAppCount);
                    showNotification(string, 1);
                }
            }

            @Override
            public void onScanStarted()
            {
                Log.d(TAG, ResourceStrings.decode(""));
            }

            @Override
            public void onAppFound(RunningAppInfo appInfo)
            {
                runningAppCount++;
            }
        });
        runningAppManager.refresh();
    }

    /**
     * On O and later, a service started with startForegroundService must call startForeground
     * promptly, so an empty notification is posted first; refresh then replaces it with the real
     * one, and init starts the background work.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        long sta = System.currentTimeMillis();
        EventBus.getDefault().register(this);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            try
            {
                createNotificationChannel();
                //创建通知
                Notification mnotify = new NotificationCompat
                        .Builder(this, ResourceStrings.decode(""))
                        .build();
                //启动前台服务
                startForeground(4130, mnotify);
            } catch (Exception e)
            {
            }
        }

        PowerManager pm = (PowerManager) getSystemService(ResourceStrings.decode(""));

        refresh();
        init();
        long end = System.currentTimeMillis();
        float l = (end - sta) / 1000f;
        LogHelper.debug(TAG, ResourceStrings.decode("") + l + ResourceStrings.decode(""));

    }


    /**
     * Unregisters from EventBus, stops the temperature monitor, disposes every Rx timer (a
     * disposed CompositeDisposable also disposes anything added later), cancels the 30 second
     * timer and clears the handler, which ends the 3 second loop.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogHelper.debug(TAG, ResourceStrings.decode(""));
        EventBus.getDefault().unregister(this);
        TemperatureMonitor.getInstance().stop();
        disposables.dispose();
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Follows the notification bar setting: it re-posts the stored notification or leaves the
     * foreground, and stopForeground(true) also removes the notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceStateEvent event)
    {
        LogHelper.debug(TAG, ResourceStrings.decode(""));
        if (AppSettings.getInstance().isNotificationBarEnabled())
        {
            startForeground(4130, notification);
        }
        else
        {
            stopForeground(true);
        }
    }

    /**
     * Every start command re-promotes the service, rebuilds the notification and restarts the
     * handler loop. START_NOT_STICKY means the system does not recreate the service after killing
     * it unless it is started again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action = null;
        if (intent != null)
        {
            action = intent.getAction();
        }
        LogHelper.debug(TAG, ResourceStrings.decode("") + action);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            try
            {
                //启动前台服务
                startForeground(4130, new NotificationCompat.Builder(this, ResourceStrings.decode(""))
                        .build());
            } catch (Exception e) {
            }
        }

        if (action != null)
        {

            refresh();
        }
        else
        {
            refresh();
        }
        postDelayedCheck(true);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }


    /**
     * A duration of Long.MAX_VALUE never finishes in practice, so onTick rebuilds the notification
     * every 30 seconds; any earlier timer is cancelled first so only one runs.
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 30 * 1000L) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
                updatePersistentNotification();
            }
        }.start();
    }

    /**
     * Throttled to once an hour with a stored timestamp; a missing timestamp reads as zero, so the
     * first event passes. The cast happens before the multiply, which floors to tens: 47.3 becomes
     * 4.73, then 4, then 40.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TemperatureEvent event)
    {
        long ts = System.currentTimeMillis() - PrefsHelper.getInstance().getLongOrZero(ResourceStrings.decode(""));
        if (ts > 60 * 60 * 1000L)
        {
            PrefsHelper.getInstance().putLong(ResourceStrings.decode(""), System.currentTimeMillis());
            int tempVal = (int) (event.temperature / 10.0) * 10;

            LogHelper.debug(TAG, ResourceStrings.decode("") + tempVal);
        }
    }

    /**
     * Rebuilds the notification so setting changes such as eligibility or the notification bar
     * toggle take effect at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event)
    {
        Log.d(TAG, ResourceStrings.decode(""));
        updatePersistentNotification();
    }

}
