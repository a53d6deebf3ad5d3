/*
 * Presents the scan results with the selected size and a clean button, then runs the cleaning
 * screen. The presenter is created in onCreate because initViews, called from onCreateView, builds
 * the list from presenter.getJunkItems() and then calls onSelectionChanged to fill in the size and
 * button. A tap on clean, or with autoClean the size update at the end of initViews, runs
 * startClean. The presenter then shows the Lottie animation, a 3 second timer releases its latch,
 * and app icons leave a strip every 500 ms. When the result arrives, the screen waits until 7
 * seconds have passed since the start before opening the done page.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver;
import com.teltator.explorer.clean.files.manager.ads.AdManager;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseFragment;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.config.SessionFlags;
import com.teltator.explorer.clean.files.manager.selection.model.SelectionMode;
import com.teltator.explorer.clean.files.manager.selection.model.SelectionState;
import com.teltator.explorer.clean.files.manager.utils.MainThreadUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class JunkScanResultFragment extends BaseFragment implements JunkScanResultView, JunkScanResultAdapter.OnSelectionChangedListener {

    public static final String TAG = JunkScanResultFragment.class.getSimpleName();

    /**
     * Bound to R.id.top_ad_container; loadBannerAd places the banner into it.
     */
    @BindView(R.id.top_ad_container)
    ViewGroup bottomAdContainer;

    private JunkScanResultAdapter adapter;
    private JunkScanResultPresenter presenter;

    /**
     * Read from the fragment arguments in onCreate; while it is true, showCleanButton starts
     * cleaning instead of only enabling the button.
     */
    private boolean autoClean = false;

    /**
     * The 3 second timer started in showCleaningAnimation; disposed in onDestroy so it can't fire
     * after the fragment is destroyed.
     */
    private Disposable disposable;

    // Junk Clean button
    @BindView(R.id.clean_btn)
    TextView mJunkCleanBtn;

    @BindView(R.id.header)
    RelativeLayout mHeaderContainer;

    @BindView(R.id.junk_scan_anim)
    LottieAnimationView mCleanAnim;

    @BindView(R.id.junk_scan_bg)
    View mCleanAnimBgView;

    @BindView(R.id.junk_size)
    TextView mJunkSizeTextView;

    @BindView(R.id.junk_size_unit)
    TextView mJunkSizeUnitTextView;

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    private RecyclerView iconRecyclerView;
    private JunkIconAdapter iconAdapter;

    private void initViews(View rootView) {
        // ButterKnife fills the @BindView fields here, so none of them may be touched before this
        // call; the unbinder is handed to the base fragment through setUnbinder.
        setUnbinder(ButterKnife.bind(this, rootView));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new JunkScanResultAdapter(presenter.getJunkItems());
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        iconAdapter = new JunkIconAdapter(getActivity(), null);
        iconRecyclerView = rootView.findViewById(R.id.icon_rv);
        iconRecyclerView.setAdapter(iconAdapter);
        // Returning true consumes every touch, so the user can't scroll or fling the icon strip;
        // it only changes as icons are removed.
        iconRecyclerView.setOnTouchListener((v,event)->true);

        LinearLayoutManager horLayoutManager
                = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        iconRecyclerView.setLayoutManager(horLayoutManager);

        // Computes the initial selected size and button state; with autoClean set, this call
        // already leads to startClean through showCleanButton.
        onSelectionChanged();
    }

    private void onDelayElapsed(Long aLong) throws Exception {
        // Lets cleanJunkFiles in the presenter stop waiting and emit its result; without this call
        // the background wait ends only on its own 3 second timeout.
        presenter.releaseLatch();
    }

    private void loadBannerAd() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            AdManager.showBanner(getActivity(),
                    AdConfigResolver.getBannerAdId(),
                    bottomAdContainer,
                    R.layout.ad_container_layout,
                    null);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The flag is stored under the same decoded key that onCreate reads, so both places must keep
     * using the same key; creating the fragment without this factory leaves getArguments() null in
     * onCreate.
     */
    public static JunkScanResultFragment newInstance(boolean startClean) {
        JunkScanResultFragment fragment = new JunkScanResultFragment();
        Bundle args = new Bundle();
        args.putBoolean(StringDecoder.decode(""), startClean);
        fragment.setArguments(args);
        return fragment;
    }

    private void startClean() {
        presenter.startCleaning();
        startCleanAnimation();

        org.greenrobot.eventbus.EventBus.getDefault().post(new SelectionState());

        // Set after the background clean has started, yet still in time: the result is posted to
        // the main thread queue, so showCleanResult can only run after this method returns.
        cleanStartTime = System.currentTimeMillis();
    }

    private void startCleanAnimation() {
        List<PackageInfo> infoList = PackageUtils.queryPackages(getContext(), true, true);
        Random rand = new Random();
        int tempNum = rand.nextInt(11) + 15; // 随机生成从15～25之前的随机数
        List<PackageInfo> sample = new ArrayList<>();
        // Picks without repeats by removing each chosen entry from infoList; when fewer packages
        // are installed than tempNum, for example 8 against 20, every package is used.
        while (sample.size() < tempNum && infoList.size() > 0) {
            int idx = rand.nextInt(infoList.size());
            sample.add(infoList.remove(idx));
        }

        // The adapter keeps this same list object, so removing entries from sample below changes
        // what the strip shows after each notify.
        iconAdapter.setPackages(sample);

        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Each pass drops the first icon and reschedules itself 500 ms later until the
                    // list is empty or the activity is finishing; 20 icons take about 10 seconds
                    // to clear.
                    if (sample.size() > 0) {
                        sample.remove(0);
                        iconAdapter.notifyDataSetChanged();
                        MainThreadUtils.postDelayed(this, 500);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void showCleanButton(boolean enabled, String[] junkSizeParts) {
        if (junkSizeParts != null) {
            mJunkCleanBtn.setText(getString(R.string.junk_scan_clean) + " " + junkSizeParts[0] + junkSizeParts[1]);
        }
        if (getContext() != null && autoClean) {
            startClean();
        } else {
            mJunkCleanBtn.setEnabled(enabled);
        }
    }

    @Override
    public void onSelectionChanged() {
        presenter.updateSelectedSize();
    }

    @OnClick(R.id.clean_btn)
    public void onCleanClick(View view) {
        startClean();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, which newInstance ensures.
        autoClean = getArguments().getBoolean(StringDecoder.decode(""));

        // Attached right away because the presenter calls back into the view on every size update,
        // including the first one from initViews.
        presenter = new JunkScanResultPresenterImpl(getActivity());
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_junk_scan_result, container, false);

        org.greenrobot.eventbus.EventBus.getDefault().post(new SelectionMode());

        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (activity != null) {
            activity.applyThemeColor(getResources().getColor(R.color.white));
        }

        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void showCleanResult(String[] junkSizeParts) {
        // Keeps the cleaning screen up for at least 7 seconds from startClean: a clean that
        // returns after 3200 ms waits 3800 ms more, and one that took 9000 ms moves on at once.
        long duration = System.currentTimeMillis() - cleanStartTime;
        long delay = duration > 7000 ? 0 : 7000 - duration;

        MainThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The session flag is set before the size check, so it is recorded even when
                    // no done page is opened.
                    SessionFlags.getInstance().junkCleanDone = true;
                    if (getActivity() != null && junkSizeParts != null && junkSizeParts.length >= 2) {
                        ((JunkCleanActivity)getActivity()).goToDoneResult(junkSizeParts[0] + junkSizeParts[1]);
                    }
                }
            }
        }, delay);
    }

    private long cleanStartTime = 0;

    @Override
    public void showCleaningAnimation(long totalSize) {
        mJunkCleanBtn.setVisibility(View.GONE);
        mHeaderContainer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mCleanAnim.setVisibility(View.VISIBLE);
        mCleanAnimBgView.setVisibility(View.VISIBLE);

        JunkCleanActivity activity = (JunkCleanActivity) getActivity();
        if (activity != null) {
            activity.applyThemeColor(getResources().getColor(R.color.white_bg));
        }

        mCleanAnim.playAnimation();
        // Fires once after 3 seconds on the main thread and releases the presenter's latch, which
        // the background clean waits on.
        disposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong -> onDelayElapsed(aLong));
        loadBannerAd();
    }

    @Override
    public void hideCleanButton() {
        mJunkCleanBtn.setVisibility(View.GONE);
    }

    @Override
    public void showJunkSize(String[] junkSizeParts) {
        if (junkSizeParts != null) {
            mJunkSizeTextView.setText(junkSizeParts[0]);
            mJunkSizeUnitTextView.setText(junkSizeParts[1]);
        }
    }

    private static class JunkIconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        public JunkIconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Supplies one icon per PackageInfo; setPackages replaces the list by reference, so the caller
     * can shrink it between notifies.
     */
    private static class JunkIconAdapter extends RecyclerView.Adapter<JunkIconViewHolder> {
        List<PackageInfo> packages = new ArrayList<>();
        Context context;

        JunkIconAdapter(Context context, List<PackageInfo> pkgInfoList) {
            this.context = context;
            if (pkgInfoList != null) {
                packages = pkgInfoList;
            }
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }

        @Override
        public void onBindViewHolder(@NonNull JunkIconViewHolder holder, int position) {
            // The icon is loaded from the PackageManager on the main thread at each bind and is
            // not cached.
            Drawable icon = packages.get(position).applicationInfo.loadIcon(context.getPackageManager());
            holder.iconView.setImageDrawable(icon);
        }

        @NonNull
        @Override
        public JunkIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.junk_icon_item, parent, false);
            JunkIconViewHolder holder = new JunkIconViewHolder(item);
            return holder;
        }

        void setPackages(List<PackageInfo> list) {
            if (list != null) {
                packages = list;
            }
            notifyDataSetChanged();
        }
    }
}
