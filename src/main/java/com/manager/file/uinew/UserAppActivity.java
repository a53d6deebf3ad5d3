/*
 * Lists installed apps from ListAppInfo in a RecyclerView that can switch between a linear and a
 * two-column grid layout and be re-sorted through SortDialog. onCreate wires the views, installs
 * the adapter, loads the apps on a background task and registers a receiver for package
 * broadcasts. Every adapter shares the single appList instance, so loading, sorting and pruning
 * change that list in place and then call notifyDataSetChanged. An added package triggers a full
 * reload; a removed one triggers a local filter through isLaunchable. The receiver is unregistered
 * in both finish and onDestroy, and a null check makes the second call do nothing.
 */
package com.manager.file.uinew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.R;
import com.manager.file.util.TaskRunner;
import com.manager.file.ui.dialog.SortDialog;
import com.manager.file.uinew.bean.ListAppBean;
import com.manager.file.uinew.bean.ListAppInfo;

import java.util.ArrayList;
import java.util.List;

public class UserAppActivity extends AppCompatActivity {
    private AppListAdapter adapter;
    /**
     * Must be changed in place and never reassigned, because each AppListAdapter is built over
     * this same list object.
     */
    private List<ListAppBean> appList = new ArrayList();
    private BroadcastReceiver packageReceiver;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ImageView sortButton;
    private Toolbar toolbar;
    /**
     * Handed back to SortDialog so it reopens with the last choice; sortType and sortDirection
     * hold the mapped values, starting as DEFAULT and DESC.
     */
    private int sortCheckedId = R.id.v1;
    private int directionCheckedId = R.id.r1;
    private ListAppInfo.SortType sortType = ListAppInfo.SortType.DEFAULT;
    private ListAppInfo.SortDirection sortDirection = ListAppInfo.SortDirection.DESC;

    /**
     * True only for a non-empty package name with a PackageManager that returns a launch intent. A
     * removed package has no launch intent, and neither does an installed app without a launcher
     * entry, so both give false.
     */
    private static boolean isLaunchable(Context context, String packageName) {
        PackageManager pm;
        if (TextUtils.isEmpty(packageName) || (pm = context.getPackageManager()) == null || pm.getLaunchIntentForPackage(packageName) == null) {
            return false;
        }
        return true;
    }

