/*
 * Declares a presenter type bound to ResultView through BasePresenter, adding no methods of its
 * own.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;

public interface ResultPresenter extends BasePresenter<ResultView> {
}
