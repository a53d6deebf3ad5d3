/*
 * Declares what a notification-cleaning view can ask its presenter to do: clean all notifications,
 * start, or remove one by position.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import com.teltator.explorer.clean.files.manager.app.ui.base.BasePresenter;

public interface NoticeCleanPresenter extends BasePresenter<NoticeCleanView> {
    void cleanAll();
    void onStart();
    void removeNotificationAt(int i);
}
