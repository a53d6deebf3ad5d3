/*
 * Shows a master switch over six notification switches. onCreate binds the switches, checks the
 * master switch if any of six boolean flags is set, and then listens for its changes. A user
 * turning it on checks all six at once. Turning it off opens a dialog that cannot be dismissed
 * without a button: the positive button unchecks all six, and the negative button sets the master
 * switch back to checked.
 */
package com.teltator.explorer.clean.files.manager.app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.adapters.facebook.R;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;

public class NotificationSettingActivity extends BaseActivity {
    private static final String TAG = NotificationSettingActivity.class.getSimpleName();
    /**
     * These flags are read once in onCreate to choose the master switch's starting state.
     */
    private boolean badgeEnabled;
    private Switch badgeSwitch;
    private boolean bannerEnabled;
    private Switch bannerSwitch;
    private boolean ledEnabled;
    private Switch ledSwitch;
    private boolean lockScreenEnabled;
    private Switch lockScreenSwitch;
    private Switch masterSwitch;
    private boolean soundEnabled;
    private Switch soundSwitch;

    private boolean vibrateEnabled;
    private Switch vibrateSwitch;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventTracker.trackEvent(StringDecoder.decode(""));
        setContentView(2131558472);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(2131886841));
        this.masterSwitch = findViewById(2131361971);
        this.soundSwitch = findViewById(2131362229);
        this.vibrateSwitch = findViewById(2131362081);
        this.ledSwitch = findViewById(2131362673);
        this.bannerSwitch = findViewById(2131362051);
        this.lockScreenSwitch = findViewById(2131362149);
        this.badgeSwitch = findViewById(2131362592);
        boolean anyEnabled = false;
        if (this.soundEnabled || this.vibrateEnabled || this.ledEnabled || this.bannerEnabled || this.lockScreenEnabled || this.badgeEnabled) {
            anyEnabled = true;
        }
        // The initial state is set before the listener is attached, so it triggers no dialog and
        // no tracking.
        this.masterSwitch.setChecked(anyEnabled);
        this.masterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            final public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // The Tracker is called before the press filter, so it also sees changes made in
                // code.
                Tracker.onCheckedChanged(compoundButton, isChecked);
                Log.d(NotificationSettingActivity.TAG, StringDecoder.decode("") + isChecked);
                // Only react to changes made by the user
                if (!compoundButton.isPressed()) {
                    Log.d(NotificationSettingActivity.TAG, StringDecoder.decode(""));
                    return;
                }
                EventTracker.trackEventValue(StringDecoder.decode(""), String.valueOf(isChecked));
                // Turning the switch off asks first; the child switches change only in the dialog
                // handlers.
                if (!isChecked) {
                    new AlertDialog.Builder(NotificationSettingActivity.this).setIcon(2131689512).setTitle(2131886838).setMessage(2131886837).setPositiveButton(2131886834, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            onConfirm(dialogInterface, i);
                        }
                    }).setNegativeButton(2131886822, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            onCancel(isChecked, dialogInterface, i);
                        }
                    }).setCancelable(false).create().show();
                    return;
                }
                // Turning it on needs no confirmation and checks all six child switches at once.
                NotificationSettingActivity.this.setAllSwitches(true);
            }
        });
    }

    /**
     * This sets only the six child switches and leaves the master switch as it is.
     */
    private void setAllSwitches(boolean checked) {
        this.soundSwitch.setChecked(checked);
        this.vibrateSwitch.setChecked(checked);
        this.ledSwitch.setChecked(checked);
        this.bannerSwitch.setChecked(checked);
        this.lockScreenSwitch.setChecked(checked);
        this.badgeSwitch.setChecked(checked);
    }

    /**
     * Runs only after the master switch was turned off, so checked is false and this checks the
     * master switch again; the press check in the listener keeps this restore from being handled
     * as a user change.
     */
    private void onCancel(boolean checked, DialogInterface dialogInterface, int i) {
        this.masterSwitch.setChecked(!checked);
    }

    /**
     * Confirming unchecks every child switch, and the master switch stays off.
     */
    private void onConfirm(DialogInterface dialogInterface, int i) {
        setAllSwitches(false);
    }
}
