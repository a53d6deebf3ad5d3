/*
 * Binds a list of NotificationAppInfo to rows that show the app label, the icon and a checkbox for
 * the white state. updateData replaces the whole list and redraws it. Each checkbox click writes
 * the new checked state to both the item and NotificationAppRepository, keyed by package name.
 * Labels and icons are read from PackageManager at bind time, so each item needs a non-null app
 * info, which the settings activity's loader sets.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationcleansetting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppInfo;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppRepository;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanSettingAdapter extends RecyclerView.Adapter<NotificationCleanSettingViewHolder> {
    /**
     * The adapter owns this list; updateData copies into it instead of keeping the caller's list.
     */
    private List<NotificationAppInfo> notifications = new ArrayList<>();

    private PackageManager packageManager;
    private NotificationAppRepository notificationDao;

    public NotificationCleanSettingAdapter(Context context) {
        packageManager = context.getPackageManager();
        notificationDao = new NotificationAppRepository(context);
    }

    private void onCheckClicked(NotificationCleanSettingViewHolder holder, NotificationAppInfo notification, View v) {
        Tracker.onClick(v);
        setWhiteState(holder.mSwitchCompat, notification);
    }
    	@Override
	public int getItemCount() {
		return notifications.size();
	}

        /**
         * Reads the box after the click has toggled it, so the stored state matches what the user
         * now sees; the in-memory item is updated as well, so rebinding shows the same value.
         */
        public void setWhiteState(CheckBox checkBox, NotificationAppInfo notification) {
        if (checkBox.isChecked()) {
            notification.setIsWhite(true);
            notificationDao.updateWhiteState(notification.getPackageName(), true);
        } else {
            notification.setIsWhite(false);
            notificationDao.updateWhiteState(notification.getPackageName(), false);
        }
    }

	@Override
	public void onBindViewHolder(NotificationCleanSettingViewHolder holder, int position) {
		final NotificationAppInfo item = notifications.get(position);
              // Because this is a click listener, the setChecked call below triggers nothing, so
              // rebinding a recycled row writes nothing to the repository.
              holder.mSwitchCompat.setOnClickListener(v -> onCheckClicked(holder, item, v));
		holder.mAppName.setText(packageManager.getApplicationLabel(item.getAppInfo()));
		holder.mSwitchCompat.setChecked(item.isWhite());
		final ApplicationInfo applicationInfo = item.getAppInfo();
		holder.mAppIcon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
	}

	@Override
	public NotificationCleanSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(2131558705, parent, false);
		return new NotificationCleanSettingViewHolder(view);
	}

	/**
	 * Clears and then copies, so later changes to the caller's list do not reach the adapter until
	 * updateData is called again.
	 */
	public void updateData(List<NotificationAppInfo> apps) {
		notifications.clear();
    		notifications.addAll(apps);
    		notifyDataSetChanged();
	}

}
