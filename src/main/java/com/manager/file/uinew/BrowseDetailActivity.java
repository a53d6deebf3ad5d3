/*
 * Shows a filterable list of media files from FileQueries, in a linear or two-column grid layout,
 * with optional type tabs and a sort dialog. onCreate reads the title, the query types and the
 * optional tab labels and suffixes from the intent, then initViews wires the buttons, builds the
 * tabs and installs an empty adapter. Each onResume and each sort choice calls loadFiles, whose
 * callback keeps the result in fileList and redraws it through showCurrentFiles. showCurrentFiles
 * filters by the selected tab's suffix string before showFiles hands the list to the adapter. A
 * static ViewReadyListener gets the header's container once per instance and is cleared in
 * onDestroy.
 */
package com.manager.file.uinew;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.manager.file.FileListener;
import com.manager.file.R;
import com.manager.file.content.ZFileBean;
import com.manager.file.query.FileQueries;
import com.manager.file.ui.dialog.SortDialog;
import com.manager.file.ui.filelist.FileAdapter;

import java.util.ArrayList;
import java.util.List;

public class BrowseDetailActivity extends AppCompatActivity {
    private FileAdapter adapter;
    ImageView backButton;
    TabLayout tabLayout;
    TextView titleView;
    private static final String logTag = BrowseDetailActivity.class.getSimpleName();
    /**
     * Static hook read when the header first attaches to a window; onDestroy resets it to null, so
     * it has to be set again before another instance can report its header.
     */
    public static ViewReadyListener readyListener = null;
    private String[] queryTypes = null;
    /**
     * Tab labels and suffix strings are paired by index: tab position i filters by
     * showTypesSuffix[i]. Both stay null unless the intent carries show_types.
     */
    private String[] showTypes = null;
    private String[] showTypesSuffix = null;
    /**
     * Together with sortOrder this starts as newest-modified-first until the sort dialog changes
     * it, and every loadFiles call uses the current pair.
     */
    private String sortColumn = MediaStore.MediaColumns.DATE_MODIFIED;
    private int sortOrder = ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
    ViewGroup headerView;
    /**
     * Keeps readyListener to one call even when the header is detached and reattached, as happens
     * when a layout toggle installs a new adapter.
     */
    private boolean headerAttached = false;
    protected RecyclerView.LayoutManager layoutManager;
    private ImageView layoutToggleButton;
    protected LayoutManagerType layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
    ImageView emptyView;
    /**
     * Last non-empty query result; tab switches and layout toggles redraw from it without querying
     * again.
     */
    private List<ZFileBean> fileList = new ArrayList();
    private String titleName = null;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    ImageView sortButton;
    /**
     * This and directionCheckedId are handed back to SortDialog so it reopens with the previous
     * choice checked.
     */
    private int sortCheckedId = R.id.v1;

