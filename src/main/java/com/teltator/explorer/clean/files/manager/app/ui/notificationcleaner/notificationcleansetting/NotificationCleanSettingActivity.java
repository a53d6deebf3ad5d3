/*
 * Shows a switch that turns the notification cleaner on or off and, below it, a list of apps whose
 * white state the user can toggle with checkboxes. onCreate reads the stored setting to set the
 * switch and the list visibility, attaches the adapter, then starts LoadAppsTask on the thread
 * pool. The task syncs apps through NotificationCleaner and loads them from
 * NotificationAppRepository. It drops any app whose package cannot be found or has no icon, tags
 * system apps, and stores the count of white apps in PrefsHelper. The resulting list goes to the
 * adapter on the main thread. Toggling the switch saves the setting and then either loads
 * notifications or cancels notification 4040.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationcleansetting;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.facebook.R;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.notification.NotificationCleaner;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppInfo;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationAppRepository;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;

import java.util.Iterator;
import java.util.List;

public class NotificationCleanSettingActivity extends BaseToolBarActivity {


    private RecyclerView recyclerView;

    /**
     * Used only inside LoadAppsTask, on its background thread.
     */
    private PackageManager packageManager;
    /**
     * Read only by LoadAppsTask in the background.
     */
    private NotificationAppRepository notificationDao;

    private NotificationCleanSettingAdapter adapter;

    private LoadAppsTask loadTask;

    private TextView emptyView;

    /**
     * THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on the
     * serial default executor.
     */
    private void startLoadingApps() {
        loadTask = new LoadAppsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An existing adapter is reused, so a repeated call keeps the data already loaded.
        if (adapter == null) {
            adapter = new NotificationCleanSettingAdapter(this);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * The empty view switches between two string resources, and the list is shown only while the
     * cleaner is enabled.
     */
    private void showCleanerEnabled(boolean enabled) {
        if (enabled) {
            emptyView.setText(getResources().getString(2131886339));
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setText(getResources().getString(2131886338));
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(2131558447);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(2131887152);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        packageManager = getPackageManager();
        notificationDao = new NotificationAppRepository(this);

        // Both the list and the empty view must be found before showCleanerEnabled runs below,
        // because it uses both.
        recyclerView = findViewById(androidx.legacy.preference.R.id.recycler_view);
        emptyView = findViewById(2131363035);

        SwitchCompat switchCompat = findViewById(2131363045);
        // setChecked is called before the listener is attached, so setting the initial state from
        // AppSettings does not trigger the listener or save the setting again.
        if (AppSettings.getInstance().isNotificationCleanerEnabled()) {
            switchCompat.setChecked(true);
            showCleanerEnabled(true);

        } else {
            switchCompat.setChecked(false);
            showCleanerEnabled(false);
        }

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tracker is told about the change before the setting is saved.
                Tracker.onCheckedChanged(buttonView, isChecked);
                if (isChecked) {
                    AppSettings.getInstance().setNotificationCleanerEnabled(true);
                    showCleanerEnabled(true);
                    // Enabling also loads notifications through NotificationCleaner right away.
                    NotificationCleaner.getInstance(NotificationCleanSettingActivity.this)
                            .loadNotifications();
                } else {
                    // Disabling also cancels notification id 4040 on the system service that is
                    // cast to NotificationManager.
                    AppSettings.getInstance().setNotificationCleanerEnabled(false);
                    showCleanerEnabled(false);
                    ((NotificationManager) getSystemService(
                            StringDecoder.decode(""))).cancel(
                            4040);
                }
            }
        });

        // The adapter starts empty and is filled when LoadAppsTask finishes.
        setupRecyclerView();
        startLoadingApps();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Home closes this screen only when PackageUtils.isActivityGone returns false;
            // otherwise the item is passed to the superclass.
            if (!PackageUtils.isActivityGone(this)){
                finish();

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private class LoadAppsTask extends AsyncTask<Void, String, List<NotificationAppInfo>> {
        @Override
        protected List<NotificationAppInfo> doInBackground(Void... params) {
            // The app sync runs before the repository is read, and both run on the pool thread.
            NotificationCleaner.getInstance(NotificationCleanSettingActivity.this).syncNotificationApps();
            List<NotificationAppInfo> list = notificationDao.loadApps();
            int nWhiteListCnt = 0;
            Iterator<NotificationAppInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                NotificationAppInfo info = iterator.next();
                try {
                    // GET_UNINSTALLED_PACKAGES also resolves packages that were removed but kept
                    // their data. A package that cannot be found throws NameNotFoundException and
                    // is removed through the iterator, which avoids
                    // ConcurrentModificationException.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (applicationInfo != null && packageManager.getApplicationIcon(applicationInfo) != null) {
                        info.setAppInfo(applicationInfo);
                        // The FLAG_SYSTEM bit alone decides isSysApp; flags with that bit set give
                        // true, and any other flags give false.
                        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            info.setSysApp(true);
                        }else{
                            info.setSysApp(false);
                        }
                        // Only apps that pass the filter are counted, so a white entry whose
                        // package is gone adds nothing to the count.
                        if(info.isWhite())
                            nWhiteListCnt++;
                    } else {
                        iterator.remove();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    iterator.remove();
                }
            }
            PrefsHelper prefsHelper = PrefsHelper.getInstance();
            // The count of white apps is saved under a key supplied by StringDecoder.
            prefsHelper.putInt(StringDecoder.decode(""), nWhiteListCnt);
            return list;
        }

        @Override
        protected void onPostExecute(List<NotificationAppInfo> apps) {
            super.onPostExecute(apps);

            // onPostExecute runs on the main thread, so the adapter is updated there.
            adapter.updateData(apps);
        }
    }

}
