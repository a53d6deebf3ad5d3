/*
 * Callbacks during cleanup: data loaded, progress counts, each cleaned item and the final finish.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;

public interface BoostResultView extends BaseView {
    void onBoostFinished();

    void onProgress(int done, int total);

    void onItemCleaned(int itemIndex, int listSize);

    void onDataLoaded();
}
