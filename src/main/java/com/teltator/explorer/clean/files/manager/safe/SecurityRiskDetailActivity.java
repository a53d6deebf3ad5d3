/*
 * Lists the apps inside one risk group, chosen by index from the shared RiskItemsLiveData list.
 * onCreate reads the group index from the intent, builds an AppListAdapter for that group's apps
 * and sets the toolbar and header text. When a started screen returns, either the group is
 * reloaded or the selected app is removed. An emptied group is then dropped from the shared list,
 * the LiveData is set again and RESULT_OK is returned to the caller.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.legacy.preference.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.AppDetailLauncher;
import com.teltator.explorer.clean.files.manager.safe.model.AppItem;
import com.teltator.explorer.clean.files.manager.safe.model.RiskItemsLiveData;
import com.teltator.explorer.clean.files.manager.safe.model.SafetyTip;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class SecurityRiskDetailActivity extends ToolBarActivity {
    public static final String EXTRA_KEY = StringDecoder.decode("");

    private static final String TAG = SecurityRiskDetailActivity.class.getSimpleName();

    @BindView(2131363170)
    LinearLayout mRootContainer;
    @BindView(2131363283)
    TextView mScanResult;
    @BindView(com.applovin.mediation.adapters.facebook.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Starts as an empty list and is replaced in setupRecycler by whatever group.getApps()
     * returns.
     */
    private List<AppItem> items;
    private AppListAdapter adapter;
    /**
     * Set by the adapter callback. After an app-detail result, onActivityResult passes this item
     * and selectedIndex to adapter.removeItem.
     */
    private AppItem selectedItem;
    private int selectedIndex;
    /**
     * Used only inside onActivityResult, to compare the old app count with the freshly loaded one.
     */
    private int previousSize;
    /**
     * Stays 0 when the intent carries no extra, so the first group is shown.
     */
    private int groupIndex = 0;

    public SecurityRiskDetailActivity() {
        this.items = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558453);
        ButterKnife.bind(this);

        loadGroup();

        startAnimation();
    }

    private void loadGroup() {
        if (getIntent() != null) {
            this.groupIndex = getIntent().getIntExtra(EXTRA_KEY, 0);
        }

        List<SafetyTip> riskItemList = RiskItemsLiveData.getData().getValue();
        setupRecycler(riskItemList);
    }

    private void startAnimation() {
        setupToolbar(mToolbar, getString(2131886977));
        placeholder();
        showScanText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !PackageUtils.isActivityGone(SecurityRiskDetailActivity.this)) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void placeholder() {
    }

    private void onItemSelected(AppItem item, int index) {
        this.selectedItem = item;
        this.selectedIndex = index;
    }

    private void setupRecycler(List<SafetyTip> riskItemList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // groupIndex must be a valid index into riskItemList. A null list or an out-of-range index
        // throws here, and onCreate fails.
        SafetyTip group = riskItemList.get(this.groupIndex);
        this.items = group.getApps();
        adapter = new AppListAdapter(this, group.getType(), items, (item, index) -> this.onItemSelected(item, index));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_anim_item_enter);
        mRecyclerView.setLayoutAnimation(controller);

        mRecyclerView.setAdapter(adapter);

        mRecyclerView.scheduleLayoutAnimation();
    }

    private void showScanText() {
        mScanResult.setText(getString(2131886979));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<SafetyTip> riskItemList = RiskItemsLiveData.getData().getValue();
        // Request code 1 reloads the risk apps and rebuilds the group as type 1, whatever the
        // result code is. If the count is unchanged, say 4 before and 4 after, the method returns
        // without touching the list or the result.
        if (requestCode == 1) {
            List<AppItem> thirdPartyApps = SafeTipManager.loadRiskApps(SecurityRiskDetailActivity.this);
            previousSize = riskItemList.get(this.groupIndex).getApps().size();
            SafetyTip newGroup = new SafetyTip(1, thirdPartyApps);
            if (previousSize == newGroup.getApps().size()) {
                return;
            }

            // The group is replaced and the recycler rebuilt before the empty check, so an empty
            // group is still shown briefly. Only after that is the group removed from the shared
            // list.
            riskItemList.set(this.groupIndex, newGroup);
            // 刷新列表
            setupRecycler(riskItemList);

            if (riskItemList.get(this.groupIndex).getApps().size() == 0) {
                riskItemList.remove(this.groupIndex);
            }
            // Setting the value again notifies LiveData observers of the changed list. RESULT_OK
            // tells the caller to rebuild its own view.
            RiskItemsLiveData.getData().setValue(riskItemList);
            setResult(RESULT_OK);
            EventTracker.logEvent(StringDecoder.decode(""));

        } else if (requestCode == AppDetailLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the adapter removes the item here. The empty check below then reads the group's
            // app count from the shared list.
            adapter.removeItem(this.selectedItem, this.selectedIndex);
            if (riskItemList.get(this.groupIndex).getApps().size() == 0) {
                riskItemList.remove(this.groupIndex);
            }
            RiskItemsLiveData.getData().setValue(riskItemList);
            setResult(RESULT_OK);
            EventTracker.logEvent(StringDecoder.decode(""));
        }
    }
}
