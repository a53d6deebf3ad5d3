/*
 * Screen operations the notification-cleaning presenter calls: show the list, toggle the clean
 * button, ask for listener permission, and remove rows by item or by position.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseView;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;

import java.util.List;

public interface NoticeCleanView extends BaseView {

    void showNotifications(List<NotificationInfo> notificationList);
    void setCleanButtonVisible(boolean visible);
    void showPermissionRequest();
    void removeNotification(NotificationInfo notificationInfo);
    /**
     * Returns the removed item so the presenter can remove that same entry from
     * NotificationCleaner.
     */
    NotificationInfo removeNotificationAt(int position);
}
