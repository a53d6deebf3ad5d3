/*
 * Notification cleaner screen. onCreate creates the presenter and attaches this activity as its
 * view, then binds the layout, builds the list with its adapter and swipe handling, and shows a
 * banner ad. The presenter drives the screen through the NoticeCleanView methods: it pushes the
 * list, shows or hides the clean button, opens the permission guide and removes single rows.
 * presenter.onStart runs on every resume. A swipe asks the presenter to remove that position, the
 * clean button asks it to clean everything, and the settings menu item opens the settings screen.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;
import com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationcleansetting.NotificationCleanSettingActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.NotificationCleanGuideActivity;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.safedk.android.utils.Logger;

import java.util.List;

public class NoticeCleanerActivity extends BaseToolBarActivity implements NoticeCleanView {

    private static final String TAG = NoticeCleanerActivity.class
            .getSimpleName();

    @BindView(androidx.legacy.preference.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_clean)
    Button mCleanBtn;
    @BindView(R.id.ad_container)
    RelativeLayout mAdContainer;
    @BindView(com.applovin.mediation.adapters.facebook.R.id.toolbar)
    Toolbar mToolbar;

    private NoticeCleanPresenter presenter;
    private NoticeAdapter adapter;

    private void initPresenter() {
        // The presenter exists before the layout is bound. View callbacks that touch the adapter
        // or mCleanBtn therefore only work after initContentView has run.
        presenter = new NoticeCleanPresenterImpl(this);
        presenter.attachView(this);
    }

    private void initRecyclerView() {
        // Turns off predictive item animations for this list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        adapter = new NoticeAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));

        // SwipeCallback allows only horizontal swipes and passes each swiped position to the
        // presenter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeCallback());
        touchHelper.attachToRecyclerView(mRecyclerView);

    }

    private void initContentView() {
        setContentView(R.layout.notifications_clean_activity);
        // Binding must follow setContentView to fill the annotated fields, which the toolbar and
        // list setup below rely on.
        ButterKnife.bind(this);
        setupToolbar(mToolbar, this.getString(R.string.notification_center));
        initRecyclerView();
    }

    private void loadAd() {
        // Skips the banner when no ad container was bound.
        if (mAdContainer != null) {
            AdManager.showBanner(this, AdConfigResolver.getBannerAdId(), mAdContainer, R.layout.layout_ad_banner_small, null);
        }
    }

    @Override
    public void showNotifications(List<NotificationInfo> notifications) {
        adapter.setNotifications(notifications);
    }

    @Override
    public void setCleanButtonVisible(boolean show) {
        if (show) {
            mCleanBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_clean)
    public void onCleanBtnClick(View view) {
        // The activity clears nothing itself; the presenter decides what to remove and updates the
        // screen through the view callbacks.
        presenter.cleanAll();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initContentView();
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_clean, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_setting) {
            // Skips opening the settings screen when PackageUtils.isActivityGone reports this
            // activity.
            if (!PackageUtils.isActivityGone(this))
                startActivitySafely(this, new Intent(this, NotificationCleanSettingActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate, and before the base
        // onResume.
        presenter.onStart();
        super.onResume();
    }

    @Override
    public void showPermissionRequest() {
        startActivitySafely(this, new Intent(this,
                NotificationCleanGuideActivity.class));
    }

    @Override
    public void removeNotification(NotificationInfo notification) {
        adapter.remove(notification);
    }

    @Override
    public NotificationInfo removeNotificationAt(int position) {
        // Returns the removed item to the presenter, which passes the position it received from
        // the swipe callback.
        return adapter.removeAt(position);
    }

    /**
     * Does nothing for a null intent; the log line is written first either way.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * 自定义滑动回调类
     */
    class SwipeCallback extends ItemTouchHelper.Callback {

        /**
         * 设置滑动类型标记
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder
                viewHolder) {
            // No drag; a swipe in either horizontal direction, start or end, dismisses a row.
            int dragFlag = 0;
            int swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
            //将方向参数设置进去
            return makeMovementFlags(dragFlag, swipeFlag);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read when the swipe happens, so it already reflects earlier removals
            // in the adapter.
            int adapterPosition = viewHolder.getAdapterPosition();
            presenter.removeNotificationAt(adapterPosition);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returning false rejects every move; the zero drag flag already disables dragging.
            return false;
        }
    }

}
