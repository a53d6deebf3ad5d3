/*
 * Two tests check a GAM custom event from the ad SDK's side. The first builds an adapter by
 * reflection from the class name and JSON in system properties, initialises it and asks for a
 * banner. It then runs the main looper so callbacks the adapter posts there arrive, and checks
 * that exactly one load outcome came back. The second skips loading and calls the listener methods
 * of a directly built GamCustomBanner, checking which events reach the callback it received and in
 * what order.
 */
package com.google.ads.mediation.customgam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Does the Google Mobile Ads SDK's part for a GAM custom event: loads the adapter by the class name
 * a mediation group names, initialises it, asks it for a 320x50 banner with the custom event's
 * server-parameter JSON and prints the callback the adapter answers with.
 * Run: mvn test -Dtest=GamBannerExample [-Dgam.class=...] [-Dgam.parameter=JSON]
 */
@RunWith(RobolectricTestRunner.class)
public class GamBannerExample {

    @Test
    public void requestBanner() throws Exception {
        // Class.forName below throws if the named class is not on the test classpath, and the cast
        // throws if that class is not an Adapter.
        String className = System.getProperty("gam.class", "com.google.ads.mediation.customgam.GamCustomEvent");
        String json = System.getProperty("gam.parameter", "{\"adUnitId\":\"/6499/example/banner\"}");
        // The adapter needs a public no-argument constructor, or this line throws.
        Adapter adapter = (Adapter) Class.forName(className).getDeclaredConstructor().newInstance();
        com.google.android.gms.ads.mediation.VersionInfo version = adapter.getVersionInfo();
        System.out.println("adapter " + className + " version " + version.getMajorVersion() + "."
                + version.getMinorVersion() + "." + version.getMicroVersion());
        // The initialisation callbacks only print. The test neither waits for them nor asserts on
        // them, and the empty list passes no mediation configurations.
        adapter.initialize(RuntimeEnvironment.getApplication(), new InitializationCompleteCallback() {
            @Override public void onInitializationSucceeded() { System.out.println("initialised"); }
            @Override public void onInitializationFailed(String message) { System.out.println("init failed: " + message); }
        }, Collections.emptyList());

        Bundle serverParameters = new Bundle();
        serverParameters.putString("parameter", json); // the SDK's key for a custom event's parameter
        System.out.println("request banner, server parameter " + json);
        // Load outcomes are collected here instead of being asserted inside the callbacks, so that
        // they can be counted after the looper is idled.
        List<String> callbacks = new ArrayList<>();
        adapter.loadBannerAd(new MediationBannerAdConfiguration(RuntimeEnvironment.getApplication(),
                        serverParameters, new AdSize(320, 50)),
                new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    @Override public MediationBannerAdCallback onSuccess(MediationBannerAd ad) {
                        callbacks.add("onSuccess view=" + ad.getView());
                        // The test records only the load outcome and gives the adapter no event
                        // callback.
                        return null;
                    }
                    @Override public void onFailure(AdError error) {
                        callbacks.add("onFailure " + error);
                    }
                });
        // Main-looper work posted by the adapter runs here. An outcome delivered later than this,
        // or on another thread after this point, is not counted.
        shadowOf(Looper.getMainLooper()).idle();
        for (String callback : callbacks) System.out.println("adapter callback: " + callback);
        // Zero entries means the adapter had not answered by the time the looper was idle. Two
        // entries means it reported both success and failure.
        assertEquals(1, callbacks.size());
    }

    /** The SDK's banner events, as a filled banner whose overlay the user opens, leaves and then taps again. */
    @Test
    public void bannerStillReportsAfterItsOverlayCloses() {
        List<String> reported = new ArrayList<>();
        MediationBannerAdCallback callback = new MediationBannerAdCallback() {
            @Override public void reportAdClicked() { reported.add("clicked"); }
            @Override public void reportAdImpression() { reported.add("impression"); }
            @Override public void onAdOpened() { reported.add("opened"); }
            @Override public void onAdClosed() { reported.add("closed"); }
        };
        // An empty server-parameter Bundle is enough, because no real ad is requested and only the
        // banner's listener methods are driven.
        GamCustomBanner banner = new GamCustomBanner(new MediationBannerAdConfiguration(RuntimeEnvironment.getApplication(),
                new Bundle(), new AdSize(320, 50)), new MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>() {
                    // Returning the recording callback from onSuccess is how the banner's later
                    // events reach the reported list.
                    @Override public MediationBannerAdCallback onSuccess(MediationBannerAd ad) { return callback; }
                    @Override public void onFailure(AdError error) { reported.add("failed"); }
                });
        // The load is reported first. The expected list has no "failed" entry, so the events after
        // it are expected to reach the callback returned from onSuccess.
        banner.onAdLoaded();
        banner.onAdOpened();
        banner.onAdClosed();
        banner.onAdImpression();
        banner.onAdClicked();
        // The load itself adds no entry. The impression and the click must still arrive after
        // "closed", in the order they were raised.
        assertEquals(java.util.Arrays.asList("opened", "closed", "impression", "clicked"), reported);
    }
}
