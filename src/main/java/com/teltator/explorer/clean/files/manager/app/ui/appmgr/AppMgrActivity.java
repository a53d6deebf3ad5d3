/*
 * Shows the installed-app list behind a progress bar that gives way to the list once the adapter
 * reports its scan finished, lets the user choose a sort order from the options menu, and
 * uninstalls the selected packages one at a time. The sort mode is read from AppSettings before
 * the views are built and saved back whenever it changes. The adapter observes data with that mode
 * from onResume until onPause. Uninstalling is a loop: uninstallNext requests removal of the first
 * selected package, and onActivityResult records the outcome in AppSelectionManager and calls
 * uninstallNext again until the selection is empty. Tapping a row opens a dialog with that app's
 * version and details.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.adapters.facebook.R;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppDataManager;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppEntry;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppSelectionManager;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppInfoCallback;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppListEmptyListener;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.listener.AppScanCallback;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.DisplayUtils;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;

import java.util.ArrayList;

/**
 * @Description: Activity for managing apps - displays a list of installed applications
 */
public class AppMgrActivity extends BaseToolBarActivity implements AppListEmptyListener {
    /**
     * Used both as the log tag and as the tag under which the info dialog fragment is shown.
     */
    private static final String logTag = StringDecoder.decode("");
    private static final String prefKey = StringDecoder.decode("");
    /**
     * Current sort mode handed to the adapter; it starts from the stored value (default 1) and
     * menu choices set it to one of 0 to 3.
     */
    private int sortMode;
    private AppListAdapter adapter;
    /**
     * Package currently handed to the uninstaller; onActivityResult records the outcome against
     * it, so it must be set before each request starts.
     */
    private String selectedPackage;
    private ArrayList<String> selectedPackages;

    @BindView(2131363003)
    RelativeLayout mAdContainer;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(2131363107)
    ProgressBar progressBar;
    @BindView(2131363941)
    View unInstallBtn;

    /**
     * Shows exactly one of the two views with the same animate flag: with showSecond true, viewA
     * is hidden and viewB is shown, and with false the reverse.
     */
    private void swapViewVisibility(View viewA, View viewB, boolean showSecond, boolean animate) {
        this.setViewVisible(viewA, !showSecond, animate);
        this.setViewVisible(viewB, showSecond, animate);
    }

    private void loadSortMode() {
        // Falls back to mode 1 when no sort mode has been stored yet.
        sortMode = AppSettings.getInstance().getIntOrDefault(StringDecoder.decode(""), 1);
    }

