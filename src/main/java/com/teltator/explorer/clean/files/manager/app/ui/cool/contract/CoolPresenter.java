/*
 * Presenter operations for the cooling screen beyond attaching its CoolView: begin cooling and
 * open the result screen.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool.contract;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;

public interface CoolPresenter extends BasePresenter<CoolView> {
    void startCooling(Context context);

    void openResult(Context context);
}
