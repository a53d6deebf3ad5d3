/*
 * Hosts the battery saver screen. onCreate shows a BatterySaverResultFragment in the content
 * container, and a SaverEvent received on the main thread replaces it with a
 * BatterySaverScanFragment. The screen also loads a banner ad, plus an interstitial when the
 * result fragment reports needsScan. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatterySaverActivity extends com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity {

    private static final String logTag = StringDecoder.decode("");
    private androidx.appcompat.app.ActionBar actionBar;
    public boolean fromShortcut = false;
    /**
     * Read once when the activity object is built, so later changes in RunningAppStore are not
     * reflected.
     */
    public int savedAmount = RunningAppStore.getRunningCount();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for request code 5 closes this screen, whatever the result code.
        if (requestCode == 5) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Passing 0 for both animations turns off the transition; onPause repeats this for leaving
        // the screen.
        overridePendingTransition(0, 0);
        super.onCreate(bundle);
        setContentView(2131558432);
        setSupportActionBar(findViewById(R.id.toolbar));
        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setTitle(2131886124);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // True only when the launch intent carries the extra and its string matches the constant,
        // ignoring case. It is computed only here, so onNewIntent does not update it.
        this.fromShortcut = (getIntent() == null || !getIntent().hasExtra(StringDecoder.decode(""))) ? false : getIntent().getStringExtra(StringDecoder.decode("")).equalsIgnoreCase(StringDecoder.decode(""));
        // Registered before the isFinishing check, so the unregister in onDestroy always has a
        // matching registration.
        EventBus.getDefault().register(this);
        if (isFinishing()) {
            return;
        }
        BatterySaverResultFragment resultFragment = BatterySaverResultFragment.newInstance();
        // commitAllowingStateLoss lets the swap go through even after state is saved, at the risk
        // of losing it if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(2131362193, resultFragment, StringDecoder.decode("")).commitAllowingStateLoss();
        // needsScan is read from the instance returned by newInstance, before the queued
        // transaction has run.
        if (resultFragment.needsScan) {
            AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(), null);
        }
        AdManager.loadBannerAd(this, AdConfigResolver.getBannerAdId(), 2131558488, null);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SaverEvent saverEvent) {
        LogHelper.debug(logTag, StringDecoder.decode("") + saverEvent);
        BatterySaverScanFragment scanFragment = BatterySaverScanFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(2131362193, scanFragment, StringDecoder.decode("")).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the one that started
        // the activity.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 16908332 && !isFinishing()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }
}
