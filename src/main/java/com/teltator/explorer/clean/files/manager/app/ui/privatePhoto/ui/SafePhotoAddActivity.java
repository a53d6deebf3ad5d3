/*
 * Lets the user pick photos or videos, grouped as FileGroup lists, and hands the chosen files to
 * FileCleaner. LoadTask queries the groups for the category in the background and gives them to
 * GroupAdapter. The adapter reports selection and empty state back through its listener, which
 * updates the count label, the confirm button and the empty view. A group's selection can be
 * edited in SafePhotoMoreFromAddActivity and comes back through onActivityResult. Confirming runs
 * MoveTask, which calls FileCleaner.moveToTrash on the selection, then sets RESULT_OK and
 * finishes.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static com.teltator.explorer.clean.files.manager.StringDecoder.decode;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.scan.model.FileCleaner;
import com.teltator.explorer.clean.files.manager.scan.model.FileGroup;
import com.teltator.explorer.clean.files.manager.scan.model.ScanFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择照片或视频移入保险箱；一组超过八项时在 SafePhotoMoreFromAddActivity 里选
 */
public class SafePhotoAddActivity extends AppCompatActivity {

    /**
     * Request code that ties the result of SafePhotoMoreFromAddActivity back to onActivityResult.
     */
    private static final int REQUEST_MORE = 1003;

    /**
     * Category key read from the intent; it picks the toolbar title and which query LoadTask runs.
     */
    private String category;
    private GroupAdapter adapter;
    private View confirmButton;
    private TextView countText;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jk_activity_safe_photo_add);

        category = getIntent().getStringExtra(decode(""));
        // A missing or empty extra falls back to a default key.
        if (TextUtils.isEmpty(category)) {
            category = decode("");
        }

        Toolbar toolbar = findViewById(R.id.jk_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only an exact match with one key gives the photo title; any other category shows the
            // video title.
            actionBar.setTitle(TextUtils.equals(category, decode(""))
                    ? R.string.safe_tab_photo : R.string.safe_tab_video);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        countText = findViewById(R.id.jk_select_count);
        emptyView = findViewById(R.id.jk_empty);
        confirmButton = findViewById(R.id.jk_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                List<ScanFile> selected = adapter.getSelectedItems();
                // An empty selection does nothing; otherwise the button is disabled first so a
                // second tap cannot start another MoveTask while one runs.
                if (!selected.isEmpty()) {
                    confirmButton.setEnabled(false);
                    new MoveTask(SafePhotoAddActivity.this, selected).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        adapter = new GroupAdapter(this, category, new GroupAdapter.GroupListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                showSelectedCount();
            }

            @Override
            public void onEmptyStateChanged(boolean isNotEmpty) {
                emptyView.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPhotoClicked(int groupPosition, int position) {
            }

            @Override
            public void onMoreClicked(int groupPosition, ArrayList<Integer> selected) {
                Intent intent = new Intent(SafePhotoAddActivity.this, SafePhotoMoreFromAddActivity.class);
                intent.putExtra(decode(""), category);
                intent.putExtra(decode(""), groupPosition);
                intent.putIntegerArrayListExtra(decode(""), selected);
                startActivityForResult(intent, REQUEST_MORE);
            }

            @Override
            public void onLongPress() {
            }
        });
        // Selection mode is turned on before the list shows any data.
        adapter.setSelectionMode(true);
        RecyclerView groupList = findViewById(R.id.jk_group_list);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setAdapter(adapter);
        showSelectedCount();

        new LoadTask(this, category).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showSelectedCount() {
        // Reads zero while the adapter is not yet assigned; the confirm button is enabled only for
        // a count above zero.
        int count = adapter == null ? 0 : adapter.countSelected();
        countText.setText(getResources().getString(R.string.safe_photo_selected_count, count));
        confirmButton.setEnabled(count > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result with data is used; a cancelled screen leaves the current
        // selection untouched.
        if (requestCode == REQUEST_MORE && resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra(decode(""), 0);
            ArrayList<Integer> positions = data.getIntegerArrayListExtra(decode(""));
            // The returned group index is checked against adapter.getItemCount() before
            // setGroupSelection replaces that group's selection with the returned positions.
            if (positions != null && index >= 0 && index < adapter.getItemCount()) {
                adapter.setGroupSelection(index, positions);
                showSelectedCount();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 读取相册中的照片或视频，按目录分组 */
    static final class LoadTask extends AsyncTask<Object, Object, List<FileGroup>> {
        /**
         * Held weakly so a pending load does not keep a closed activity alive; onPostExecute drops
         * the result when the activity is gone or finishing.
         */
        private final WeakReference<SafePhotoAddActivity> activityRef;
        private final String category;

        LoadTask(SafePhotoAddActivity activity, String category) {
            this.activityRef = new WeakReference<>(activity);
            this.category = category;
        }

        @Override
        protected List<FileGroup> doInBackground(Object... params) {
            // A category that matches neither key returns null, which is passed to setGroups as
            // is.
            if (TextUtils.equals(category, decode(""))) {
                return FileCleaner.getInstance().queryImages();
            } else if (TextUtils.equals(category, decode(""))) {
                return FileCleaner.getInstance().queryVideos();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<FileGroup> groups) {
            SafePhotoAddActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.adapter.setGroups(groups);
            activity.showSelectedCount();
        }
    }

    /** 把选中的文件移入保险箱 */
    static final class MoveTask extends AsyncTask<Object, Object, Integer> {
        private final WeakReference<SafePhotoAddActivity> activityRef;
        private final List<ScanFile> files;

        MoveTask(SafePhotoAddActivity activity, List<ScanFile> files) {
            this.activityRef = new WeakReference<>(activity);
            this.files = files;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Runs off the main thread; onPostExecute does not use the returned count.
            return FileCleaner.getInstance().moveToTrash(files);
        }

        @Override
        protected void onPostExecute(Integer moved) {
            SafePhotoAddActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // If the activity is already gone, the move has still happened but no result is set.
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }
}
