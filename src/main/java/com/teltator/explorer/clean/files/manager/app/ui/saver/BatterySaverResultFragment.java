/*
 * Shows running apps that a battery saver could act on, or skips straight to a done screen. The
 * constructor decides from the time since the last saver run whether a scan is needed. If it is,
 * the view is attached to the presenter after first layout, and the ResultView callbacks collect
 * running processes into appInfoMap. An AppUsagesUpdatedEvent then filters the scanner's app list
 * against that map, and after a delay it either fills a selectable grid or posts an empty
 * SaverEvent. The action button stores the chosen apps and their summed percent in
 * RunningAppStore, then posts SaverEvent.
 */
package com.teltator.explorer.clean.files.manager.app.ui.saver;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.preference.R;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ResultPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.saver.contract.ResultView;
import com.teltator.explorer.clean.files.manager.app.ui.saver.presenter.ResultPresenterImpl;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.DisplayUtils;
import com.teltator.explorer.clean.files.manager.utils.ProgressCalculator;
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager;
import com.teltator.explorer.clean.files.manager.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatterySaverResultFragment extends Fragment implements View.OnClickListener, ResultView {

    @Override
    public void onRunningAppScanFinished() {
        // Once processes are collected, asks the scanner to refresh; the list itself is built only
        // when onEvent receives AppUsagesUpdatedEvent.
        AppScanner.getInstance().refresh();
    }

    @Override
    public void onRunningAppScanStarted() {
        // Cleared so that processes from an earlier scan cannot match in onEvent.
        appInfoMap.clear();
    }

    @Override
    public void onRunningAppFound(RunningAppInfo info) {
        // Keyed by process name but later looked up by package name, so an app matches only when
        // the two strings are equal; a repeated name overwrites the earlier entry.
        appInfoMap.put(info.processName, info);
    }

    private AppCompatTextView actionButton;

    private RecyclerView recyclerView;

    private AppSelectAdapter adapter;

    private ResultPresenter presenter;

    private TextView countView;

    private TextView summaryView;

    private View loadingView;

    private LottieAnimationView animationView;

    /**
     * Read after first layout and again when the scan delay ends.
     */
    public boolean needsScan = true;

    public BatterySaverResultFragment() {
        // Milliseconds since the last recorded saver run, compared directly with the configured
        // interval; it is recorded in onClick.
        long timeSpan = System.currentTimeMillis() - AppSettings.getInstance().getLastBatterySaverTime();
        needsScan = timeSpan >= ConfigManager.getIntervalConfig().interval;
    }

    public static final String TAG = StringDecoder.decode("");

    private static final String TAG_LIST = StringDecoder.decode("");

    private HashMap<String, RunningAppInfo> appInfoMap = new HashMap<>();

    /**
     * Filled in onEvent with the matching, non-important apps, sorted; it is reused between
     * events.
     */
    private List<SaverItem> runningApps = new ArrayList<>();

    public static BatterySaverResultFragment newInstance() {
        return new BatterySaverResultFragment();
    }

    private void onScanDelayDone() {
        checkScanOrFinish();
    }

    private void checkScanOrFinish() {
        if (!needsScan) {
            // No scan needed: resets the store to zero apps and posts SaverEvent without showing a
            // list.
            RunningAppStore.setRunningCount(0);
            RunningAppStore.clearRunningApps();
            EventBus.getDefault().post(new SaverEvent());
        } else {
            showResultOrEmpty();
        }
    }

    private void showResultOrEmpty() {
        FragmentActivity activity = getActivity();
        // The delay may end after the fragment has detached, so nothing is shown without an
        // activity.
        if (activity != null) {
            if (runningApps.size() > 0) {
                populateList(runningApps);
            } else {
                RunningAppStore.setRunningCount(0);
                RunningAppStore.clearRunningApps();
                EventBus.getDefault().post(new SaverEvent());
            }
        }
    }

    private void updateSummary(int selectedCount) {
        FragmentActivity activity = getActivity();
        if (activity != null && adapter != null) {
            // The first and third spans use the same style but are separate objects, because
            // setting one span object a second time only moves it to the new range.
            TextAppearanceSpan boldStyleSpan = new TextAppearanceSpan(getContext(), 2131952111);
            TextAppearanceSpan boldLargeStyleSpan = new TextAppearanceSpan(getContext(), 2131952112);
            TextAppearanceSpan traditionalStyleSpan = new TextAppearanceSpan(getContext(), 2131952111);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // With a selection the text is label, number and suffix; with none selected only one
            // label is shown.
            if (selectedCount > 0) {
                int len0 = ssb.length();
                ssb.append(getString(2131886276));
                // Each span covers exactly the text just appended, from the length before the
                // append to the length after it.
                ssb.setSpan(boldStyleSpan, len0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                int len1 = ssb.length();
                // The number shown is the adapter's sweep angle, which is never below 1.
                ssb.append(String.valueOf(adapter.getSweepAngle()));
                ssb.setSpan(boldLargeStyleSpan, len1, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                int len2 = ssb.length();
                ssb.append(getString(2131886277));
                ssb.setSpan(traditionalStyleSpan, len2, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {
                int len0 = ssb.length();
                ssb.append(getString(2131886275));
                ssb.setSpan(boldStyleSpan, len0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            summaryView.setText(ssb);
        }
    }

    private void populateList(List<SaverItem> items) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Data has arrived, so the loading animation and overlay are replaced by the grid.
            animationView.pauseAnimation();
            loadingView.setVisibility(View.INVISIBLE);
            adapter = new AppSelectAdapter(items);
            // setSelectionListener calls this at once with the item count, so the button state and
            // summary are set before the adapter is attached.
            adapter.setSelectionListener(new AppSelectAdapter.SelectionListener() {
                @Override
                public void onSelectionChanged(int count) {
                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + count);
                    if (actionButton != null) {
                        // The button is usable only while at least one app is selected.
                        actionButton.setEnabled(count > 0);
                        actionButton.setText(
                                getString(2131886342, getString(2131886274), "", ""));
                    }
                    updateSummary(count);
                }
            });
            recyclerView.setAdapter(adapter);
            int count = items != null && !items.isEmpty() ? items.size() : 0;
            countView.setText(getString(2131886597, count));
            if (actionButton != null) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getString(2131886342, getString(2131886274), "", ""));
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but attached only after first layout, and only when a scan is needed.
        presenter = new ResultPresenterImpl();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        final View rootView = inflater.inflate(2131558670, container, false);
        loadingView = rootView.findViewById(2131361978);
        actionButton = rootView.findViewById(2131362123);
        actionButton.setOnClickListener(this);
        countView = rootView.findViewById(2131363178);
        summaryView = rootView.findViewById(2131362052);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Four columns, which the decoration's divide-by-4 row maths assumes.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int padding = getResources().getDimensionPixelSize(2131165559);
                int position = parent.getChildAdapterPosition(view);
                int itemCount = parent.getAdapter().getItemCount();
                // Only position 0 gets double top spacing, not the whole first row.
                if (position == 0) {
                    outRect.top = padding * 2;
                } else {
                    outRect.top = padding;
                }

                // extra bottom space on the row matching itemCount / 4
                int rows = (int) Math.ceil(itemCount / 4);
                // Both values are integer quotients; with 10 items rows is 2, so positions 8 and 9
                // get the extra bottom space.
                if (Math.ceil(position / 4) == rows) {
                    outRect.bottom = padding * 2 + DisplayUtils.dpToPx(getContext(), 60.0F);
                } else {
                    outRect.bottom = padding;
                }
                // Left and right both get double padding.
                outRect.left = outRect.right = padding * 2;
            }
        });

        animationView = rootView.findViewById(2131363285);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removed on its first call, so the branch below runs once per view; the older
                    // method name is used before JELLY_BEAN.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (needsScan) {
                    animationView.playAnimation();
                    // Registers this fragment as the presenter's ResultView.
                    presenter.attachView(BatterySaverResultFragment.this);
                } else {
                    Intent intent = new Intent(getActivity(), DoneResultActivity.class);
                    intent.putExtra(StringDecoder.decode(""), 3);
                    // The cast requires the host to be BatterySaverActivity.
                    intent.putExtra(StringDecoder.decode(""), ((BatterySaverActivity) getActivity()).savedAmount);
                    intent.putExtra(StringDecoder.decode(""), getString(2131886278));
                    intent.putExtra(StringDecoder.decode(""), true);
                    startActivity(intent);
                    // Finishes the host once the done screen is started.
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the presenter created in onCreate.
        presenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops the animation along with the view it belongs to.
        animationView.pauseAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppUsagesUpdatedEvent event) {
        Logger2.debug(TAG, StringDecoder.decode(""));
        List<SaverItem> scannedInstalledApkList = AppScanner.getInstance().getAppUsages();
        runningApps.clear();
        for (SaverItem item : scannedInstalledApkList) {
            // Keeps only non-important apps whose package name was recorded as a running process.
            if (!item.isImportant && appInfoMap.containsKey(item.getPackageName())) {
                runningApps.add(item);
            }
        }
        // Uses SaverItem's own ordering, which is not defined in this class.
        Collections.sort(runningApps);
        for (SaverItem info : runningApps) {
            Logger2.debug(TAG, StringDecoder.decode("") + info.getLabel() +
                    StringDecoder.decode("") + info.getPackageName() +
                    StringDecoder.decode("") + info.getPercent());
        }
        // One second per app with a floor of three seconds: 2 apps wait 3000 ms and 5 apps wait
        // 5000 ms.
        int lastDuration = Math.max(runningApps.size(), 3) * 1000;
        // The subscriber runs on the main thread, so this Handler posts back to the main looper.
        new Handler().postDelayed(() -> onScanDelayDone(), lastDuration);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        if (view == actionButton) {
            List<SaverItem> selectedItemList = adapter.getSelectedItems();
            List<RunningAppInfo> selectedList = new ArrayList<>();
            for (SaverItem item : selectedItemList) {
                // Turns each selected item back into its RunningAppInfo through the package-name
                // key used when filtering.
                selectedList.add(appInfoMap.get(item.getPackageName()));
            }
            RunningAppStore.setRunningApps(selectedList);
            // Stores the rounded total percent of the selected items, not the number of apps.
            RunningAppStore.setRunningCount((int) Math.round(ProgressCalculator.computeTotalPercent(selectedItemList)));
            EventBus.getDefault().post(new SaverEvent());
            if (getContext() != null) {
                // The recorded time feeds the constructor's interval check the next time this
                // fragment is created.
                AppSettings.getInstance().recordBatterySaverTime();
            }
        }
    }
}
