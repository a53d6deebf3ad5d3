package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;

import io.reactivex.f_2;
import io.reactivex.g;
import io.reactivex.n.a;

import java.util.ArrayList;
import java.util.List;

public class NoticeCleanPresenterImpl implements NoticeCleanPresenter {

    private NoticeCleanView view;
    private final a disposables = new a();
    private Context context;

    public NoticeCleanPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(NoticeCleanView view) {
        this.view = view;
    }

    @Override
    public void loadNotifications() {
        disposables.b(f_2.e((g<NotificationInfo> e) -> {
            List<NotificationInfo> notificationList = NotificationCleaner.getInstance(context).getNotifications();
            ArrayList<NotificationInfo> list = new ArrayList<>();
            list.addAll(notificationList);
            for (NotificationInfo info : list) {
                NotificationCleaner.getInstance(context)
                        .removeNotification(info);
                e.onNext(info);
            }
            e.onComplete();
        })
                .t(io.reactivex.t.a.b())
                .l(io.reactivex.m.b.a.a())
                .q(notificationInfo -> {
                    view.removeNotification(notificationInfo);
                }, throwable -> {
                    // errors are ignored
                }, () -> {
                    view.setContentVisible(false);
                }));
    }

    @Override
    public void onStart() {
        if (!NotificationAccessUtils.isNotificationListenerEnabled(context.getApplicationContext()))
            view.showPermissionRequest();
        else
            disposables.b(f_2.e(
                    (g<Object> e) -> {
                        NotificationCleaner.getInstance(context).loadNotifications();
                        e.onNext(new Object());
                    })
                    .t(io.reactivex.t.a.b())
                    .l(io.reactivex.m.b.a.a())
                    .o(o -> {
                        List<NotificationInfo> list = NotificationCleaner.getInstance(context).getNotifications();
                        view.setContentVisible(!list.isEmpty());
                        view.showNotifications(list);
                    }));
    }

    @Override
    public void removeNotificationAt(int i) {
        NotificationInfo info = view.getNotification(i);
        NotificationCleaner.getInstance(context).removeNotification(info);
        view.setContentVisible(!NotificationCleaner.getInstance(context).getNotifications().isEmpty());
    }
}
