/*
 * Callbacks the presenter drives: a category finished, the running total changed, and every
 * category finished with the final total.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;

public interface JunkScanView extends BaseView {
    void onJunkTypeScanned(JunkType type);

    void onScanFinished(long totalSize);

    void showTotalSize(long totalSize);
}
