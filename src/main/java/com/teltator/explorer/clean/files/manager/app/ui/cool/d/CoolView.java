package com.teltator.explorer.clean.files.manager.app.ui.cool.d;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;

public interface CoolView extends BaseView {
    void showIdle();

    void showBoosting();

    void showComplete();

    void refresh();
}
