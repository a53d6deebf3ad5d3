/*
 * Shows a junk scan in progress: category rows that tick off as each one finishes, a running total
 * size, and a progress bar out of 1000. The presenter, created in onCreate, starts the scan from
 * onStart and reports back through the JunkScanView callbacks. A first animator moves the bar
 * toward 700 while the scan runs. onScanFinished replaces it with a short animator that runs from
 * the current value to 1000. Reaching 1000 hands the total to the hosting JunkCleanActivity. The
 * scanFinished and progress fields carry state from the first animation to the second.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscan;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseFragment;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.junk.JunkManager;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

public class JunkScanFragment extends BaseFragment implements JunkScanView {
    public static final String TAG = JunkScanFragment.class.getSimpleName();
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.junk_size)
    TextView mJunkSizeTextView;
    @BindView(R.id.junk_size_unit)
    TextView mJunkSizeUnitTextView;
    private JunkScanPresenter presenter;
    /**
     * Last value shown by the first animation, 0 to 700; the finishing animation starts from it.
     */
    private int progress;
    /**
     * Set by onScanFinished; makes updateProgress hand over to the finishing animation.
     */
    private boolean scanFinished;
    /**
     * The current animation, replaced on each startProgressAnimation call and cancelled in
     * onDestroyView.
     */
    private ValueAnimator animator;
    private JunkScanAdapter adapter;

    private void initView(View view) {
        setUnbinder(ButterKnife.bind(this, view));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Offsets are in pixels. Each row gets 4 on both sides. The first row gets 4 above and the
        // others 2. Each row gets 2 below except the last, which gets 4 plus 60 dp converted by
        // DeviceUtils.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPos = parent.getChildAdapterPosition(view);
                int totalItemCount = parent.getAdapter().getItemCount();
                outRect.top = (childAdapterPos == 0) ? 5 - 1 : 3 - 1;
                outRect.bottom = (childAdapterPos == (totalItemCount - 1)) ? 5 - 1 + DeviceUtils.dpToPx(getContext(), 60F) : 3 - 1;
                outRect.right = 5 - 1;
                outRect.left = 5 - 1;
            }
        });
        adapter = new JunkScanAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing once the activity is gone. Example: if scanFinished is set while the bar is at
     * 450, the next frame cancels this animator and starts the finishing run from 450.
     */
    private void updateProgress(ValueAnimator animation) {
        if (PackageUtils.isActivityGone(getActivity())) return;
        if (!scanFinished) {
            progress = (Integer) animation.getAnimatedValue();
            mProgress.setProgress(progress);
        } else {
            animator.cancel();
            startProgressAnimation(false);
        }
    }

    /**
     * The local progress shadows the field, so the field keeps the value the run started from.
     * IntEvaluator truncates, so only the final frame reaches 1000, and onScanResult is called
     * once per finishing run. The cast requires the fragment to be hosted by JunkCleanActivity.
     */
    private void updateProgressAndFinish(ValueAnimator animation) {
        if (PackageUtils.isActivityGone(getActivity())) return;
        int progress = (Integer) animation.getAnimatedValue();
        mProgress.setProgress(progress);
        if (progress >= 1000) {
            JunkCleanActivity activity = (JunkCleanActivity) getActivity();
            if (PackageUtils.isActivityGone(activity)) return;
            activity.onScanResult(JunkManager.getInstance(getActivity()).getTotalSize());
        }
    }

    public static JunkScanFragment newInstance() {
        return new JunkScanFragment();
    }

    /**
     * With isLoop, ofInt(0, 600, 700) splits the 5 s evenly between keyframes: about 0 to 600 over
     * the first 2.5 s, then 600 to 700 over the next 2.5 s. No repeat count is set, so the bar
     * then holds at 700 until onScanFinished. Otherwise the bar runs for 600 ms from progress to
     * 1000; from 700, that is about 0.5 per ms.
     */
    public void startProgressAnimation(boolean isLoop) {
        if (isLoop) {
            // loop
            animator = ValueAnimator.ofInt(0, 600, 700);
            animator.setDuration(5 * 1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> updateProgress(animation));
        } else {
            // finish
            animator = ValueAnimator.ofInt(progress, 1000);
            animator.setDuration(600);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> updateProgressAndFinish(animation));
        }
        animator.start();
    }

    @Override
    public void onJunkTypeScanned(JunkType type) {
        adapter.markScanned(type);
    }

    /**
     * The flag is set first so that a still-running first animation also hands over. Any current
     * animator is cancelled before the finishing run replaces it.
     */
    @Override
    public void onScanFinished(long totalSize) {
        scanFinished = true;
        if (progress > 700) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // 接着使用动画慢慢添加到 1000
        startProgressAnimation(false);
    }

    /**
     * formatSizeParts gives the number at index 0 and the unit at index 1, and each goes to its
     * own text view.
     */
    @Override
    public void showTotalSize(long totalSize) {
        Logger2.debug(TAG, StringDecoder.decode("") + totalSize);
        String[] parts = SizeFormatter.formatSizeParts(totalSize);
        mJunkSizeTextView.setText(parts[0]);
        mJunkSizeUnitTextView.setText(parts[1]);
    }

    /**
     * The presenter lives for the fragment rather than its view: it is created here and released
     * in onDestroy, while views come and go in onCreateView and onDestroyView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new JunkScanPresenterImpl(getActivity());
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Cancelling stops update callbacks that would otherwise write to views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Each start restarts the first animation from 0, and only after presenter.onStart has started
     * or rejoined the scan.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
            startProgressAnimation(true);
        }
    }
}
