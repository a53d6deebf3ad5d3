/*
 * Shows one photo or video held in the safe, chosen by a category and two indexes from the
 * launching Intent, and lets the user move it out of the safe or delete it for good. The item is
 * read from the group lists of the FileCleaner singleton, so the indexes must still match those
 * lists when the screen opens. An unknown category or an index out of range closes the screen at
 * once. Each action asks for confirmation, acts on a one-item list, sets RESULT_OK and finishes.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static com.teltator.explorer.clean.files.manager.StringDecoder.decode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.common.DialogUtils;
import com.teltator.explorer.clean.files.manager.common.FileUtils;
import com.teltator.explorer.clean.files.manager.scan.model.FileCleaner;
import com.teltator.explorer.clean.files.manager.scan.model.FileGroup;
import com.teltator.explorer.clean.files.manager.scan.model.ScanFile;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 保险箱中的单张照片或视频：查看、移出保险箱或彻底删除
 */
public class SafePhotoDetailActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; both confirm callbacks act on this object.
     */
    private ScanFile file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jk_activity_safe_photo_detail);

        Intent intent = getIntent();
        String category = intent.getStringExtra(decode(""));
        // A missing or empty category falls back to a default key, so the lookup below still runs.
        if (TextUtils.isEmpty(category)) {
            category = decode("");
        }
        // Both indexes default to 0 when absent, which selects the first item of the first group.
        int groupIndex = intent.getIntExtra(decode(""), 0);
        int photoIndex = intent.getIntExtra(decode(""), 0);

        List<FileGroup> groups = null;
        // Only the two recognised categories choose a list; any other value leaves groups null.
        if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getScannedFiles();
        } else if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getTrashIndexGroups();
        }
        // Every bound is checked before indexing, e.g. groupIndex 2 with two groups closes the
        // screen instead of throwing.
        if (groups == null || groupIndex < 0 || groupIndex >= groups.size()
                || photoIndex < 0 || photoIndex >= groups.get(groupIndex).files.size()) {
            finish();
            return;
        }
        file = groups.get(groupIndex).files.get(photoIndex);

        Toolbar toolbar = findViewById(R.id.jk_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(FileUtils.getFileName(file.path));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView photo = findViewById(R.id.jk_photo);
        // Glide decodes the file off the main thread and ties the load to this activity's
        // lifecycle.
        Glide.with(this).load(new File(file.path)).into(photo);

        findViewById(R.id.jk_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                DialogUtils.showSecondConfirmDialog(SafePhotoDetailActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        FileCleaner.getInstance().restoreFromTrash(Collections.singletonList(file));
                        // RESULT_OK tells the opener the item left the safe; the up arrow and back
                        // leave the default cancelled result.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        findViewById(R.id.jk_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                DialogUtils.showConfirmDialog(SafePhotoDetailActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        FileCleaner.getInstance().deleteFiles(Collections.singletonList(file));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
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
