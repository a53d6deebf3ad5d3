/*
 * Shows every item of one group from the home list in a four-column grid, and lets the user open
 * an item or select items to delete or restore. The category decides whether groups come from the
 * scanned files or from the trash index in FileCleaner, and the group index from the intent picks
 * one of them. reloadGroup repeats that lookup after the detail screen returns RESULT_OK.
 * Selection mode is one flag that setSelectionMode keeps in step with the menu title, the bottom
 * bar and the adapter. It is entered by a long press or the menu item, and back leaves it before
 * leaving the screen.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static com.teltator.explorer.clean.files.manager.StringDecoder.decode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.scan.model.FileCleaner;
import com.teltator.explorer.clean.files.manager.scan.model.FileGroup;
import com.teltator.explorer.clean.files.manager.common.DialogUtils;
import com.safedk.android.utils.Logger;

import java.util.List;

public class SafePhotoMoreFromHomeActivity extends AppCompatActivity {

    private String category;
    private PhotoAdapter adapter;
    private boolean selectionMode = false;
    /**
     * Index of the shown group, read once from the intent and reused by reloadGroup and by the
     * detail intent.
     */
    private int selectedIndex;
    private View selectionBar;
    private View deleteButton;
    private View restoreButton;
    /**
     * Captured in onCreateOptionsMenu. setSelectionMode reads it, so that method only works after
     * the menu has been created.
     */
    private Menu menu;

    /**
     * Looks the group up again by the stored index instead of reusing the old list, so changes
     * made in the detail screen appear. An unknown category leaves the adapter unchanged.
     */
    public void reloadGroup() {
        List<FileGroup> groups = null;
        if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getScannedFiles();
        } else if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getTrashIndexGroups();
        } else {
            return;
        }
        adapter.setItems(groups.get(selectedIndex).files);
    }

    public void setSelectionMode(boolean selection) {
        // The assignment stores the new state and tests it in one step. True sets the cancel title
        // and shows the bar; false restores the select title and hides the bar.
        if (selectionMode = selection) {
            menu.findItem(R.id.action_choose).setTitle(R.string.menu_select_cancel);
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            menu.findItem(R.id.action_choose).setTitle(R.string.menu_select_photos);
            selectionBar.setVisibility(View.GONE);
        }
        adapter.setSelectionMode(selection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with RESULT_OK triggers a reload; a cancelled detail screen keeps the
        // current items.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                reloadGroup();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, and only a second press closes the screen.
        if (selectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_more_from_files);
        Intent intent = getIntent();
        category = intent.getStringExtra(decode(""));
        if (TextUtils.isEmpty(category)) {
            category = decode("");
        }
        Toolbar toolbar = findViewById(R.id.more_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // One category key titles the bar as photos; every other value titles it as videos.
            if (TextUtils.equals(category, decode(""))) {
                actionBar.setTitle(R.string.safe_tab_photo);
            } else {
                actionBar.setTitle(R.string.safe_tab_video);
            }
        }
        List<FileGroup> groups = null;
        if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getScannedFiles();
        } else if (TextUtils.equals(category, decode(""))) {
            groups = FileCleaner.getInstance().getTrashIndexGroups();
        } else {
            return;
        }
        // Defaults to 0 when the extra is missing; an index outside the group list makes get
        // throw.
        selectedIndex = intent.getIntExtra(decode(""), 0);
        // Passing null for the preselection means nothing starts selected, unlike the add flow,
        // which receives preselected positions.
        adapter = new PhotoAdapter(this, category, groups.get(selectedIndex).files, null, new PhotoAdapter.PhotoListener() {
            @Override
            public void onSelectionCountChanged(int count) {
                // Delete and restore take clicks only while at least one item is selected; for
                // example, a count of 2 enables both and a count of 0 disables both.
                if (count > 0) {
                    deleteButton.setClickable(true);
                    restoreButton.setClickable(true);
                } else {
                    deleteButton.setClickable(false);
                    restoreButton.setClickable(false);
                }
            }

            @Override
            public void onEmptyStateChanged(boolean isNotEmpty) {
                // An empty group disables both actions; a non-empty group leaves their state to
                // the count callback.
                if (!isNotEmpty) {
                    deleteButton.setClickable(false);
                    restoreButton.setClickable(false);
                }
            }

            @Override
            public void onLongPress() {
                // A long press can only enter selection mode; it never leaves it.
                if (!selectionMode) {
                    setSelectionMode(true);
                }
            }

            @Override
            public void onPhotoClicked(int position) {
                Intent intent = new Intent(SafePhotoMoreFromHomeActivity.this, SafePhotoDetailActivity.class);
                intent.putExtra(decode(""), category);
                intent.putExtra(decode(""), selectedIndex);
                intent.putExtra(decode(""), position);
                // Uses request code 1000, which onActivityResult checks, so returning from the
                // detail screen with RESULT_OK reloads the group.
                startActivityForResultLogged(SafePhotoMoreFromHomeActivity.this, intent, 1000);
            }
        });
        adapter.setSelectionMode(false);
        RecyclerView photoList = findViewById(R.id.more_photo_list);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        photoList.setHasFixedSize(true);
        photoList.setAdapter(adapter);
        selectionBar = findViewById(R.id.more_selection_bar);
        // Hidden at the start to match selectionMode being false.
        selectionBar.setVisibility(View.GONE);
        deleteButton = findViewById(R.id.more_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The selection is read before the dialog opens. After confirmation, the same list
                // is deleted through FileCleaner and then removed from the adapter. An empty
                // selection shows no dialog.
                List selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    DialogUtils.showConfirmDialog(SafePhotoMoreFromHomeActivity.this,
                            new Runnable() {
                        @Override
                        public void run() {
                            FileCleaner.getInstance().deleteFiles(selected);
                            adapter.removePhotos(selected);
                        }
                    });
                }
            }
        });
        restoreButton = findViewById(R.id.more_restore);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Works like delete, but uses the second confirmation dialog and restores the
                // selected files from the trash before removing them from the grid.
                List selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    DialogUtils.showSecondConfirmDialog(SafePhotoMoreFromHomeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            FileCleaner.getInstance().restoreFromTrash(selected);
                            adapter.removePhotos(selected);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_choose) {
            // The menu item toggles selection mode, and setSelectionMode updates its own title to
            // match.
            if (!selectionMode) {
                setSelectionMode(true);
            } else {
                setSelectionMode(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Logs the call through SafeDK, then starts the activity if there is an intent.
    private static void startActivityForResultLogged(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
