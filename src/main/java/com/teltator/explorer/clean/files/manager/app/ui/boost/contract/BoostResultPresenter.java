/*
 * Result-screen presenter contract: loadAppList starts cleanup of the held apps, and
 * showResultPage opens the done screen with a summary.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.contract;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;

public interface BoostResultPresenter extends BasePresenter<BoostResultView> {
    void loadAppList(Context context);

    void showResultPage(Context context, boolean newIntent);
}
