/*
 * Declares view callbacks for showing a running-app count and for showing that cleanup is done.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;

public interface ScanView extends BaseView {
    void showCleanupDone();
    void showRunningAppCount(int count);
}
