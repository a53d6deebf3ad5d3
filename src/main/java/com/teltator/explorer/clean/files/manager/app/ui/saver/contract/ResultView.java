/*
 * Declares the callbacks a view receives when a running-app scan starts, when it reports each app
 * found, and when it finishes.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;

public interface ResultView extends BaseView {
    void onRunningAppScanStarted();
    void onRunningAppScanFinished();
    void onRunningAppFound(RunningAppInfo app);
}
