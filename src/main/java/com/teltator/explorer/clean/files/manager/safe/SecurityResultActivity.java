/*
 * Shows the outcome of a security scan: the risk groups held in RiskItemsLiveData, a summary line
 * and a Lottie completion animation laid over the screen. onCreate binds views, builds the list,
 * logs the results and preloads an interstitial, then plays the animation. When the animation
 * ends, the ad is shown if it is ready, and the overlay is hidden one second later.
 * onActivityResult changes the list and summary when a result comes back, keeping the shared
 * LiveData in step with what the adapter shows.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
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

import com.airbnb.lottie.LottieAnimationView;
import com.teltator.explorer.clean.files.manager.MyApp;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.safe.model.RiskItemsLiveData;
import com.teltator.explorer.clean.files.manager.safe.model.SafetyTip;
import com.teltator.explorer.clean.files.manager.utils.MainThreadUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;

import java.util.List;

public class SecurityResultActivity extends ToolBarActivity {
    public static final String EXTRA_KEY = StringDecoder.decode("");
    private static final String TAG = SecurityResultActivity.class.getSimpleName();

    @BindView(2131363170)
    LinearLayout mRootContainer;
    @BindView(2131363282)
    TextView mScanResult;
    @BindView(com.applovin.mediation.adapters.facebook.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(2131363161)
    TextView RiskDetailTv;
    @BindView(2131362311)
    View doneAnimLayout;
    @BindView(2131362310)
    LottieAnimationView doneAnimView;

    private SecurityRiskAdapter adapter;
    /**
     * Row index last reported by the adapter's selection callback. For request code 3,
     * onActivityResult removes the row at this index.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558454);

        ButterKnife.bind(this);

        setupResults();

        startDoneAnimation();
    }

    /**
     * 获取所有风险项
     */
    private List<SafetyTip> getRiskItems() {
        // Returns the list held by the LiveData rather than a copy, so removals made here change
        // what every observer sees. It is null if no value was ever set.
        return RiskItemsLiveData.getData().getValue();
    }

    private void setupResults() {
        EventTracker.logEvent(StringDecoder.decode(""));
        updateScanText();
        List<SafetyTip> riskItemList = getRiskItems();
        setupRecycler(riskItemList);

        // The launch counter grows only up to the remote limit: with a limit of 3 and a count of
        // 3, nothing is incremented.
        if (AppSettings.getInstance().getLaunchCount() < ConfigManager.getCounterLimit()) {
            AppSettings.getInstance().incrementLaunchCount();
        }

        logResults(riskItemList);

        // Preloads an interstitial so that showInterstitialAd can find it ready when the
        // completion animation ends.
        AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(), null);
    }

    private void startDoneAnimation() {
        setupToolbar(mToolbar, getString(2131886977));

        doneAnimLayout.setVisibility(View.VISIBLE);
        doneAnimView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The listener can fire after the user has left. The isFinishing check stops an ad
                // from being shown and views from being touched at that point.
                if (isFinishing()) {
                    return;
                }

                showInterstitialAd();
                // The overlay stays visible for one second after the ad call. Then hideDoneLayout
                // removes it, again only if the activity is not finishing.
                MainThreadUtils.postDelayed(() -> hideDoneLayout(), 1000L);
            }

            private void hideDoneLayout() {
                if (isFinishing()) {
                    return;
                }

                doneAnimLayout.setVisibility(View.GONE);
            }
        });
        doneAnimView.playAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed rather than finish, unless PackageUtils reports the
        // activity as gone.
        if (item.getItemId() == android.R.id.home && !PackageUtils.isActivityGone(SecurityResultActivity.this)) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback given to SecurityRiskAdapter. It stores which row was acted on and refreshes the
     * summary text.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        updateScanText();
    }

    private void logResults(List<SafetyTip> riskItemList) {
        for (SafetyTip item : riskItemList) {
            // Types 0, 1 and 3 each log their own event. Any other type, such as 2, logs nothing
            // here but still counts toward the total below.
            switch (item.getType()) {
                case 0:
                    EventTracker.logEventValue(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                case 1:
                    EventTracker.logEventValue(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
                case 3:
                    EventTracker.logEventValue(StringDecoder.decode(""), StringDecoder.decode(""));
                    break;
            }
        }

        // The count logged is the full list size, including rows whose type has no event of its
        // own.
        EventTracker.logEventValue(StringDecoder.decode(""), "" + riskItemList.size());
    }

    private void showInterstitialAd() {
        // The ad is shown only if one has finished loading; otherwise nothing is shown and no new
        // load is started here.
        if (AdManager.isAdReady(this, AdConfigResolver.getSplashAdId())) {
            AdManager.showInterstitial(this,
                    AdConfigResolver.getSplashAdId(),
                    StringDecoder.decode(""),
                    null);
        }
    }

    private void setupRecycler(List<SafetyTip> riskItemList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives riskItemList itself. Any later removal from that list must be
        // followed by a matching notify call on this adapter.
        adapter = new SecurityRiskAdapter(this, riskItemList, this::selectItem);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_anim_item_enter);
        mRecyclerView.setLayoutAnimation(controller);

        mRecyclerView.setAdapter(adapter);

        // Scheduling after setAdapter runs the entry animation on the first layout of the new
        // rows. Rebuilding the recycler in onActivityResult replays it.
        mRecyclerView.scheduleLayoutAnimation();
    }

    private void updateScanText() {
        try {
            // The number passed to the string is one less than the list size: three risk items
            // format as 2. Any failure, such as a null list, is printed and the text is left as it
            // was.
            mScanResult.setText(Html.fromHtml(getString(2131886379, getRiskItems().size() - 1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<SafetyTip> riskItemList = getRiskItems();
        // Request code 3 is handled whatever the result code is. The selected row is dropped only
        // when SafeTipManager reports that unknown sources are no longer enabled.
        if (requestCode == 3) {
            // 是否仍存在可疑应用，可疑应用处理的显示检测
            if (!SafeTipManager.isUnknownSourcesStillEnabled(this)) {
                // The list removal, adapter notification and LiveData update use the same index
                // and must stay together, or the adapter and the list would disagree.
                riskItemList.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                RiskItemsLiveData.getData().setValue(riskItemList);
                updateScanText();
                EventTracker.logEvent(StringDecoder.decode(""));
            }

        } else if (resultCode == RESULT_OK) {
            // An OK result for request code 0 or 1 rebuilds the whole recycler from the current
            // LiveData value instead of patching single rows. It then refreshes the summary.
            if (requestCode == 0 || requestCode == 1) {
                setupRecycler(getRiskItems());
                updateScanText();
            }
        }
    }
}
