/*
 * Hosts the boost flow in one container. On first creation it shows BoostFragment; when a
 * BoostFinishedEvent arrives on the main thread, it swaps in BoostProgressFragment, passing on the
 * autoStart flag read from the launch intent. EventBus registration lasts from onCreate to
 * onDestroy, and the toolbar's up arrow finishes the screen.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.app.ui.base.BoostFinishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phone boost: the running apps list (BoostFragment), then the cleaning progress (BoostProgressFragment),
 * which opens the result page when done.
 */
public class BoostActivity extends BaseToolBarActivity {

    private static final String TAG = BoostActivity.class.getSimpleName();

    /**
     * Set in onCreate from the launch intent and handed to both fragments.
     */
    private boolean autoStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the screen opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feat_activity_boost);
        Toolbar toolbar = findViewById(R.id.feat_boost_toolbar);
        setupToolbar(toolbar, getString(2131886125));

        // opened from a notification or shortcut: boost without waiting for the user
        autoStart = getIntent() != null
                && getIntent().hasExtra(StringDecoder.decode(""))
                && StringDecoder.decode("").equalsIgnoreCase(getIntent().getStringExtra(StringDecoder.decode("")));

        EventBus.getDefault().register(this);
        // Only on first creation, because after recreation the fragment manager restores the
        // current fragment and replacing it would restart the flow.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.feat_boost_container, BoostFragment.newInstance(autoStart), BoostFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BoostFinishedEvent event) {
        // A finishing activity gets no new fragment.
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the swap happen even after the state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feat_boost_container, BoostProgressFragment.newInstance(autoStart, false), TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isFinishing()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate; otherwise EventBus would keep the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
