/*
 * Keeps an in-memory list of captured notifications in step with their database records and tells
 * registered listeners about additions, removals and loads. The one instance comes from
 * getInstance. Adding or updating saves the record, then notifies add listeners. loadNotifications
 * reads all stored records, merges them with the live list and sorts newest first.
 * removeNotification deletes both the record and the list entry. syncNotificationApps separately
 * reconciles a repository of launchable apps with what the package manager reports.
 */
package com.teltator.explorer.clean.files.manager.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppInfo;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppRepository;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 通知清理实现者
 */

public class NotificationCleaner {

    public static final String TAG = "";

    /**
     * Assigned on every getInstance call, but read only once, when the holder first builds the
     * instance. Later calls never change the instance's context.
     */
    private static Context appContext;
    private List<NotificationInfo> notifications;
    private ArrayList<AddListener> addListeners;
    private ArrayList<RemovalListener> removeListeners;
    private ArrayList<LoadListener> loadListeners;
    private Context context;
    private PackageManager packageManager;
    private Comparator<NotificationInfo> postTimeComparator;

    private NotificationCleaner() {
        this.context = appContext;
        initCollections();
    }

    /**
     * The JVM initialises the holder class once, on first access to instance, even with concurrent
     * callers.
     */
    private static class SingletonHolder {

        public static NotificationCleaner instance = new NotificationCleaner();
    }

    public static NotificationCleaner getInstance(Context context) {
        // Must be assigned before the holder is touched, because the constructor copies
        // appContext. The order of these two lines matters on the first call.
        appContext = context.getApplicationContext();
        return SingletonHolder.instance;
    }

    /**
     * 初始化集合
     */
    private void initCollections() {
        notifications = new LinkedList<>();
        addListeners = new ArrayList<>();
        loadListeners = new ArrayList<>();
        removeListeners = new ArrayList<>();
        // Sorts by postTime, newest first: an entry posted at 200 comes before one posted at 100,
        // and equal times compare as 0.
        postTimeComparator = (notificationInfo, t1) -> {
            if (notificationInfo.getPostTime()
                    > t1.getPostTime()) return -1;
            if (notificationInfo.getPostTime()
                    < t1.getPostTime()) return 1;
            return 0;
        };
    }

    public void addLoadListener(LoadListener listener) {
        synchronized (loadListeners) {
            loadListeners.add(listener);
        }
    }

    /**
     * Duplicates are not checked, so adding the same id and package twice gives two list entries.
     * Persisting and notifying happen outside the list lock.
     */
    public void addNotification(NotificationInfo notificationInfo) {

        LogHelper.error(TAG, StringDecoder.decode(""));
        synchronized (notifications) {
            notifications.add(notificationInfo);
        }
        notificationInfo.saveOrUpdate();
        dispatchAdded(notificationInfo);
    }

    public void addAddListener(AddListener listener) {
        synchronized (addListeners) {
            addListeners.add(listener);

        }
    }