    /**
     * Ends any loading state and replaces the adapter's data. The empty view is shown for null or
     * size 0, so a tab with no matching files shows it even when fileList has items.
     */
    public void showFiles(List<ZFileBean> files) {
        this.progressBar.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.adapter.setData(files);
        this.emptyView.setVisibility((files == null || files.size() <= 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Refresh is true because applyLayoutType installs a new, empty adapter that must be refilled
     * from fileList.
     */
    private void toggleLayout() {
        if (this.layoutType == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            this.layoutType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        } else {
            this.layoutType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        applyLayoutType(this.layoutType, true);
    }

    /**
     * Keeps the files whose suffix occurs in the tab's suffix string and shows them, or shows
     * every file for a wildcard tab.
     */
    private void filterByType(String showTypeSuffix) {
        if (showTypeSuffix.contains("*")) {
            showFiles(this.fileList);
            return;
        }
        List<ZFileBean> res = new ArrayList<>();
        for (ZFileBean bean : this.fileList) {
            // Membership is a substring test on the whole string: for the suffix string "jpg,png",
            // a bean whose suffix is "png" is kept.
            if (showTypeSuffix.contains(bean.getFileSuffix())) {
                res.add(bean);
            }
        }
        showFiles(res);
    }

    /**
     * Chooses the filter from the selected tab. It falls back to the full list when there are no
     * tabs or no suffixes, when no tab is selected (position -1), or when the position is past the
     * end of the suffix array.
     */
    private void showCurrentFiles() {
        if (this.showTypes != null && this.showTypes.length > 0 && this.showTypesSuffix != null) {
            int pos = this.tabLayout.getSelectedTabPosition();
            if (pos >= 0 && pos < this.showTypesSuffix.length) {
                filterByType(this.showTypesSuffix[pos]);
                return;
            }
        }
        showFiles(this.fileList);
    }

    private void initViews() {
        this.backButton = findViewById(R.id.F);
        this.titleView = findViewById(R.id.A0);
        this.recyclerView = findViewById(R.id.f);
        this.layoutToggleButton = findViewById(R.id.G);
        this.progressBar = findViewById(R.id.a0);
        this.tabLayout = findViewById(R.id.g);
        this.emptyView = findViewById(R.id.e);
        this.sortButton = findViewById(R.id.K);
        this.sortButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Tracker.onClick(v);
                BrowseDetailActivity.this.showSortDialog();
            }
        });
        // Inflated without a parent so the adapter can place it as the list header; only the
        // linear layout uses it.
        this.headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.s, null);
        // Hands the header's container to the static listener the first time the header is attached.
        this.headerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View v) {
                if (BrowseDetailActivity.readyListener != null && !BrowseDetailActivity.this.headerAttached) {
                    BrowseDetailActivity.this.headerAttached = true;
                    BrowseDetailActivity.readyListener.onViewReady(BrowseDetailActivity.this, BrowseDetailActivity.this.headerView.findViewById(R.id.a));
                }
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View v) {
            }
        });
        this.layoutToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Tracker.onClick(v);
                BrowseDetailActivity.this.toggleLayout();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Tracker.onClick(v);
                BrowseDetailActivity.this.finish();
            }
        });
        // No refresh here: nothing is loaded yet, and onResume's loadFiles fills the list
        // afterwards.
        applyLayoutType(this.layoutType, false);
        if (this.titleName != null) {
            this.titleView.setText(this.titleName);
        }
        // Tabs appear only when the intent supplied labels; otherwise the tab bar keeps its layout
        // visibility and showCurrentFiles shows everything.
        if (this.showTypes != null && this.showTypes.length > 0) {
            this.tabLayout.setVisibility(View.VISIBLE);
            final List<TabLayout.Tab> tabs = new ArrayList<>();
            for (String showType : this.showTypes) {
                TabLayout.Tab tab = this.tabLayout.newTab().setText(showType);
                tabs.add(tab);
                this.tabLayout.addTab(tab);
            }
            this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
                public void onTabSelected(TabLayout.Tab tab) {
                    // The index in the captured tabs list matches the order the labels were added,
                    // so it is also the suffix index.
                    int pos = tabs.indexOf(tab);
                    Log.d(BrowseDetailActivity.logTag, "onTabSelected: " + pos);
                    // A tab with no suffix at its position leaves the current display unchanged.
                    if (pos >= 0 && pos < BrowseDetailActivity.this.showTypesSuffix.length) {
                        BrowseDetailActivity.this.filterByType(BrowseDetailActivity.this.showTypesSuffix[pos]);
                    }
                }

                @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * Does nothing without query types. The progress bar is shown only while no files are held, so
     * a reload on resume keeps the old list visible until the callback arrives.
     */
    private void loadFiles(final String sort, final int order) {
        if (this.queryTypes == null) {
            return;
        }
        if (this.fileList.size() == 0) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        FileQueries.queryFiles(this, this.queryTypes, sort, order, -1, new FileListener() {

            @Override // com.manager.file.FileListener
            public void onFilesLoaded(List<ZFileBean> fileBeans) {
                // A null or empty result keeps the previous fileList, so the empty view appears
                // only if nothing was ever loaded or the tab filter matches nothing.
                if (fileBeans != null && !fileBeans.isEmpty()) {
                    BrowseDetailActivity.this.fileList = fileBeans;
                }
                BrowseDetailActivity.this.showCurrentFiles();
            }
        });
    }

    /**
     * Each call builds a new layout manager and a new adapter over an empty list: linear with the
     * header, or a 2-column grid without it. The adapter stays empty until showCurrentFiles runs,
     * which the refresh flag controls.
     */
    private void applyLayoutType(LayoutManagerType type, boolean refresh) {
        if (type == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            this.layoutManager = new LinearLayoutManager(this);
            this.adapter = new FileAdapter(this, R.layout.t, new ArrayList());
            this.layoutToggleButton.setImageResource(R.drawable.w);
            this.adapter.setHeaderView(this.headerView);
        } else {
            this.layoutManager = new GridLayoutManager(this, 2);
            this.adapter = new FileAdapter(this, R.layout.u, new ArrayList());
            this.layoutToggleButton.setImageResource(R.drawable.x);
            this.adapter.setHeaderView(null);
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        if (refresh) {
            showCurrentFiles();
        }
    }

    private int directionCheckedId = R.id.r1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        if (getIntent() != null) {
            this.titleName = getIntent().getStringExtra("title_name");
            this.queryTypes = getIntent().getStringArrayExtra("query_types");
            // Suffixes are read only when show_types is present, so tabs and their suffixes arrive
            // together.
            if (getIntent().getExtras().containsKey("show_types")) {
                this.showTypes = getIntent().getStringArrayExtra("show_types");
                this.showTypesSuffix = getIntent().getStringArrayExtra("show_types_suffix");
            }
        }
        // Runs after the extras are read, because initViews uses titleName and showTypes.
        initViews();
    }

    private void showSortDialog() {
        String tag = SortDialog.class.getSimpleName();
        SortDialog dialog = SortDialog.newInstance(this.sortCheckedId, this.directionCheckedId);
        dialog.show(getSupportFragmentManager(), tag);
        dialog.setOnSortListener(new SortDialog.OnSortListener() {

            @Override // com.manager.file.ui.dialog.SortDialog.OnSortListener
            public void onSortSelected(int checkedId, int directionCheckedId) {
                BrowseDetailActivity.this.sortCheckedId = checkedId;
                BrowseDetailActivity.this.directionCheckedId = directionCheckedId;
                // Maps the checked id to a MediaStore column; an id that matches none keeps the
                // previous column.
                if (checkedId == R.id.v1) {
                    BrowseDetailActivity.this.sortColumn = MediaStore.MediaColumns.DATE_MODIFIED;
                } else if (checkedId == R.id.w1) {
                    BrowseDetailActivity.this.sortColumn = MediaStore.MediaColumns.TITLE;
                } else if (checkedId == R.id.u1) {
                    BrowseDetailActivity.this.sortColumn = MediaStore.MediaColumns.DATE_MODIFIED;
                } else if (checkedId == R.id.x1) {
                    BrowseDetailActivity.this.sortColumn = MediaStore.MediaColumns.SIZE;
                }
                // Any direction id other than the two listed falls back to descending.
                if (directionCheckedId == R.id.r1) {
                    BrowseDetailActivity.this.sortOrder = ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
                } else if (directionCheckedId == R.id.s1) {
                    BrowseDetailActivity.this.sortOrder = ContentResolver.QUERY_SORT_DIRECTION_ASCENDING;
                } else {
                    BrowseDetailActivity.this.sortOrder = ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
                }
                // Hides the list and shows progress before querying again; showFiles in the load
                // callback reverses this.
                BrowseDetailActivity.this.recyclerView.setVisibility(View.GONE);
                BrowseDetailActivity.this.progressBar.setVisibility(View.VISIBLE);
                BrowseDetailActivity.this.loadFiles(BrowseDetailActivity.this.sortColumn, BrowseDetailActivity.this.sortOrder);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the static field holding nothing from this instance once it is destroyed.
        readyListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on every resume with the current sort, so changes made while the activity
        // was in the background show up.
        loadFiles(this.sortColumn, this.sortOrder);
    }

    /**
     * Receives the activity and the header's inner container when the header first attaches.
     */
    public interface ViewReadyListener {
        void onViewReady(BrowseDetailActivity browseDetailActivity, ViewGroup headerContainer);
    }
}
