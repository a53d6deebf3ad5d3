/*
 * Lets the user pick items from one group of images or videos, with every cell in selection mode,
 * and returns the chosen positions to the caller. onCreate reads the category and the group index
 * from the intent and takes that group's files from the FileCleaner singleton. It then seeds the
 * PhotoAdapter with any positions the caller preselected. The adapter's count callback drives the
 * counter text and whether the confirm button takes clicks. Confirm sends back the group index and
 * the selected positions with RESULT_OK.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static com.teltator.explorer.clean.files.manager.StringDecoder.decode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.scan.model.FileCleaner;
import com.teltator.explorer.clean.files.manager.scan.model.FileGroup;
import com.teltator.explorer.clean.files.manager.scan.model.ScanFile;
import com.teltator.explorer.clean.files.manager.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SafePhotoMoreFromAddActivity extends AppCompatActivity {

    private String category;
    private List<ScanFile> photos;
    private PhotoAdapter adapter;
    private View confirmButton;
    private TextView countText;
    private AppCompatImageView selectAllButton;
    /**
     * Toggle state for the select-all button, flipped on each tap of that button only.
     */
    private boolean allSelected;

    private void showSelectedCount(int count) {
        countText.setText(getResources().getString(R.string.safe_photo_selected_count, count));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_safe_photo_more);
        Intent intent = getIntent();
        category = intent.getStringExtra(decode(""));
        // A missing or empty category falls back to a default key before it is compared with the
        // two known keys below.
        if (TextUtils.isEmpty(category)) {
            category = decode("");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        List<FileGroup> groups = null;
        // A category matching neither key returns here, before the list, the buttons and the
        // counter are set up.
        if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getImageGroups();
        } else if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getVideoGroups();
        } else {
            return;
        }
        // Defaults to 0 when the extra is missing; an index outside the group list makes get throw
        // IndexOutOfBoundsException.
        int index = intent.getIntExtra(decode(""), 0);
        photos = groups.get(index).files;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(FileUtils.getFileName(groups.get(index).directory));
        }
        // Positions preselected by the caller. A missing extra becomes an empty list, so the
        // adapter and the initial counter still work, starting at 0.
        List<Integer> selectedIndex = intent.getIntegerArrayListExtra(decode(""));
        if (selectedIndex == null) {
            selectedIndex = new ArrayList<>();
        }
        adapter = new PhotoAdapter(this, category, photos, selectedIndex, new PhotoAdapter.PhotoListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                if (count > 0) {
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setClickable(false);
                }
                showSelectedCount(count);
            }

            @Override
            public void onEmptyStateChanged(boolean isNotEmpty) {

            }

            @Override
            public void onLongPress() {

            }

            @Override
            public void onPhotoClicked(int position) {

            }
        });
        // Selection mode is on from the start, because this screen only chooses items.
        adapter.setSelectionMode(true);
        RecyclerView photoList = findViewById(R.id.photo_list);
        // Four columns per row.
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoList.setHasFixedSize(true);
        photoList.setAdapter(adapter);
        confirmButton = findViewById(R.id.select_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Confirm does nothing when no item is selected. Otherwise it returns the same
                // group index it was opened with, so the caller can map the returned positions
                // back to that group.
                List selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra(decode(""), index);
                    data.putIntegerArrayListExtra(decode(""), adapter.getSelectedPositions());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        countText = findViewById(R.id.select_count);
        // The counter is first set from the preselected list; for example, three preselected
        // indices show a count of 3 before any tap.
        showSelectedCount(selectedIndex.size());
        selectAllButton = findViewById(R.id.send_to_safe);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The first tap selects every item and shows the checked icon; the next tap clears
                // all selections and shows the unchecked icon.
                allSelected = !allSelected;
                if (allSelected) {
                    adapter.selectAll();
                    selectAllButton.setImageResource(R.drawable.photo_checked);
                } else {
                    adapter.clearSelection();
                    selectAllButton.setImageResource(R.drawable.photo_uncheck);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
