package com.teltator.explorer.clean.files.manager.app.ui.base;

/**
 * The view side of a screen, driven by its {@link BasePresenter}.
 */
public interface BaseView {
}
