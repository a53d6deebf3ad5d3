package com.teltator.explorer.clean.files.manager.app.ui.base;

/**
 * Presenter of a screen. The screen attaches itself as the view when it is created and detaches
 * when it goes away.
 *
 * @param <V> the view the presenter drives
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    /**
     * Releases the view. Presenters that keep nothing beyond the view need not override it.
     */
    default void detachView() {
    }
}
