/*
 * Shows captured notifications in a RecyclerView, one JunkNotificationViewHolder row per
 * NotificationInfo. Each row shows the owning app's icon loaded through Glide, and the
 * notification title, or the app label when there is no title. It also shows the content text when
 * present, and the post time formatted with one pattern for the current day and another for other
 * days. Tapping a row sends the notification's PendingIntent, or launches the owning app instead,
 * and then hands the notification to NotificationCleaner. setNotifications replaces the whole
 * list, while remove and removeAt notify only the position they removed.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "";

    private List<NotificationInfo> notifications;
    private Context context;


    /**
     * Starts with an empty list, so no rows appear until setNotifications is called.
     */
    public NoticeAdapter(Context context) {
        this.context = context;
        notifications = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        JunkNotificationViewHolder viewHolder = (JunkNotificationViewHolder) vh;
        final NotificationInfo notification = notifications.get(position);

        // Rows are recycled, so visibility is set in both branches. Without that, a row with no
        // text could keep the visible content view of an earlier row.
        if (notification.getContentText() != null) {
            viewHolder.mContentView.setText(notification.getContentText());
            viewHolder.mContentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mContentView.setVisibility(View.GONE);
        }

        try {
            // When the package cannot be found, the exception is caught and this row's icon and
            // title are not set.
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(notification.getTargetPackage(), 0);
            loadAppIcon(viewHolder.mNotificationIcon, ai);
            // An empty title counts as missing, so the app's label is shown instead.
            if (notification.getNotificationTitle() != null
                    && !notification.getNotificationTitle().isEmpty()) {
                viewHolder.mTitleView.setText(notification.getNotificationTitle());
            } else {
                viewHolder.mTitleView.setText(context.getPackageManager().getApplicationLabel(ai));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        viewHolder.itemView.setOnClickListener(v -> {
            openNotification(notification, v);
        });
        SimpleDateFormat dateFormat;
        // A result of 0 means the post time falls in the same day block as now, which picks the
        // first pattern; any other value picks the second.
        if (countUnitsUntil(notification.getPostTime(), Calendar.DAY_OF_YEAR) == 0) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        } else {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        }

        viewHolder.mNotificationTime.setText(dateFormat.format(new Date(notification.getPostTime())));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        JunkNotificationViewHolder junkNotificationViewHolder = new JunkNotificationViewHolder(
                layoutInflater.inflate(R.layout.notifications_clean_item, parent, false));
        return junkNotificationViewHolder;
    }

    /**
     * Measures one unit as the gap between now and now plus one unit. A day is therefore normally
     * 86,400,000 ms, but it can be an hour more or less when the next day crosses a
     * daylight-saving change.
     */
    private final long getUnitMillis(int unit) {
        Calendar calendar = Calendar.getInstance();
        long startMillis = calendar.getTimeInMillis();
        calendar.add(unit, 1);
        return calendar.getTimeInMillis() - startMillis;
    }

    /**
     * Counts blocks of one unit's length from the epoch by integer division of both times, so day
     * blocks start at UTC midnight rather than local midnight. Example with an 86,400,000 ms day
     * and now at 100,000,000: a post at 90,000,000 is in block 1, as is now, giving 0. A post at
     * 80,000,000 is in block 0, giving -1.
     */
    public long countUnitsUntil(long time, int unit) {
        long unitMillis = getUnitMillis(unit);
        long timeUnits = time / unitMillis;
        long nowUnits = Calendar.getInstance().getTimeInMillis() / unitMillis;
        return timeUnits - nowUnits;
    }

    private void openNotification(NotificationInfo notification, View view) {
        Tracker.onClick(view);
        // Without a PendingIntent the app's launch intent is used. getLaunchIntentForPackage
        // returns null for a package with no launch entry, and startActivitySafely then does
        // nothing.
        if (notification.pendingIntent == null) {
            LogHelper.error(TAG, StringDecoder.decode(""));
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(notification.getTargetPackage());
            try {
                startActivitySafely(context, intent);
            } catch (Exception e) {
                LogHelper.error(TAG, StringDecoder.decode(""));
                e.printStackTrace();
            }
        } else {
            LogHelper.error(TAG, StringDecoder.decode("")
                    + notification.pendingIntent.toString());
            try {
                // A cancelled PendingIntent falls back to launching the owning app, the same as
                // the branch with no intent.
                notification.pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                LogHelper.error(TAG, StringDecoder.decode(""));

                e.printStackTrace();
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage(notification.getTargetPackage());
                try {
                    startActivitySafely(context, intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Runs after both branches whether or not anything opened. The adapter's own list is not
        // changed here, so the row stays until remove or setNotifications updates it.
        NotificationCleaner.getInstance(context)
                .removeNotification(notification);
    }

    public void loadAppIcon(ImageView imageView, ApplicationInfo appInfo) {
        if (imageView == null || appInfo == null) {
            return;
        }
        // Loads the icon with the ApplicationInfo as the model and disk caching off, so icons are
        // not written to Glide's disk cache.
        com.bumptech.glide.Glide.with(imageView.getContext())
                .as(Drawable.class).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .load(appInfo)
                .into(imageView);
    }

    public synchronized NotificationInfo removeAt(int position) {
        // The caller must pass a valid position, because get throws IndexOutOfBoundsException
        // otherwise. The removed item is returned so the caller can act on it.
        NotificationInfo notification = notifications.get(position);
        if (notifications.contains(notification)) {
            notifications.remove(position);
            notifyItemRemoved(position);
        }
        return notification;
    }

    public synchronized void remove(NotificationInfo notification) {
        int index = 0;
        boolean found = false;
        for (NotificationInfo notificationInfo : notifications) {
            // Matches by getId rather than by object identity, and stops at the first match, so
            // only one entry with that id is removed.
            if (notificationInfo.getId() == notification.getId()) {
                found = true;
                break;
            }
            index++;
        }
        if (found) {
            notifications.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setNotifications(List<NotificationInfo> notifications) {
        // Copies into the adapter's own list, so later changes to the caller's list do not change
        // the rows.
        this.notifications.clear();
        this.notifications.addAll(notifications);
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a null intent, such as the one getLaunchIntentForPackage returns for a
     * package with no launch entry. The log line is written before the null check.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
