/*
 * Shows the apps offered for a memory boost and starts the boost from a button. In onCreate the
 * fragment attaches a BoostListPresenterImpl, which starts a scan and posts refresh and addAppInfo
 * back on the main thread. addAppInfo creates the RunningAppAdapter on the first item and inserts
 * later ones sorted. When autoStart is false, refresh shows the button and, if the scan has added
 * nothing yet, fills the list with 10 to 14 randomly chosen installed packages. The button, or a
 * refresh with autoStart set, passes the adapter's items to the presenter. Selection changes
 * reported by the adapter update the size text and the button label.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import android.app.usage.StorageStats;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.legacy.preference.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostListPresenter;
import com.teltator.explorer.clean.files.manager.app.ui.boost.contract.BoostListView;
import com.teltator.explorer.clean.files.manager.app.ui.boost.presenter.BoostListPresenterImpl;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;
import com.teltator.explorer.clean.files.manager.utils.DisplayUtils;
import com.teltator.explorer.clean.files.manager.utils.PackageUtils;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;
import com.teltator.explorer.clean.files.manager.utils.StorageStatsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One object serves as the adapter's selection listener, the boost button's click listener and the
 * presenter's view.
 */
public class BoostFragment extends Fragment implements RunningAppAdapter.SelectionListener, View.OnClickListener, BoostListView {
    public static final String TAG = StringDecoder.decode("");

    private AppCompatTextView boostButton;
    private RecyclerView appList;
    private RelativeLayout containerLayout;
    private TextView countText;
    private TextView sizeText;
    private RunningAppAdapter adapter;
    private BoostListPresenter presenter;
    /**
     * Pixel size read from a dimension resource in onCreateView; every offset in the item
     * decoration is derived from it.
     */
    private int itemSpacing;
    /**
     * Read from the arguments in onCreate. It decides whether refresh finishes at once or waits
     * for the button.
     */
    private boolean autoStart;