    /**
     * Needs recyclerView and layoutToggleButton from initViews, so it must run after it.
     */
    private void setupRecycler() {
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        applyLayout(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
        this.adapter = new AppListAdapter(this, R.layout.j, this.appList);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initViews() {
        this.recyclerView = findViewById(R.id.p0);
        this.progressBar = findViewById(R.id.Z);
        this.toolbar = findViewById(R.id.c);
        this.layoutToggleButton = findViewById(R.id.G);
        this.sortButton = findViewById(R.id.K);
        this.sortButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Tracker.onClick(v);
                UserAppActivity.this.showSortDialog();
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Tracker.onClick(v);
                UserAppActivity.this.onBackPressed();
            }
        });
        this.layoutToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Tracker.onClick(v);
                // layoutType, set by applyLayout, decides which layout the button switches to.
                if (UserAppActivity.this.layoutType.equals(LayoutManagerType.GRID_LAYOUT_MANAGER)) {
                    UserAppActivity.this.applyLayout(LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                } else {
                    UserAppActivity.this.applyLayout(LayoutManagerType.GRID_LAYOUT_MANAGER);
                }
            }
        });
    }

    /**
     * The progress bar stays visible for the whole query and is hidden in the UI-thread callback.
     */
    private void loadApps() {
        this.progressBar.setVisibility(View.VISIBLE);
        // Collects the app list off the main thread, then updates the list on the UI thread.
        TaskRunner.execute(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // isFinishing is checked before the query and again before touching views, because
                // the activity can finish while the query runs.
                if (!UserAppActivity.this.isFinishing()) {
                    final List<ListAppBean> apps = ListAppInfo.getInstalledApps(UserAppActivity.this);
                    UserAppActivity.this.runOnUiThread(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            if (!UserAppActivity.this.isFinishing()) {
                                UserAppActivity.this.progressBar.setVisibility(View.GONE);
                                UserAppActivity.this.appList.clear();
                                UserAppActivity.this.appList.addAll(apps);
                                // Applies the current sort choice and notifies the adapter, which
                                // shows the refilled list.
                                UserAppActivity.this.sortApps();
                            }
                        }
                    });
                }
            }
        });
    }

    private void sortApps() {
        ListAppInfo.sort(this.appList, this.sortType, this.sortDirection);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the non-null entries whose package still has a launch intent, then re-sorts.
     * Example: after a removal broadcast, the removed package's bean is dropped and the remaining
     * ones are redrawn without querying installed apps again.
     */
    private void removeUninstalledApps() {
        if (this.appList != null) {
            List<ListAppBean> res = new ArrayList<>();
            for (ListAppBean bean : this.appList) {
                if (bean != null && isLaunchable(this, bean.getPackageName())) {
                    res.add(bean);
                }
            }
            this.appList.clear();
            this.appList.addAll(res);
            sortApps();
        }
    }

    private void registerPackageReceiver() {
        // Registering again without unregistering would leave the old receiver registered too.
        if (this.packageReceiver != null) {
            unregisterPackageReceiver();
        }
        this.packageReceiver = new BroadcastReceiver() {

            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                // Additions need a full query to get the new app's data; removals are handled by
                // pruning the current list.
                if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                    UserAppActivity.this.loadApps();
                }
                if (intent != null && TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
                    UserAppActivity.this.removeUninstalledApps();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and an IntentFilter with these actions but
        // no matching data scheme does not match them.
        intentFilter.addDataScheme("package");
        registerReceiver(this.packageReceiver, intentFilter);
    }

    private ImageView layoutToggleButton;
    protected LayoutManagerType layoutType;

    protected RecyclerView.LayoutManager layoutManager;

    private void applyLayout(LayoutManagerType type) {
        // GridLayoutManager extends LinearLayoutManager, so the cast works for either mode. The
        // first fully visible position is read before the switch; it is 0 when no manager is set
        // yet.
        LinearLayoutManager oldLayoutManager = this.recyclerView.getLayoutManager() != null ? (LinearLayoutManager) this.recyclerView.getLayoutManager() : null;
        int completelyVisiblePos = oldLayoutManager != null ? oldLayoutManager.findFirstCompletelyVisibleItemPosition() : 0;
        switch (type) {
            case GRID_LAYOUT_MANAGER:
                this.layoutManager = new GridLayoutManager(this, 2);
                this.layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                this.layoutToggleButton.setImageResource(R.drawable.x);
                // The new adapter uses the grid item layout over the same appList, so no data is
                // copied.
                this.adapter = new AppListAdapter(this, R.layout.i, this.appList);
                this.recyclerView.setAdapter(this.adapter);
                break;
            default:
                this.layoutToggleButton.setImageResource(R.drawable.w);
                this.layoutManager = new LinearLayoutManager(this);
                this.layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                this.adapter = new AppListAdapter(this, R.layout.j, this.appList);
                this.recyclerView.setAdapter(this.adapter);
                break;
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Scrolls back to the remembered item so the switch keeps the user's place.
        this.recyclerView.scrollToPosition(completelyVisiblePos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b);
        initViews();
        // setupRecycler must come before loadApps, because the load callback's sortApps uses the
        // adapter.
        setupRecycler();
        loadApps();
        registerPackageReceiver();
    }

    private void showSortDialog() {
        String tag = SortDialog.class.getSimpleName();
        SortDialog sortDialog = SortDialog.newInstance(this.sortCheckedId, this.directionCheckedId);
        sortDialog.show(getSupportFragmentManager(), tag);
        sortDialog.setOnSortListener(new SortDialog.OnSortListener() {

            @Override // com.manager.file.ui.dialog.SortDialog.OnSortListener
            public void onSortSelected(int checkedId, int directionCheckedId) {
                UserAppActivity.this.sortCheckedId = checkedId;
                UserAppActivity.this.directionCheckedId = directionCheckedId;
                // Maps the checked id to a sort type; an unmatched id keeps the previous type.
                // Sorting is done in memory with no reload.
                if (checkedId == R.id.v1) {
                    UserAppActivity.this.sortType = ListAppInfo.SortType.DEFAULT;
                } else if (checkedId == R.id.w1) {
                    UserAppActivity.this.sortType = ListAppInfo.SortType.NAME;
                } else if (checkedId == R.id.u1) {
                    UserAppActivity.this.sortType = ListAppInfo.SortType.DATE;
                } else if (checkedId == R.id.x1) {
                    UserAppActivity.this.sortType = ListAppInfo.SortType.SIZE;
                }
                if (directionCheckedId == R.id.r1) {
                    UserAppActivity.this.sortDirection = ListAppInfo.SortDirection.DESC;
                } else if (directionCheckedId == R.id.s1) {
                    UserAppActivity.this.sortDirection = ListAppInfo.SortDirection.ASC;
                } else {
                    UserAppActivity.this.sortDirection = ListAppInfo.SortDirection.DESC;
                }
                UserAppActivity.this.sortApps();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here ends the receiver's lifetime at finish(); onDestroy covers other destroys.
        unregisterPackageReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterPackageReceiver();
        super.onDestroy();
    }

    /**
     * The null check plus resetting the field make repeated calls harmless, so finish followed by
     * onDestroy does not call unregisterReceiver twice, which Android rejects with
     * IllegalArgumentException.
     */
    private void unregisterPackageReceiver() {
        if (this.packageReceiver != null) {
            unregisterReceiver(this.packageReceiver);
            this.packageReceiver = null;
        }
    }
}
