/*
 * Callbacks the list presenter sends: refresh when a scan starts, addAppInfo for each app found,
 * onEmpty when the scan ends.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost.contract;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;

public interface BoostListView extends BaseView {
    void refresh();

    void onEmpty();

    void addAppInfo(RunningAppInfo info);
}
