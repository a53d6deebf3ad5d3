/*
 * Presenter contract for the boost list: besides attach and detach, it accepts the apps to boost
 * and reports the end of the list step.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;

import java.util.List;

public interface BoostListPresenter extends BasePresenter<BoostListView> {
    void updateApps(List<RunningAppInfo> list);

    void notifyFinished();
}
