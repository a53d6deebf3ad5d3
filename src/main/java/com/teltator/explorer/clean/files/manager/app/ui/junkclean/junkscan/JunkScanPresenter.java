/*
 * Scan-screen presenter; the fragment calls onStart each time it starts, and release before
 * detaching.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;

public interface JunkScanPresenter extends BasePresenter<JunkScanView> {
    void release();
    void onStart();
}
