/*
 * Backs a RecyclerView of installed-app entries, bridging a loader made by AppDataManager to row
 * views and to AppSelectionManager's selection state. The controller starts and stops that loader,
 * and the loader reports back through callbacks here. Those callbacks rebuild and re-sort the list
 * in reloadApps, refresh single rows in updateItem, or, for the recent-use sort, copy usage times
 * from UsageStatsManager into the entries and sort again. The fields sortType and scanFinished are
 * shared across these paths: sortType picks the comparator, and scanFinished decides whether an
 * empty list may be replaced. startObserving begins a cycle, stopObserving ends loading, and
 * detach releases the loader and the selection listener.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppComparators;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppDataManager;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppEntry;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppSelectionManager;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppSizeLoader;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.holder.AppInfoViewHolder;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppDataObserver;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppFilter;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppInfoCallback;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppListEmptyListener;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppLoadListener;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppScanCallback;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Several callbacks (onAllCleared, onSelectionChanged, onReset) have empty bodies, so only load,
 * scan and per-package events move the list.
 */
class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppDataObserver, AppLoadListener {

    private static final String TAG = StringDecoder.decode("");

    private final AppDataManager controller;
    private final AppSizeLoader dataSource;
    private final AppMgrActivity activity;
    private int initialSortMode = 4;
    /**
     * Starts as the loader's own entry list; reloadApps later replaces it with a filtered, sorted
     * list, or setApps swaps in whatever it is given.
     */
    private ArrayList<AppEntry> apps;
    /**
     * Sort codes as read by reloadApps: 0 date, 1 size, 3 recent use, 2 or any other value name;
     * it defaults to size.
     */
    private int sortType = 1;
    private AppInfoCallback clickListener;
    /**
     * Set only by onScanComplete; until then reloadApps leaves an empty list in place.
     */
    private boolean scanFinished;
    /**
     * Guards the loader so startLoading and stopLoading each run once per observing cycle.
     */
    private boolean observing;
    private AppListEmptyListener listener;
    private AppScanCallback completionListener;

    public AppListAdapter(AppDataManager controller, AppMgrActivity activity, int initialSortMode, AppListEmptyListener listener) {
        this.controller = controller;
        // The loader is created with this adapter as its listener, so its load and change
        // callbacks arrive here.
        this.dataSource = controller.createLoader(this);
        this.initialSortMode = initialSortMode;
        this.activity = activity;
        this.apps = dataSource.getEntries();
        this.listener = listener;
    }

    /**
     * Walks the list by position and, at the first entry whose package matches, notifies that
     * position with the package name as payload, then stops. A null package name, or an entry
     * lacking appInfo before the match, notifies a removal at the current index and returns
     * without telling the empty-state listener.
     */
    private void updateItem(String packageName) {
        if (apps == null) {
            return;
        }
        int index = 0;
        for (AppEntry entry : apps) {
            if (packageName == null || entry == null || entry.appInfo == null
            ) {
                notifyItemRemoved(index);
                return;
            }
            if (entry.appInfo.packageName.equals(packageName)) {
                notifyItemChanged(index, packageName);
                break;
            }
            index++;
        }
        // Reached after a match or after a full walk with no match.
        if (listener != null) {
            listener.refreshUninstallState();
        }
    }

    /**
     * Only acts for sortType 3 on API 21 and up; any other sort leaves usage times untouched.
     */
    private void loadUsageStats() {
        if (sortType == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Calendar c = Calendar.getInstance();
                // The query window runs from one year ago to now, read as yearly buckets.
                c.add(Calendar.YEAR, -1);
                UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(StringDecoder.decode(""));
                long startTime = c.getTimeInMillis();
                List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime, System.currentTimeMillis());
                Intent intent = new Intent(StringDecoder.decode(""));
                // An empty result, when some activity resolves the intent, opens that activity;
                // above API 28 it first tries with a package URI and drops the data again if
                // nothing resolves it.
                if (list.size() == 0 && NotificationAccessUtils.hasExportedActivity(activity, intent)) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        intent.setData(Uri.parse(StringDecoder.decode("") + activity.getPackageName()));
                    }

                    if (!NotificationAccessUtils.hasExportedActivity(activity, intent)) {
                        intent.setData(null);
                    }

