/*
 * Declares a presenter bound to ScanView that starts a cleanup and opens the result screen, each
 * given a Context.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver.contract;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;

public interface ScanPresenter extends BasePresenter<ScanView> {
    void startCleanup(Context context);
    void openResultScreen(Context context);
}
