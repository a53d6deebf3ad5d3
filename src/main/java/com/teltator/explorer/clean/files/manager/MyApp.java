/*
 * Sets up the whole process when it starts: multidex loading, a daemon hook, shared static
 * accessors, file-content providers, and, in the main process only, ads, attribution tracking,
 * install-referrer capture, remote config, background services and receivers. attachBaseContext
 * runs first, then onCreate. onCreate assigns the static instance and context before anything
 * else, so getInstance, getContext and isAppInForeground work only after that point. Callbacks
 * from the attribution and referrer libraries arrive later and asynchronously. They keep
 * first-seen values in preferences and use flags so that repeated callbacks report once or do not
 * overwrite earlier values.
 */
package com.teltator.explorer.clean.files.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.ad.loader.AutoLoader;
import com.teltator.explorer.clean.files.manager.app.service.KAIOService;
import com.teltator.explorer.clean.files.manager.app.service.PFService;
import com.teltator.explorer.clean.files.manager.app.ui.cool.TemperatureMonitor;
import com.teltator.explorer.clean.files.manager.app.ui.saver.AppScanner;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatteryLevelProvider;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppManager;
import com.teltator.explorer.clean.files.manager.icons.FileThumbnailLoader;
import com.teltator.explorer.clean.files.manager.icons.IconFactory;
import com.teltator.explorer.clean.files.manager.notify.NotifyReceiverRegistrar;
import com.teltator.explorer.clean.files.manager.push.PushUtils;
import com.teltator.explorer.clean.files.manager.utils.AssetUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.utils.PrefsUtils;
import com.teltator.explorer.clean.files.manager.utils.analytics.AnalyticsReporter;
import com.teltator.explorer.clean.files.manager.utils.analytics.AnalyticsSetup;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.FirebaseHelper;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;
import com.manager.file.FileOperations;
import com.manager.file.content.ContentManager;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.lansavio.sdk.io.event.openudid.OpenUDIDClient;

import lib.daemon.DaemonHelper;
import analytics.dispatch.EventTracker;
import ads.log.Logger2;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.litepal.LitePalApplication;

public class MyApp extends LitePalApplication {
    private static final String adjustAppToken = StringDecoder.decode("");
    private static final String adjustEnvironment = StringDecoder.decode("");
    private static final String logTag = MyApp.class.getSimpleName();
    /**
     * Assigned in onCreate; getContext returns null before then.
     */
    private static Context appContext;

    /**
     * Set at the very start of onCreate in every process, not only the main one.
     */
    private static MyApp instance = null;
    private NotifyReceiverRegistrar notifyReceiverRegistrar;
    /**
     * Registered for lifecycle events in onCreate. isAppInForeground reads its state through the
     * static instance.
     */
    private ForegroundTracker foregroundTracker = new ForegroundTracker();

    /**
     * Public so other code can reach the placement loaders through getInstance. Both loaders are
     * set up by initStores, which runs only in the main process.
     */
    public AutoLoader interstitialPlacements = new AutoLoader();
    public AutoLoader bannerPlacements = new AutoLoader();
    /**
     * Built only when no referrer value has been saved yet. It is kept in a field because the
     * asynchronous listener reads the referrer from it and closes the connection.
     */
    private InstallReferrerClient referrerClient = null;

    static String getLogTag() {
        return logTag;
    }