    /**
     * Picks up to n distinct installed packages at random and feeds each one through addAppInfo,
     * the same path the scan uses.
     */
    private void loadRandomApps(int n) {
        try {
            List<PackageInfo> packageInfoList = PackageUtils.queryPackages(getActivity(), true, true);
            List<PackageInfo> randomPackages = new ArrayList<>();
            while (randomPackages.size() < n && packageInfoList.size() > 0) {
                // Removing each pick from the source list keeps the picks distinct. With 3
                // packages and n = 10 the loop ends after 3 picks.
                PackageInfo pi = packageInfoList.remove(new Random().nextInt(packageInfoList.size()));
                randomPackages.add(pi);
            }
            PackageManager pm = getActivity().getPackageManager();
            for (PackageInfo info : randomPackages) {
                String packageName = info.packageName;
                ApplicationInfo appInfo = info.applicationInfo;
                int uid = appInfo.uid;
                String name = (String) appInfo.loadLabel(getActivity().getPackageManager());
                long appBytes;
                // From API 26 the size comes from the first StorageStats entry; older versions
                // start from 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    List<StorageStats> storageStatsList = StorageStatsUtils.queryStorageStats(getActivity(), packageName);
                    StorageStats stats = storageStatsList.get(0);
                    appBytes = stats.getAppBytes();
                } else {
                    appBytes = 0L;
                }
                // no size available: use a random placeholder
                if (appBytes == 0L) {
                    // nextInt(9216) returns 0 to 9215, so the value lies between 1024 and 10239
                    // bytes. Every device below API 26 takes this path.
                    appBytes = new Random().nextInt(9216) + 1024;
                }
                // Truncated to whole KB: 10239 bytes gives 9 and 1024 gives 1.
                int size = (int) (appBytes / 1024f);
                RunningAppInfo item = new RunningAppInfo(new int[1], uid, packageName, name, size, pm.getApplicationIcon(appInfo), appInfo);
                 addAppInfo(item);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    private void setupRecyclerView() {
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Side offsets are twice itemSpacing. The first item doubles its top offset; the
                // last doubles its bottom offset and adds 60dp. With spacing 8 the first item gets
                // top 16, bottom 8 and sides 16. A single item is both first and last, so it gets
                // both extras.
                int position = parent.getChildAdapterPosition(view);
                int countItem = parent.getAdapter().getItemCount();

                int topOffset = itemSpacing;
                if (position == 0) {
                    topOffset *= 2;
                }
                int bottomOffset = itemSpacing;
                if (position == (countItem - 1)) {
                    bottomOffset *= 2;
                    bottomOffset += DisplayUtils.dpToPx(getContext(), 60f);
                }
                int leftRightPaddingOffset = 2 * itemSpacing;
                outRect.top = topOffset;
                outRect.bottom = bottomOffset;
                outRect.left = leftRightPaddingOffset;
                outRect.right = leftRightPaddingOffset;
            }
        });
    }

    /**
     * Stores autoStart in the arguments under the key that onCreate reads back.
     */
    public static BoostFragment newInstance(boolean autoStart) {
        BoostFragment bf = new BoostFragment();
        //准备一个Bundle参数
        Bundle bundle = new Bundle();
        //把要传递的变量，存储到Bundle中
        bundle.putBoolean(StringDecoder.decode(""), autoStart);
        //把Bundle对象传递给要启动的fragment
        bf.setArguments(bundle);
        return bf;
    }

    /**
     * Posts the finished event, then hands the adapter's current items to the presenter for the
     * result screen. With no adapter, no list is stored.
     */
    private void refreshList() {
        if (presenter != null) {
            presenter.notifyFinished();
        }
        if (adapter != null) {
            ArrayList<RunningAppInfo> apps = adapter.getItems();
            presenter.updateApps(apps);
        }
    }

    /**
     * Called when a scan starts. With autoStart set it finishes straight away. Otherwise it shows
     * the button and adds 10 to 14 random apps (10 + nextInt(5)), but only when the scan has not
     * already created the adapter.
     */
    @Override
    public void refresh() {
        if (getContext() != null && autoStart) {
            refreshList();
        } else {
            if (getContext() == null) {
                return;
            }
            if (boostButton != null) {
                boostButton.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    loadRandomApps(10 + new Random().nextInt(5));
                }
            }
        }
    }

    /**
     * Called when the scan ends; nothing happens here.
     */
    @Override
    public void onEmpty() {
    }

    /**
     * The first item creates the adapter with this fragment as listener and binds it if the
     * RecyclerView exists. Later items are inserted sorted and the list scrolls to the top.
     */
    @Override
    public void addAppInfo(RunningAppInfo info) {
        if (adapter == null) {
            ArrayList<RunningAppInfo> items = new ArrayList<>();
            items.add(info);
            adapter = new RunningAppAdapter(items, this);
            if (appList != null) {
                appList.setAdapter(adapter);
            }
        } else {
            adapter.addItemSorted(info);
            appList.scrollToPosition(0);
        }
        countText.setText(String.valueOf(adapter.getItemCount()));
    }

    /**
     * Tracker.onClick records the click; only the boost button leads to refreshList.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v == boostButton) {
            refreshList();
        }
    }

    /**
     * getArguments must be non-null, so the fragment has to be built through newInstance.
     * Attaching the presenter starts a scan whose callbacks can run before onCreateView has set
     * the views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoStart = getArguments().getBoolean(StringDecoder.decode(""));
        presenter = new BoostListPresenterImpl();
        presenter.attachView(this);
    }

    /**
     * Ends by showing a count of 0 and calling onSelectionChanged(0, 0, 0), so the size text is
     * filled and the button starts disabled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558672, container, false);
        boostButton = view.findViewById(2131362107);
        boostButton.setOnClickListener(this);
        itemSpacing = getResources().getDimensionPixelSize(2131165559);
        appList = view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        countText = view.findViewById(2131362031);
        sizeText = view.findViewById(2131362947);
        containerLayout = view.findViewById(2131363286);
        countText.setText(String.valueOf(0));
        onSelectionChanged(0, 0, 0);
        return view;
    }

    /**
     * After detaching, callbacks the presenter has already posted find no view and do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * While paused the adapter holds no listener, so selection changes do not reach the views
     * until onResume registers this fragment again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.setSelectionListener(null);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setSelectionListener(this);
        }
    }

    /**
     * Builds a styled block: the number and the unit of selectedSize from SizeFormatter, a line
     * break, then a fixed string, each part with its own text appearance.
     */
    @Override
    public void onSelectionChanged(int total, int selectedCount, long selectedSize) {
        // Formatted before the context check, but used only after it.
        String[] parts = SizeFormatter.formatSizeParts(selectedSize);
        if (getContext() == null) {
            return;
        }
        TextAppearanceSpan numSpan = new TextAppearanceSpan(getContext(), 2131952036);
        TextAppearanceSpan unitSpan = new TextAppearanceSpan(getContext(), 2131952038);
        TextAppearanceSpan countSpan = new TextAppearanceSpan(getContext(), 2131952037);
        SpannableStringBuilder memBuilder = new SpannableStringBuilder();
        int start = memBuilder.length();
        String num = parts[0];
        memBuilder.append(num);
        // Each span covers the range from the saved start to the new end, so each style applies
        // only to its own part.
        memBuilder.setSpan(numSpan, start, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        start = memBuilder.length();
        String unit = parts[1];
        memBuilder.append(unit + "\n");
        memBuilder.setSpan(unitSpan, start, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        start = memBuilder.length();
        memBuilder.append(getContext().getString(2131886631));
        memBuilder.setSpan(countSpan, start, memBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (sizeText != null) {
            sizeText.setText(memBuilder);
        }
        if (boostButton != null) {
            // Enabled only while at least one app is selected; the label is formatted from one
            // string plus the number and unit.
            boostButton.setEnabled(selectedCount != 0);
            boostButton.setText(getString(2131886342,
                    getString(2131886317), parts[0], parts[1]));
        }


    }
}