    /**
     * Must run after setContentView, because binding looks views up in the inflated layout, and
     * after loadSortMode, because the adapter is built here with the current sortMode.
     */
    private void initViews() {
        ButterKnife.bind(this);
        setupToolbar(mToolbar, getString(2131886220));
        if (unInstallBtn != null) {
            unInstallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker.onClick(view);
                    uninstallNext();
                }
            });
        }
        setupRecyclerView(findViewById(2131362630));
    }

    /**
     * Opens the info dialog for one row, but only while the activity is not finishing.
     */
    private void showVersionDialog(AppEntry item) {
        if (!isFinishing()) {
            String versionName = null;
            // If the package is no longer installed, the lookup throws, the error is logged, and
            // the dialog still opens with a null version.
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(item.appInfo.packageName, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogHelper.error(logTag, StringDecoder.decode("") + e.toString());
            }
            AppInfoDialogFragment dialogFragment = new AppInfoDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(""), versionName);
            bundle.putString(StringDecoder.decode(""), item.title);
            bundle.putString(StringDecoder.decode(""), item.detail);
            bundle.putString(StringDecoder.decode(""), item.size);
            bundle.putString(StringDecoder.decode(""), item.appInfo.packageName);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getSupportFragmentManager(), logTag);
        }
    }


    private AppInfoCallback itemClickCallback = new AppInfoCallback() {
        @Override
        public void onItemClick(AppEntry item) {
            showVersionDialog(item);
        }

    };
    /**
     * When hiding with animation, the view turns INVISIBLE only after the fade-out ends, so the
     * fade stays on screen. When showing, it becomes VISIBLE before the fade-in starts. Without
     * animation, any running animation is cleared and visibility is set at once. Hidden views are
     * INVISIBLE, not GONE, so they keep their layout space.
     */
    private void setViewVisible(View view, boolean visible, boolean animated) {
        if (animated) {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out);
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
            }
            view.startAnimation(anim);
        } else {
            view.clearAnimation();
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // The adapter is built only once and reused on later calls.
        if (adapter == null) {
            AppDataManager appDataManager = AppDataManager.getInstance(getApplication());
            adapter = new AppListAdapter(appDataManager, this, sortMode, this);
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Adds 60dp of bottom space under the last row only. For example, with 10 items, position
        // 9 gets dpToPx(60) and positions 0 to 8 get 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    @NonNull Rect outRect,
                    @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int lastItemPos = parent.getAdapter().getItemCount() - 1;
                outRect.bottom = (parent.getChildAdapterPosition(view) == lastItemPos) ? DisplayUtils.dpToPx(AppMgrActivity.this, 60f) : 0;
            }
        });

        recyclerView.setAdapter(adapter);
        // The list stays hidden until the scan-finished callback fades it in over the progress
        // bar.
        recyclerView.setVisibility(View.GONE);
        adapter.setCompletionListener(new AppScanCallback() {
            @Override
            public void onScanFinished() {
                LogHelper.debug(StringDecoder.decode(""), StringDecoder.decode("") );
                // Fades the progress bar out and the list in, then reveals the uninstall button.
                swapViewVisibility(progressBar, recyclerView, true, true);
                if (null != unInstallBtn) {
                    unInstallBtn.setVisibility(View.VISIBLE);
                }
            }

        });
        adapter.setClickListener(itemClickCallback);
    }

    private void loadAd () {
        if (mAdContainer != null) {
            AdManager.showBanner(this,
                    AdConfigResolver.getBannerAdId(), mAdContainer,
                    2131558489, null);
        }
    }

    /**
     * Snapshots the current selection and asks the system to uninstall its first package. An empty
     * selection ends the uninstall loop without a request.
     */
    public void uninstallNext() {
        selectedPackages = AppSelectionManager.getInstance(this).getSelectedPackages();
        if (selectedPackages.isEmpty()) {
            return;
        }
        selectedPackage = selectedPackages.get(0);
        AppDetailLauncher.requestUninstall(this, selectedPackage);
    }

    /**
     * Called through AppListEmptyListener, since the adapter receives this activity as that
     * listener. The uninstall button is enabled only while at least one package is selected.
     */
    @Override
    public void refreshUninstallState() {
        if (unInstallBtn != null) {
            int selectCount = AppSelectionManager.getInstance(this).getSelectedPackages().size();
            unInstallBtn.setEnabled(selectCount > 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result for the uninstall request records the outcome for selectedPackage and
        // continues the loop. RESULT_OK marks the package uninstalled, while RESULT_CANCELED and
        // RESULT_FIRST_USER both mark it dropped. Any other result code stops the loop.
        if (requestCode == AppDetailLauncher.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                AppSelectionManager.getInstance(this).markUninstalled(selectedPackage);
                uninstallNext();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppSelectionManager.getInstance(this).markUninstallDropped(selectedPackage);
                uninstallNext();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                AppSelectionManager.getInstance(this).markUninstallDropped(selectedPackage);
                uninstallNext();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout is inflated before binding, and the sort mode is loaded
        // before the adapter is built.
        setContentView(2131558430);
        loadSortMode();
        initViews();
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623941, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.debug(logTag, StringDecoder.decode(""));
        if (adapter != null) {
            adapter.detach();
        }

    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Adjusts items only when the menu holds exactly four. On API 26 and above, item 2 is
        // hidden unless app-ops permission is granted, and below API 26 it is always shown. Item 3
        // is always hidden.
        if (menu != null && menu.size() == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !NotificationAccessUtils.hasAppOpsPermission(this)) {
                menu.getItem(2).setVisible(false);
            } else {
                menu.getItem(2).setVisible(true);
            }
            menu.getItem(3).setVisible(false);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int newSortMode;
        // Maps each sort item to a mode. For example, id 2131363364 gives mode 3, which is stored
        // in AppSettings and used to restart observation at once. Any other id returns false,
        // leaving the item unhandled here.
        switch (item.getItemId()) {
            case 2131363363:
                newSortMode = 1;
                break;
            case 2131363364:
                newSortMode = 3;
                break;
            case 2131363365:
                newSortMode = 2;
                break;
            case 2131363366:
                newSortMode = 0;
                break;
            default:
                return false;
        }
        sortMode = newSortMode;
        AppSettings.getInstance().setInt(StringDecoder.decode(""), sortMode);
        adapter.startObserving(sortMode);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.debug(logTag, StringDecoder.decode(""));
        // Observation stops while paused; onResume restarts it with the current sortMode.
        if (adapter != null) {
            adapter.stopObserving();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts observation with the stored or most recently chosen sort mode.
        adapter.startObserving(sortMode);
    }
}