    // get current process name
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager manager =
                    (ActivityManager) getApplicationContext().getSystemService(StringDecoder.decode(""));
            if (manager != null) {
                for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        processName = process.processName;
                    }
                }
            }
        } catch (Exception e) {
            return processName;
        }
        return processName;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * Does nothing for a null app. Otherwise it builds the config with verbose logging and result
     * listeners, starts the SDK, and then hooks activity lifecycle events.
     */
    private void configureAdjust(Application app) {
        if (app == null) {
            return;
        }
        // Sets the default source key on EventTracker before the SDK starts reporting.
        EventTracker.setSetting(EventTracker.defaultSourceKey, StringDecoder.decode(""));
        String appToken = StringDecoder.decode("");
        String environment = StringDecoder.decode("");
        AdjustConfig config = new AdjustConfig(app, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        // Attribution updates go to handleAttribution, which reports them at most once per install
        // because of a preference flag.
        config.setOnAttributionChangedListener((AdjustAttribution attribution) -> {
            handleAttribution(app, attribution);
        });
        config.setOnEventTrackingSucceededListener((AdjustEventSuccess success) -> {
            if (success != null) {
                Log.d(logTag, StringDecoder.decode("") + success);
            }
        });
        config.setOnEventTrackingFailedListener((AdjustEventFailure failure) -> {
            if (failure != null) {
                Log.d(logTag, StringDecoder.decode("") + failure);
            }
        });
        Adjust.onCreate(config);
        // Only resume and pause are forwarded to the SDK, so it sees every activity's session
        // boundaries. The other callbacks do nothing.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Decides debug logging from an asset, builds the conversion listener, registers it,
     * initializes analytics, then starts AppsFlyer. When verbose logging is on for the tag, it
     * logs the setup time in milliseconds.
     */
    private void setupAppsFlyer() {
        long timeStart = new Date().getTime();
        String key = AssetUtils.readAssetFile(this, StringDecoder.decode(""));
        // TextUtils.equals accepts nulls, so a missing or unreadable asset simply leaves debug
        // logging off.
        AppsFlyerLib.getInstance().setDebugLog(TextUtils.equals(key, StringDecoder.decode("")));
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                try {
                    AppSettings settings = AppSettings.getInstance();

                    String source = null;
                    if (map.containsKey(StringDecoder.decode(""))) {
                        Object value = map.get(StringDecoder.decode(""));
                        source = (String) value;
                        Log.d(getLogTag(), StringDecoder.decode("") + source);

                        // Each ID is sent at most once, and only when remote config asks for
                        // device IDs. The flag is set before the ID is read, so an exception there
                        // still stops later attempts.
                        if (!AppSettings.getInstance().getFlag(StringDecoder.decode("")) && ConfigManager.isDeviceIdNeeded()) {
                            AppSettings.getInstance().setBoolean(StringDecoder.decode(""),true);
                            String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(appContext);
                            FirebaseHelper.AnalyticsHelper.setUserProperty(StringDecoder.decode(""), appsFlyerId);
                        }
                        if (!AppSettings.getInstance().getFlag(StringDecoder.decode("")) && ConfigManager.isDeviceIdNeeded()) {
                            AppSettings.getInstance().setBoolean(StringDecoder.decode(""), true);
                            String openUdid = OpenUDIDClient.getOpenUDID(appContext);
                            FirebaseHelper.AnalyticsHelper.setUserProperty(StringDecoder.decode(""), openUdid);
                        }
                    }

                    String campaign = null;

                    if (map.containsKey(StringDecoder.decode(""))) {
                        Object value = map.get(StringDecoder.decode(""));
                        campaign = (String) value;
                        Log.d(getLogTag(), StringDecoder.decode("") + campaign);
                        // The campaign is stored exactly as received, before the lower-casing
                        // below.
                        settings.setDefaultPath(campaign);
                    }

                    if (!TextUtils.isEmpty(source)) {
                        source = source.toLowerCase(Locale.getDefault());

                        // Only the first non-empty source is persisted. Later conversions still
                        // send the event but leave the saved value unchanged.
                        if (TextUtils.isEmpty(AppPrefs.loadPrimaryValue(MyApp.this))) {
                            AppPrefs.savePrimaryValue(MyApp.this, source);
                        }

                        AnalyticsReporter.sendEvent(StringDecoder.decode(""), source, null);
                    }


                    if (!TextUtils.isEmpty(campaign)) {

                        campaign = campaign.toLowerCase(Locale.getDefault());
                        AnalyticsReporter.sendEvent(StringDecoder.decode(""), campaign, null);

                    }

                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onConversionDataFail(String error) {
                Log.d(getLogTag(), StringDecoder.decode("") + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String error) {
                Log.d(getLogTag(), StringDecoder.decode("") + error);
            }
        };
        // The same listener is registered here and also passed to init below.
        AppsFlyerLib.getInstance().registerConversionListener(getApplicationContext(), appsFlyerConversionListener);


        AnalyticsSetup.init(this);
        AppsFlyerLib.getInstance().init(StringDecoder.decode(""), appsFlyerConversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);


        if (Log.isLoggable(logTag, Log.VERBOSE)) {
            // Elapsed time is end minus start. For example, a start of 1000 and an end of 1045
            // logs 45.
            Log.v(logTag, StringDecoder.decode("") + (new Date().getTime() - timeStart));
        }
    }

    public static Context getContext() {
        return appContext;
    }

    private void initStores() {
        // Each loader gets its two identifiers. Placements are usable only after this runs.
        interstitialPlacements.init(StringDecoder.decode(""), StringDecoder.decode(""));

        bannerPlacements.init(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Returns at once if a referrer value is already saved. Otherwise it connects to the Play
     * install-referrer service; the result arrives later in the listener.
     */
    private void setupInstallReferrer() {

        String savedRef = AppPrefs.loadSecondaryValue(this);
        if (!TextUtils.isEmpty(savedRef)) {
            return;
        }

        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.d(logTag, StringDecoder.decode("") + responseCode);
                // Only OK reads the referrer. The other two handled codes just log, and any other
                // code is ignored.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        String installReferrer = null;
                        try {
                            // The read can throw. Printing the failure leaves the referrer null,
                            // which skips reporting and saving.
                            installReferrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Log.d(logTag, StringDecoder.decode("") + installReferrer);
                        if (!TextUtils.isEmpty(installReferrer)) {
                            installReferrer = installReferrer.toLowerCase(Locale.getDefault());
                            // The full lower-cased referrer goes out as an event parameter before
                            // it is reduced below.
                            HashMap<String, Object> param = new HashMap<>();
                            param.put(StringDecoder.decode(""), installReferrer);
                            AnalyticsReporter.sendEvent(StringDecoder.decode(""), null, param);

                            // The referrer is replaced by one of two fixed labels chosen by a
                            // substring test. Only that label is stored.
                            installReferrer = installReferrer.contains(StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");

                            // Checked again because this runs asynchronously after the early test,
                            // so a value saved in the meantime is kept.
                            if (TextUtils.isEmpty(AppPrefs.loadSecondaryValue(MyApp.this))) {
                                AppPrefs.saveSecondaryValue(MyApp.this, installReferrer);
                            }
                        }

                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Logger2.logVerbose(getLogTag(), StringDecoder.decode(""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Logger2.logVerbose(getLogTag(), StringDecoder.decode(""));
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(getLogTag(), StringDecoder.decode(""));
            }
        });

        // Logged right after startConnection returns, before the listener has reported any result.
        Log.d(logTag, StringDecoder.decode(""));
    }

    private void startBackgroundInit() {
        // initLocalData runs on the background executor. onCreate calls this only after
        // BackgroundExecutor.start.
        BackgroundExecutor.execute(this::initLocalData);
    }

    private void initCoreUtils() {
        ConfigManager.init(this);
    }

    private void initFileManager() {
        // Thumbnails are the primary content provider and the icon factory is the secondary one.
        // Both are registered in every process.
        ContentManager.getInstance()
                .addPrimaryProvider(new FileThumbnailLoader())
                .addSecondaryProvider(new IconFactory());

        // Every file-operation command passed to this callback is forwarded to analytics.
        FileOperations.register(command -> {
            AnalyticsReporter.trackEvent(command);
        });
    }

    /**
     * Requires onCreate to have run, because getInstance returns null before that and this
     * dereferences it.
     */
    public static boolean isAppInForeground() {
        return getInstance().foregroundTracker.isInForeground();
    }

    /**
     * Ignores null. Otherwise it logs the attribution, and if the preference flag is unset it
     * sends network and tracker name once, then sets the flag after sending.
     */
    private void handleAttribution(Application app, AdjustAttribution attribution) {
        if (attribution != null) {
            Log.d(logTag, StringDecoder.decode("") + attribution);
            if (!PrefsUtils.getBooleanPref(this, StringDecoder.decode(""), false)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put(StringDecoder.decode(""), attribution.network);
                param.put(StringDecoder.decode(""), attribution.trackerName);
                EventTracker.sendBundleEventDefault(app, StringDecoder.decode(""), null, param);
                PrefsUtils.putBooleanPref(this, StringDecoder.decode(""), true);
            }
        }
    }

    @Override
    public void onCreate() {
        Logger.d("");
        DexBridge.appClassOnCreateBefore(this);
        // Assigned before the initializers below, some of which may reach the app through
        // getInstance or getContext.
        instance = this;
        appContext = getApplicationContext();
        com.teltator.explorer.clean.files.manager.scan.model.FileCleaner.init(this);
        com.teltator.explorer.clean.files.manager.common.PrefsUtils.init(this);
        // The tracker is registered before super.onCreate.
        this.foregroundTracker.register(this);
        super.onCreate();
        // Analytics and the file manager are set up in every process; everything in the block
        // below is limited to the main process.
        AnalyticsReporter.init(this);
        initFileManager();

        // Secondary processes skip ads, attribution, config, services and receivers, because the
        // package name does not match their process name.
        if (isMainProcess()) {
            LogHelper.enabled = false;
            PrefsHelper.getInstance().init(this);
            AppSettings.getInstance().init(this);
            // Ads are initialized before the attribution SDKs are set up.
            AdManager.initAds(this);
            setupAppsFlyer();
            setupInstallReferrer();
            configureAdjust(this);
            // Remote config is initialized here, after the conversion listener was registered in
            // setupAppsFlyer.
            initCoreUtils();
            // The executor is started before startBackgroundInit submits work to it.
            BackgroundExecutor.start();
            TemperatureMonitor.getInstance().attachContext(this);
            AppScanner.getInstance().init(this);
            BatteryLevelProvider.registerReceiver(this);
            PFService.startService(appContext);
            // Both running-app manager instances need the context before use.
            RunningAppManager.defaultInstance.init(this);
            RunningAppManager.altInstance.init(this);
            startBackgroundInit();
            initUserData();
            onPostInit();

            // Initialize stores providers.
            initStores();
            PFService.startService(this);
            // Kept in a field so the registrar stays referenced after registering.
            notifyReceiverRegistrar = new NotifyReceiverRegistrar(this);
            notifyReceiverRegistrar.register();
            PushUtils.initOneSignal(this);
            KAIOService.startKeepAliveTimer(this);
        }
    }


    private void initLocalData() {
        // Syncs the list of apps whose notifications are handled. It runs off the main thread.
        NotificationCleaner.getInstance(this).syncNotificationApps();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context exists for MultiDex and the daemon hook.
        super.attachBaseContext(base);
        try {
            // MultiDex must be in place before classes from secondary dex files load in onCreate.
            // A RuntimeException from it is swallowed.
            MultiDex.install(this);
        } catch (final RuntimeException ex) {
            //Ignore
        }
        try {
            // A failure to attach the daemon helper to KAIOService is printed and does not stop
            // startup.
            DaemonHelper.attach(this, KAIOService.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        androidx.multidex.MultiDex.install(this);
    }

    public void initUserData() {
        // Records the first-run marker in settings. It is called from onCreate in the main
        // process.
        AppSettings.getInstance().markFirstRun();
    }

    public boolean isMainProcess() {
        try {
            // The main process is the one whose name equals the package name. An empty process
            // name or any exception gives false.
            return this.getApplicationContext().getPackageName().equals(getCurrentProcessName());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Empty hook, called from onCreate right after initUserData.
     */
    private void onPostInit() {
    }

}
