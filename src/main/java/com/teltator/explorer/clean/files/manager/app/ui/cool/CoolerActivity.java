/*
 * Shows the CPU temperature on a cooler screen and hands the scan and cooling work to a
 * CoolPresenter. A baseline is read from the shared TemperatureMonitor in onCreate, and later
 * readings arrive as TemperatureEvent posts on the EventBus. The CoolView callbacks drive the
 * flow: onScanFinished asks the presenter to start cooling, and onCoolingFinished opens the result
 * page once and closes this screen. EventBus registration and presenter attachment are both undone
 * in onDestroy.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cool.contract.CoolPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.cool.contract.CoolView;
import com.teltator.explorer.clean.files.manager.app.ui.cool.presenter.CoolPresenterImpl;
import com.teltator.explorer.clean.files.manager.utils.TemperatureUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * CPU cooler: shows the CPU temperature, scans the running apps, stops them through RunningAppManager
 * and opens the result page with the temperature difference.
 */
public class CoolerActivity extends BaseToolBarActivity implements CoolView {

    private CoolPresenter presenter;
    private TextView temperatureText;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Reading taken when the screen opened; getCooledDegrees measures against it.
     */
    private float startTemperature;
    /**
     * Guards onCoolingFinished so the result page opens at most once, even if the callback
     * repeats.
     */
    private boolean resultShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feat_activity_cooler);
        Toolbar toolbar = findViewById(R.id.feat_cool_toolbar);
        setupToolbar(toolbar, getString(2131886126));
        temperatureText = findViewById(R.id.feat_cool_temperature);
        statusText = findViewById(R.id.feat_cool_status);
        progressBar = findViewById(R.id.feat_cool_progress);

        TemperatureMonitor monitor = TemperatureMonitor.getInstance();
        monitor.start();
        // This first reading becomes the baseline for getCooledDegrees and is shown at once,
        // before any event arrives.
        startTemperature = monitor.getTemperature();
        showTemperature(startTemperature);

        EventBus.getDefault().register(this);
        presenter = new CoolPresenterImpl();
        presenter.attachView(this);
    }

    private void showTemperature(float temperature) {
        temperatureText.setText(TemperatureUtils.formatTemperature(this, temperature, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TemperatureEvent event) {
        // Events can still arrive while the screen is closing; those are dropped.
        if (!isFinishing()) {
            showTemperature((float) event.temperature);
        }
    }

    /**
     * Degrees the CPU cooled down by since this screen opened.
     */
    public float getCooledDegrees() {
        // Positive when the CPU got cooler: a start of 45.0 and a current 41.5 give 3.5. A warmer
        // CPU gives a negative value.
        return startTemperature - TemperatureMonitor.getInstance().getTemperature();
    }

    @Override
    public void showScanning() {
        // reported from the scanning thread
        runOnUiThread(() -> {
            progressBar.setVisibility(View.VISIBLE);
            statusText.setText(R.string.feat_cool_scanning);
        });
    }

    @Override
    public void onScanFinished() {
        // A finishing screen does not start cooling.
        if (isFinishing()) {
            return;
        }
        statusText.setText(R.string.feat_cool_cooling);
        presenter.startCooling(this);
    }

    @Override
    public void showCooling() {
        // Unlike showScanning, this touches the views directly, so it must be called on the main
        // thread.
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.feat_cool_cooling);
    }

    @Override
    public void onCoolingFinished() {
        if (resultShown || isFinishing()) {
            return;
        }
        resultShown = true;
        progressBar.setVisibility(View.GONE);
        // The result page is opened first, then this screen finishes so Back does not return to
        // it.
        presenter.openResult(this);
        finish();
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
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
