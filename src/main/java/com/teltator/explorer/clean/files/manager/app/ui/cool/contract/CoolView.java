/*
 * Callbacks the cooling presenter drives as the running-app scan and the cooling cleanup start and
 * finish.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;

public interface CoolView extends BaseView {
    void showScanning();

    void showCooling();

    void onScanFinished();

    void onCoolingFinished();
}