                    AppListAdapter.startActivityLogged(activity, intent);
                }

                PackageManager pm = activity.getPackageManager();

                // Each stats record fills usageTime on every entry with the same package name; no
                // break, so duplicates all get it.
                for (UsageStats pkgStats : list) {
                    ApplicationInfo ai = null;
                    boolean isSysApp = false;
                    try {
                        ai = pm.getApplicationInfo(pkgStats.getPackageName(), PackageManager.GET_META_DATA);
                        //Check if the app is a System/Background application
                        if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            isSysApp = true;// A system app that was never updated
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LogHelper.error(TAG, StringDecoder.decode("") + e.toString());
                        // A package the manager can't find counts as a system app, so the loop
                        // below never runs with ai still null.
                        isSysApp = true;
                    }
                    if (!isSysApp) {
                        try {
                            for (AppEntry app : apps) {
                                if (app.appInfo.packageName.equals(ai.packageName)) {
                                    // Reads a non-public UsageStats field via reflection
                                    app.usageTime = pkgStats.getClass().getDeclaredField(StringDecoder.decode("")).getInt(pkgStats);
                                }
                            }
                        } catch (NoSuchFieldException e) {
                            LogHelper.error(TAG, StringDecoder.decode("") + e.toString());
                        } catch (IllegalAccessException e) {
                            LogHelper.error(TAG, StringDecoder.decode("") + e.toString());
                        }
                    }
                }
                // Sorts even when no record matched, so the list still ends in recent-use order.
                sortApps();
            }
        }
    }
    /**
     * Always sorts by recent use whatever sortType holds; its only caller reaches it with sortType
     * 3.
     */
    private void sortApps() {
        Collections.sort(apps, AppComparators.BY_RECENT);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds without forcing, so a null list from the loader keeps the current one, then fills
     * usage times before redrawing.
     */
    @Override
    public void onDataLoaded() {
        LogHelper.debug(TAG, StringDecoder.decode(""));
        reloadApps(false);
        loadUsageStats();
        notifyDataSetChanged();
    }

    @Override
    public void onAppInstalled(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void onAppUpdated(String packageName) {
        updateItem(packageName);
    }
    @Override
    public void onAllCleared() {

    }

    @Override
    public void onSelectionChanged(boolean allSelected) {

    }

    @Override
    public void onAppChanged(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void onAppRemoved(String packageName) {
        updateItem(packageName);
    }

    @Override
    public void onReset() {

    }

    /**
     * Takes the list as given, with no filter or sort applied.
     */
    @Override
    public void setApps(ArrayList<AppEntry> entries) {
        this.apps = entries;
        notifyDataSetChanged();
    }

    @Override
    public void onScanComplete() {
        LogHelper.debug(TAG, StringDecoder.decode(""));
        // Set before reloading so the empty-list guard in reloadApps no longer blocks this
        // rebuild.
        scanFinished = true;
        reloadApps(false);
        if (completionListener != null) {
            completionListener.onScanFinished();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return apps != null ? apps.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppInfoViewHolder) {
            AppInfoViewHolder itemHolder = (AppInfoViewHolder) holder;
            AppEntry entry = apps.get(position);
            LogHelper.debug(TAG, StringDecoder.decode("") + entry);
            // Holds the entry's monitor for the whole bind, so other code that locks the same
            // entry can't change its fields midway.
            synchronized (entry) {
                itemHolder.entry = entry;
                if (entry.title != null) {
                    itemHolder.mTitle.setText(entry.title);
                }
                // Called after the title and before the icon and size are read, so values it has
                // already filled show in this bind.
                controller.loadEntry(entry);
                if (entry.icon != null) {
                    itemHolder.mAppIcon.setImageDrawable(entry.icon);
                }
                if (entry.sizeText != null) {
                    itemHolder.setSizeText(entry.sizeText);
                    itemHolder.mProgressBar.setVisibility(View.GONE);
                    itemHolder.mSize.setVisibility(View.VISIBLE);
                } else {
                    // Without a size, API 26 and up lacking the app-ops permission hides both size
                    // and spinner; otherwise the spinner shows until a size arrives.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !NotificationAccessUtils.hasAppOpsPermission(activity)) {
                        itemHolder.mProgressBar.setVisibility(View.GONE);
                        itemHolder.mSize.setVisibility(View.GONE);
                    } else {
                        itemHolder.mProgressBar.setVisibility(View.VISIBLE);
                        itemHolder.mSize.setVisibility(View.GONE);
                    }
                }
                itemHolder.mDate.setText(entry.date);
                // Clears the recycled holder's old listener first, or setting the checkbox below
                // would select or unselect the previous entry's package.
                itemHolder.checkBox.setOnCheckedChangeListener(null);
                if (AppSelectionManager.getInstance(activity).isSelected(entry.appInfo.packageName)) {
                    if (!itemHolder.checkBox.isChecked()) {
                        itemHolder.checkBox.setChecked(true);
                    }
                } else {
                    if (itemHolder.checkBox.isChecked()) {
                        itemHolder.checkBox.setChecked(false);
                    }
                }
                // The new listener captures this row's entry and mirrors each toggle into
                // AppSelectionManager.
                itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Tracker.onCheckedChanged(compoundButton, b);
                        Context context = compoundButton.getContext();
                        if (context != null && entry != null && entry.appInfo != null) {
                            if (b)
                                AppSelectionManager.getInstance(context).select(entry.appInfo.packageName);
                            else
                                AppSelectionManager.getInstance(context).unselect(entry.appInfo.packageName);
                        }
                    }
                });
                // Clicks reach the owner only after setClickListener has supplied a callback.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracker.onClick(view);
                        if (clickListener != null) {
                            LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") + entry);
                            clickListener.onItemClick(entry);
                        }
                    }
                });
            }
        }
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so layout params come from the
        // RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sub_app_info_view, viewGroup, false);
        return new AppInfoViewHolder(v);
    }

    /**
     * A no-op unless startObserving began a cycle.
     */
    public void stopObserving() {
        if (observing) {
            observing = false;
            controller.stopLoading(dataSource);
        }
    }

    /**
     * An unchanged value returns at once; otherwise the list is rebuilt with force, so even a null
     * result replaces it, then usage times load for sort 3.
     */
    public void setSortType(int sortType) {
        LogHelper.debug(TAG, StringDecoder.decode("") + sortType);
        if (sortType == this.sortType) {
            return;
        }
        this.sortType = sortType;
        reloadApps(true);
        loadUsageStats();
    }

    /**
     * Skips while the scan is unfinished and the list is still empty. Example: sortType 3 picks
     * BY_RECENT and 5 falls to BY_NAME, both under the default filter.
     */
    public void reloadApps(boolean forceUpdate) {
        Log.d(TAG, StringDecoder.decode(""));
        if (!scanFinished && apps != null && apps.isEmpty()) {
            LogHelper.debug(TAG, StringDecoder.decode(""));
            return;
        }
        LogHelper.debug(TAG, StringDecoder.decode(""));
        Comparator<AppEntry> comparator;
        switch (this.sortType) {
            case 0:
                comparator = AppComparators.BY_DATE;
                break;
            case 1:
                comparator = AppComparators.BY_SIZE;
                break;
            case 3:
                comparator = AppComparators.BY_RECENT;
                break;
            case 2:
            default:
                comparator = AppComparators.BY_NAME;
                break;
        }
        AppFilter filter = AppComparators.DEFAULT_FILTER;
        ArrayList<AppEntry> list = dataSource.getAppList(filter, comparator);
        // Without force a null list keeps the old one; with force apps becomes null and
        // getItemCount reports zero.
        if (list == null && !forceUpdate) {
            return;
        }
        apps = list;
        Log.d(TAG, StringDecoder.decode("") + (apps == null));
        notifyDataSetChanged();
    }

    /**
     * Undoes what the constructor and startObserving set up: the loader and the selection
     * listener.
     */
    public void detach() {
        Log.d(TAG, StringDecoder.decode(""));
        controller.releaseLoader(dataSource);
        AppSelectionManager.getInstance(activity).removeListener(this);
    }

    /**
     * The first call stores the sort and starts loading, with rows arriving later through
     * onDataLoaded; later calls act like setSortType. Each call adds the selection listener.
     */
    public void startObserving(int sortType) {
        long t = System.currentTimeMillis();
        LogHelper.debug(TAG, StringDecoder.decode("") + observing);
        if (!observing) {
            observing = true;
            this.sortType = sortType;
            controller.startLoading(dataSource);
        } else {
            setSortType(sortType);
        }
        // Logs the milliseconds spent in this call.
        LogHelper.debug(TAG, StringDecoder.decode("") + (System.currentTimeMillis() - t));
        AppSelectionManager.getInstance(activity).addListener(this);
    }

    public void setClickListener(AppInfoCallback clickListener) {
        this.clickListener = clickListener;
    }

    public void setCompletionListener(AppScanCallback completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Logs a fixed call marker, then starts the activity; a null intent is ignored.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
