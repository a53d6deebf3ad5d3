package com.teltator.explorer.clean.files.manager.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.base.MaxAdsAdapter;
import ads.tracking.NoOpStatusListener;
import app.config.ConfigItem;

/**
 * The ad layer as MyApp sets it up and as the screens call it. The remote config
 * (ConfigManager.getRemoteString) answers "" here, so the SDK facade finds no ad unit config:
 * every request must end in the code's own failure path and the screen must go on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void myAppInitialisesAdLayerSplashEndsWithoutAdAndForegroundShowsNone() {
        Context context = RuntimeEnvironment.getApplication();
        // MyApp.onCreate -> AdManager.initAds set the SDK facade's event validator and ran its init
        assertNotNull(ads.sdk.AdManager.getInstance(context).getEventListener());

        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, new Intent(context, SplashActivity.class)).setup();
        // splash request: preloadAd -> SplashAdLoader -> facade showRewarded -> no unit config -> onFail,
        // then showSplash finds no ready ad and the splash goes on to the dashboard
        idle(10);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AiMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertFalse(AdManager.isAdReady(context, AdConfigResolver.getInterstitialAdId()));

        // return to the foreground (no other screen started): ForegroundTracker.shouldShowAd reads its
        // rule from the remote config (ConfigManager.getForegroundAdConfig), "" here -> no splash ad
        controller.pause().stop().destroy();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        idle(1);
        shadowOf(host.get()).clearNextStartedActivities();
        host.pause().stop();
        host.restart().start().resume();
        idle(1);
        assertNull(shadowOf(host.get()).getNextStartedActivity());

        // SplashAdActivity started directly finds no ready ad and closes itself
        ActivityController<SplashAdActivity> splash = Robolectric.buildActivity(SplashAdActivity.class).setup();
        idle(1);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void interstitialAndBannerRequestsFromScreenEndInFailureCallbacks() {
        // the screens' own calls (BatterySaverActivity, JunkCleanActivity, DoneResultActivity, ...) made
        // from a plain screen: those screens stop first on AppSettings' hidden keys (a Boolean and a Long
        // share key "", ClassCastException) in their own areas
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> events = new ArrayList<>();
        AdManager.showInterstitial(activity, AdConfigResolver.getSplashAdId(), "", new AdManager.InterstitialCallback() {
            @Override public void onNoAd() { events.add("interstitial no ad"); }
            @Override public void onClose() { events.add("interstitial closed"); }
            @Override public void onShow() { events.add("interstitial shown"); }
        });
        AdManager.loadBannerAd(activity, AdConfigResolver.getBannerAdId(), 0, new AdManager.BannerLoadCallback() {
            @Override public void onResult(boolean loaded) { events.add("banner loaded " + loaded); }
        });
        FrameLayout container = new FrameLayout(activity);
        AdManager.showBanner(activity, AdConfigResolver.getBannerAdId(), container, 0, new AdManager.BannerCallback() {
            @Override public void onAdLoadFailed() { events.add("banner failed"); }
        });
        AdManager.preloadAd(activity, AdConfigResolver.getInterstitialAdId(), new AdManager.PreloadCallback() {
            @Override public void onResult(boolean success) { events.add("splash preload " + success); }
        });
        AdManager.loadInterstitial(activity, AdConfigResolver.getSplashAdId(), loadSupported -> events.add("interstitial load " + loadSupported));
        idle(2);
        // loadInterstitial answers true at once: the splash unit's id (a hidden string, "") equals the
        // id of the interstitial last shown, which starts as ""
        assertEquals(List.of("interstitial no ad", "banner loaded false", "banner failed", "splash preload false",
                "interstitial load true"), events);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unitConfigReachesMaxAdapterWhoseFailurePathStopsInLogger() {
        Context context = RuntimeEnvironment.getApplication();
        // an ad unit config as the remote config would give it: the network and format names the
        // code compares with are hidden strings ("" here), so "" selects MaxAdsAdapter
        ConfigItem config = ConfigItem.fromJson("unit_a",
                "{\"network\":\"\",\"format\":\"\",\"unit_id\":\"abc123\"}");
        ads.cache.AdUnitController unit = new ads.cache.AdUnitController(context);
        unit.setConfig(config);
        unit.prepareAd();
        List<String> events = new ArrayList<>();
        unit.setStatusListener(new NoOpStatusListener() {
            @Override public void onError(String scene, String status) { events.add("error"); }
            @Override public void onProgress(String scene, String status, int code) { events.add("code " + code); }
        });
        // MaxAdsAdapter.loadNative finds no AppLovin SDK key (remote settings "", key read from prefs
        // under a hidden name) and goes to report error code 1, but first logs through ads.log.Logger2,
        // whose caller-name lookup cuts the class name at a hidden separator: lastIndexOf("") + 1 is
        // past the end. The hidden string stops the failure path here, before the listener hears of it.
        StringIndexOutOfBoundsException stop =
                assertThrows(StringIndexOutOfBoundsException.class, () -> unit.startLoad(null));
        assertTrue(java.util.Arrays.stream(stop.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(MaxAdsAdapter.class.getName()) && frame.getMethodName().equals("loadNative")));
        assertEquals(List.of(), events);
        assertFalse(unit.isBannerReady());
        assertEquals(0.0, unit.getValue(), 0.0);
        assertTrue(unit.isUpdated(ConfigItem.fromJson("unit_a", "{\"network\":\"\",\"unit_id\":\"other\"}")));

        // no config at all: the unit answers the listener at once
        ads.cache.AdUnitController empty = new ads.cache.AdUnitController(context);
        List<String> emptyEvents = new ArrayList<>();
        empty.setStatusListener(new NoOpStatusListener() {
            @Override public void onError(String scene, String status) { emptyEvents.add("error " + scene); }
        });
        empty.startLoad(null);
        assertEquals(List.of("error null"), emptyEvents);
        assertNull(ConfigItem.fromJson("unit_b", ""));
    }
}
