/*
 * Drives the notification-cleaning screen by passing work between NotificationCleaner and the
 * attached NoticeCleanView. attachView must run before onStart, cleanAll or removeNotificationAt,
 * because each of them calls the view. onStart checks listener access, then loads notifications on
 * an IO thread and hands the list to the view on the main thread. cleanAll removes every
 * notification in the background, reports each one to the view as it goes, and ends by opening
 * DoneResultActivity and finishing the host. All RxJava subscriptions are added to one
 * CompositeDisposable.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class NoticeCleanPresenterImpl implements NoticeCleanPresenter {

    private NoticeCleanView view;
    /**
     * Holds the subscriptions created by cleanAll and onStart.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Used for NotificationCleaner lookups and to start the result screen; showResultPage casts it
     * to Activity, so it must be an Activity.
     */
    private Context context;

    public NoticeCleanPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(NoticeCleanView view) {
        this.view = view;
    }

    @Override
    public void cleanAll() {
        // Emits one NotificationInfo per removed notification so the view can drop rows one at a
        // time; completion leads to the result page.
        disposables.add(Observable.create((ObservableEmitter<NotificationInfo> e) -> {
            List<NotificationInfo> notificationList = NotificationCleaner.getInstance(context).getNotifications();
            // The loop runs over a copy, so changes that removeNotification makes to the list
            // returned by getNotifications cannot disturb it.
            ArrayList<NotificationInfo> list = new ArrayList<>();
            list.addAll(notificationList);
            for (NotificationInfo info : list) {
                NotificationCleaner.getInstance(context)
                        .removeNotification(info);
                e.onNext(info);
            }
            e.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(notificationInfo -> {
                    // observeOn moves this callback to the main thread, so the view is only
                    // touched there.
                    view.removeNotification(notificationInfo);
                }, throwable -> {
                    // errors are ignored
                }, () -> {
                    // Reached only after every removal has been emitted; an error goes to the
                    // error callback instead, so the button stays and no result page opens.
                    view.setCleanButtonVisible(false);
                    showResultPage();
                }));
    }

    /**
     * Opens DoneResultActivity with result type 4 and string resources for the message and title,
     * then finishes the host so that Back does not return to this screen.
     */
    private void showResultPage() {
        Intent intent = new Intent(context, DoneResultActivity.class);
        intent.putExtra(DoneResultActivity.EXTRA_RESULT_TYPE, 4);
        intent.putExtra(DoneResultActivity.EXTRA_MESSAGE, context.getString(R.string.feat_notice_cleaned));
        intent.putExtra(DoneResultActivity.EXTRA_TITLE, context.getString(R.string.notification_center));
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onStart() {
        // Without listener access nothing is loaded, and the view is asked to request the
        // permission instead.
        if (!NotificationAccessUtils.isNotificationListenerEnabled(context.getApplicationContext()))
            view.showPermissionRequest();
        else
            disposables.add(Observable.create(
                    (ObservableEmitter<Object> e) -> {
                        // Loading runs on the IO thread; the emitted Object only signals that
                        // loading is done, and the list itself is read afterwards on the main
                        // thread.
                        NotificationCleaner.getInstance(context).loadNotifications();
                        e.onNext(new Object());
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        List<NotificationInfo> list = NotificationCleaner.getInstance(context).getNotifications();
                        // The button follows the list size; for example, zero notifications gives
                        // setCleanButtonVisible(false).
                        view.setCleanButtonVisible(!list.isEmpty());
                        view.showNotifications(list);
                    }));
    }

    @Override
    public void removeNotificationAt(int i) {
        // The view removes the row at position i and returns its item, and the same item is then
        // removed from the cleaner; visibility is recomputed from the cleaner's remaining list, so
        // removing the last entry hides the button.
        NotificationInfo info = view.removeNotificationAt(i);
        NotificationCleaner.getInstance(context).removeNotification(info);
        view.setCleanButtonVisible(!NotificationCleaner.getInstance(context).getNotifications().isEmpty());
    }
}