    public void addRemovalListener(RemovalListener listener) {
        synchronized (removeListeners) {
            removeListeners.add(listener);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see every later change.
     */
    public List<NotificationInfo> getNotifications() {
        return notifications;
    }

    /**
     * @function 更新数据库中已安装的APP信息，包括移除卸载的APP信息，同步安装APP信息
     */
    public void syncNotificationApps() {
        // Any exception in the body is logged at debug level and ends the sync.
        try {
            packageManager = context.getPackageManager();
            NotificationAppRepository repository =
                    new NotificationAppRepository(context);
            boolean appListSaved = AppSettings.getInstance().isNotificationAppsSaved();
            if (packageManager == null) {
                return;
            }

            List<ResolveInfo> activities = null;

            // queryIntentActivities lists the activities that match this action and category. If
            // the query fails, activities stays null, and both branches treat that as an empty
            // result.
            Intent mainIntent = new Intent(StringDecoder.decode(""), null);
            mainIntent.addCategory(StringDecoder.decode(""));
            try {
                activities = packageManager.queryIntentActivities(mainIntent, 0);
            } catch (Exception e) {
                LogHelper.error(TAG, StringDecoder.decode("") + e.toString());
            }
            // The saved flag chooses the path. Once it is set, stored apps are diffed against the
            // query; before that, every queried activity is saved at once.
            if (appListSaved) {
                List<ResolveInfo> list = new ArrayList<>();
                List<NotificationAppInfo> apps = repository.loadApps();
                if (activities != null && activities.size() > 0) {
                    for (ResolveInfo resolveInfo : activities) {
                        list.add(resolveInfo);
                    }
                }


                if (apps != null) {
                    //insert
                    List<ResolveInfo> tmpList = new ArrayList<>();
                    // Insert step: index the stored apps by package name, then collect each
                    // queried activity whose package is not yet stored. With stored {a, b} and
                    // queried {b, c}, only c is saved.
                    Map<String, NotificationAppInfo> tmpMap = new HashMap<>();
                    if (apps.size() > 0) {
                        for (NotificationAppInfo app : apps) {
                            tmpMap.put(app.getPackageName(), app);
                        }
                    }
                    if (list.size() > 0) {
                        for (ResolveInfo resolveInfo : list) {
                            if (!tmpMap.containsKey(resolveInfo.activityInfo.packageName)) {
                                tmpList.add(resolveInfo);
                            }
                        }
                    }

                    try {
                        if (tmpList.size() > 0)
                            repository.saveApps(tmpList);
                    } catch (PackageManager.NameNotFoundException e) {
                        LogHelper.error(TAG, StringDecoder.decode("") + e.toString());
                    }
                }
                if (apps != null) {
                    // Delete
                    List<NotificationAppInfo> tmpList = new ArrayList<>();
                    // Delete step: index the queried activities by package and delete each stored
                    // app that is no longer present. With stored {a, b} and queried {b, c}, a is
                    // deleted. If the query failed, list is empty and every stored app is deleted.
                    Map<String, ResolveInfo> tmpMap = new HashMap<>();

                    for (ResolveInfo resolveInfo : list) {
                        tmpMap.put(resolveInfo.activityInfo.packageName, resolveInfo);
                    }

                    if (apps.size() > 0) {
                        for (NotificationAppInfo app : apps) {
                            if (!tmpMap.containsKey(app.getPackageName())) {
                                tmpList.add(app);
                            }
                        }
                    }
                    if (tmpList.size() != 0)
                        repository.delete(tmpList);

                }


            } else {
                // The flag is set before saving, so even if saveApps throws, later runs take the
                // diff branch, where missing packages can be inserted.
                AppSettings.getInstance().setNotificationAppsSaved(true);
                if (activities != null && activities.size() > 0) {
                    try {
                        repository.saveApps(activities);
                    } catch (PackageManager.NameNotFoundException e) {
                        LogHelper.error(TAG, StringDecoder.decode("") + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.debug(TAG, e.getMessage());
        }

    }

    /**
     * On the first load the list is filled directly. Otherwise the stored records replace the live
     * entries, keeping pendingIntent from matching live ones. Listeners are told after the lock is
     * released.
     */
    public void loadNotifications() {
        List<NotificationInfo> list = DataSupport.findAll(NotificationInfo.class);
        synchronized (this) {
            if (notifications.isEmpty()) {
                notifications.addAll(list);
            } else {
                mergeNotifications(list);
            }
            Collections.sort(notifications, postTimeComparator);
        }

        dispatchLoaded();
    }

    /**
     * Entries match on id and target package. Each live entry's pendingIntent is copied onto the
     * first matching stored record. Live entries with no stored match are gone once the list is
     * replaced by target.
     */
    private void mergeNotifications(List<NotificationInfo> target) {
        for (NotificationInfo sourceInfo : notifications) {
            for (NotificationInfo targetInfo : target) {
                if (sourceInfo.getId() == targetInfo.getId()
                        && sourceInfo.getTargetPackage().equals(targetInfo.getTargetPackage())) {
                    targetInfo.pendingIntent = sourceInfo.pendingIntent;
                    break;
                }
            }
        }
        notifications.clear();
        notifications.addAll(target);
    }

    /**
     * Callbacks run on the caller's thread while the listener list's lock is held. Null listeners
     * are skipped.
     */
    private void dispatchAdded(NotificationInfo notificationInfo) {
        synchronized (addListeners) {
            for (AddListener addListener : addListeners) {
                if (addListener != null) {
                    addListener.onAdded(notificationInfo);
                }
            }
        }
    }

    private void dispatchLoaded() {
        synchronized (loadListeners) {
            for (LoadListener loadListener : loadListeners) {
                loadListener.onLoaded();
            }
        }
    }

    private void dispatchRemoved(NotificationInfo notificationInfo) {
        synchronized (removeListeners) {
            for (RemovalListener removeListener : removeListeners) {
                if (removeListener != null) {
                    removeListener.onRemoved(notificationInfo);
                }
            }
        }
    }

    public void removeLoadListener(LoadListener listener) {
        synchronized (loadListeners) {
            // The contains check makes removing an unregistered listener do nothing. remove drops
            // only the first occurrence of a listener that was added twice.
            if (loadListeners.contains(listener)) loadListeners.remove(listener);
        }
    }

    /**
     * Finds the first live entry with the same id and target package, then deletes its record,
     * drops it from the list and notifies removal listeners, all while holding the lock on this.
     * An argument with no match does nothing.
     */
    public void removeNotification(NotificationInfo notificationInfo) {
        synchronized (this) {
            NotificationInfo deletedInfo = null;
            for (NotificationInfo info : notifications) {
                if (info.getId() == notificationInfo.getId()
                        && info.getTargetPackage().equals(notificationInfo.getTargetPackage())) {
                    deletedInfo = info;
                    break;
                }
            }
            if (deletedInfo != null) {
                deletedInfo.delete();
                notifications.remove(deletedInfo);
                dispatchRemoved(deletedInfo);
            }
        }
    }

    public void removeAddListener(AddListener listener) {
        synchronized (addListeners) {
            if (addListeners.contains(listener)) addListeners.remove(listener);
        }

    }

    public void removeRemovalListener(RemovalListener listener) {
        synchronized (removeListeners) {
            if (removeListeners.contains(listener)) removeListeners.remove(listener);
        }
    }

    /**
     * Replaces the matching live entry with the new object. If nothing matches, the list is
     * unchanged, but the record is still updated by id and add listeners are still notified.
     */
    public void updateNotification(NotificationInfo notificationInfo) {
        LogHelper.error(TAG, StringDecoder.decode(""));
        synchronized (notifications) {
            NotificationInfo oldInfo = null;
            for (NotificationInfo info : notifications) {
                if (info.getId() == notificationInfo.getId()
                        && info.getTargetPackage().equals(notificationInfo.getTargetPackage())) {
                    oldInfo = info;
                    break;
                }
            }
            if (oldInfo != null) {
                notifications.remove(oldInfo);
                notifications.add(notificationInfo);
            }
        }
        notificationInfo.update(notificationInfo.getId());
        // Re-sorts the list so the replacement, which was appended at the tail, moves to its place
        // by postTime.
        Collections.sort(notifications, postTimeComparator);
        dispatchAdded(notificationInfo);
    }

    public interface AddListener {

        void onAdded(NotificationInfo notificationInfo);
    }

    public interface RemovalListener {

        void onRemoved(NotificationInfo notificationInfo);

    }

    public interface LoadListener {
        void onLoaded();
    }

}
