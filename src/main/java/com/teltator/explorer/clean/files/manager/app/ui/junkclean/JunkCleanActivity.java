/*
 * Runs the junk-clean screen. On creation it reads whether the intent carries a matching extra,
 * requests a banner ad and inflates the layout. It then shows the scan fragment, or, if the last
 * clean is more recent than a remotely configured interval, jumps to the done-result screen and
 * finishes. onScanResult sends a zero total to the done screen and any other total to the result
 * fragment. applyThemeColor recolors the background and status bar.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.ResourceStrings;
import com.teltator.explorer.clean.files.manager.AppPrefs;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan.JunkScanFragment;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult.JunkScanResultFragment;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.StatusBarTintUtils;

public class JunkCleanActivity extends BaseToolBarActivity {

  private static final String TAG = JunkCleanActivity.class.getSimpleName();
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.rl_wrapper)
  RelativeLayout rlWrapper;
  /**
   * Set once in onCreate and passed to the result fragment; it stays false when the intent or the
   * extra is missing.
   */
  private boolean fromNotification = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadAdAndParseIntent();
    initContent();
    AdManager.loadInterstitial(com.teltator.explorer.clean.files.manager.MyApp.getContext(), AdConfigResolver.getSplashAdId(), null);
  }

  private void loadAdAndParseIntent() {
    // hasExtra is checked before getStringExtra so that equalsIgnoreCase is never called on a
    // missing value.
    fromNotification =
        getIntent() != null
            && getIntent().hasExtra(ResourceStrings.get(""))
            && getIntent().getStringExtra(ResourceStrings.get("")).equalsIgnoreCase(ResourceStrings.get(""));

    AdManager.loadBannerAd(this, AdConfigResolver.getBannerAdId(), 2131558488, null);
  }

  private void initContent() {
    setContentView(2131558465);
    // Binding must follow setContentView, because it looks up mToolbar and rlWrapper in the
    // inflated layout; both are used just below and in applyThemeColor.
    ButterKnife.bind(this);

    if (AppPrefs.hasMatchingValue(this)) {
      setupToolbar(mToolbar, getString(2131886623));
    } else {
      setupToolbar(mToolbar, getString(2131886390));
    }

    // The elapsed time in milliseconds is compared with the configured interval. With an interval
    // of 1800000, a clean 600000 ago skips to the done screen. A clean exactly 1800000 ago scans
    // again, since the test is >=.
    long absMinus = System.currentTimeMillis() - AppSettings.getInstance().getLastJunkCleanTime();
    long threshold =
        com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager.getIntervalConfig().interval;
    if (absMinus >= threshold) {
      showScanFragment();
    } else {
      // It is too soon since the last clean, so the activity goes straight to the done screen with
      // the third extra set to true, shows no transition animation, and finishes so that Back does
      // not return here.
      Intent intent = new Intent(this, DoneResultActivity.class);
      intent.putExtra(ResourceStrings.get(""), 0);
      intent.putExtra(ResourceStrings.get(""), "");
      intent.putExtra(ResourceStrings.get(""), true);
      startActivity(intent);
      overridePendingTransition(0, 0);
      finish();
    }
  }

  private void showScanFragment() {
    JunkScanFragment junkScanFragment = JunkScanFragment.newInstance();
    // A plain commit is enough here because this runs inside onCreate, before any state can have
    // been saved.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, junkScanFragment, JunkScanFragment.TAG)
        .commit();
  }

  private void showScanResultFragment() {
    JunkScanResultFragment junkScanResultFragment =
        JunkScanResultFragment.newInstance(fromNotification);
    // commitAllowingStateLoss lets the swap happen even if the result arrives after the activity
    // has saved its state, where commit would throw.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, junkScanResultFragment, JunkScanResultFragment.TAG)
        .commitAllowingStateLoss();
  }

  public void onScanResult(long junkAllSize) {
    // A zero total means there is nothing to show, so the empty string is passed as the size and
    // the result fragment is skipped.
    if (0 == junkAllSize) {
      goToDoneResult("");
    } else {

      showScanResultFragment();
    }
  }

  public void goToDoneResult(String junkCleanSize) {
    Intent intent = new Intent(this, DoneResultActivity.class);
    intent.putExtra(ResourceStrings.get(""), 0);
    intent.putExtra(ResourceStrings.get(""), junkCleanSize);

    // Finishing after the start removes this activity from the back stack, and
    // overridePendingTransition(0, 0) suppresses the animation between the two screens.
    startActivity(intent);
    overridePendingTransition(0, 0);
    finish();
  }

  public void applyThemeColor(int color) {

    rlWrapper.setBackgroundColor(color);
    StatusBarTintUtils.setStatusBarColor(this, color);
  }
}
