/*
 * Screen that scans the device's photos for near-duplicates, lists the groups and deletes the
 * photos the user ticks. onCreate hands a ScanTask in "init_photo_data" mode to TaskRunner; the
 * task groups photos with ImageHasher, preselects all but the largest in each group and posts a
 * ScanResult to the main-looper handler, which stores it and calls refreshUi. The clean button
 * runs a ScanTask in "clean_photo" mode whose deletion callback posts the filtered groups back
 * through the same handler. selectedSize is the byte total shown on the clean button, adjusted by
 * adapter deltas and reset by select-all and by each result.
 */
package com.manager.file.similar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.R;
import com.manager.file.content.ContentManager;
import com.manager.file.similar.model.PhotoGroup;
import com.manager.file.similar.model.ScanResult;
import com.manager.file.similar.model.SimilarPhoto;
import com.manager.file.util.FileSizeFormatUtil;
import com.manager.file.util.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimilarActivity extends AppCompatActivity {
    /**
     * Replaced wholesale by each ScanResult; GroupAdapter and the clean task receive this list
     * itself.
     */
    private List<PhotoGroup> groups = new ArrayList<>();
    private RecyclerView groupList;
    private GroupAdapter groupAdapter;
    private ImageView selectAllButton;
    private Button cleanButton;
    /**
     * Bytes currently ticked across all groups; cleaning only starts while this is above 0.
     */
    private long selectedSize;
    //Mark the redundant photos
    private HashMap<Integer, List<Integer>> selectedIndexes = new HashMap<>();
    private ScanTask scanTask;
    private ScanResult scanResult;
    /**
     * Starts true because the initial scan arrives with its default picks already ticked.
     */
    private boolean allSelected = true;
    private RelativeLayout contentLayout;
    private ImageView emptyView;
    private ImageView backButton;
    private ProgressBar progressBar;


    /**
     * Runs after every ScanResult. It recreates the adapter and re-attaches every listener, so the
     * list shows the replaced groups field instead of an old reference.
     */
    private void refreshUi() {
        // An empty result hides the list area and shows the empty image instead.
        if (groups.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                toggleSelectAll();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        groupList.setLayoutManager(layoutManager);

        groupAdapter = new GroupAdapter(this, groups);
        groupList.setAdapter(groupAdapter);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The running total, not a fresh scan of the flags, decides whether deleting may
                // start.
                if (selectedSize > 0) {
                    scanTask = new ScanTask(SimilarActivity.this, handler, "clean_photo");
                    // The task gets the live groups, so it deletes what is ticked at the moment of
                    // the tap.
                    scanTask.setSelectedGroups(groups);
                    TaskRunner.execute(scanTask);
                } else {
                    ContentManager.showToast(SimilarActivity.this, "please select photo");
                }
            }
        });

        groupAdapter.setOnSelectedSizeListener(new GroupAdapter.OnSelectedSizeListener() {
            @Override
            public void onSelectedSizeChanged(long sizeDelta) {
                // sizeDelta is a signed delta from one toggle, not a total. For example, 2,000,000
                // bytes selected and a 500,000-byte photo deselected gives 1,500,000.
                selectedSize = selectedSize + sizeDelta;
                cleanButton.setText(getString(R.string.j) + FileSizeFormatUtil.formatSize(selectedSize));
            }
        });

        // Shows the total taken from the ScanResult, or 0 after a clean, before any toggle
        // happens.
        cleanButton.setText(getString(R.string.j) + FileSizeFormatUtil.formatSize(selectedSize));
    }

    private void bindViews() {
        backButton = findViewById(R.id.D);
        groupList = findViewById(R.id.r0);
        selectAllButton = findViewById(R.id.L);
        cleanButton = findViewById(R.id.d);
        contentLayout = findViewById(R.id.t0);
        emptyView = findViewById(R.id.H);
        progressBar = findViewById(R.id.o0);
    }

    /**
     * Flips the state and then applies it, so the first tap after a scan clears every tick.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            selectAllButton.setImageResource(R.drawable.A);
            allSelected = true;
        } else {
            selectAllButton.setImageResource(R.drawable.B);
            allSelected = false;
        }
        applySelection(allSelected);
    }

    /**
     * Rebuilds selectedSize from scratch instead of adjusting it. Example: default indexes {0: [1,
     * 2]} with sizes 100, 300 and 200 tick photos 1 and 2 and give 500.
     */
    private void applySelection(boolean selected) {
        selectedSize = 0;
        if (selected) {
            for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                List<Integer> preselectedIndexes = selectedIndexes.get(groupIndex);
                PhotoGroup photoGroup = groups.get(groupIndex);
                List<SimilarPhoto> photos = photoGroup.getPhotos();
                for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                    SimilarPhoto photo = photos.get(photoIndex);
                    // A group with no entry in the map gets no ticks from this pass.
                    if (preselectedIndexes != null && preselectedIndexes.contains(photoIndex)) {
                        photo.setSelected(true);
                        selectedSize = selectedSize + photo.getSize();
                    }
                }
            }
        } else {
            for (PhotoGroup group : groups) {
                for (SimilarPhoto photo : group.getPhotos()) {
                    photo.setSelected(false);
                }
            }
        }

        cleanButton.setText(getString(R.string.j) + FileSizeFormatUtil.formatSize(selectedSize));
        // Redraws every row so that each grid rebinds and its icons and labels follow the new
        // flags.
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        // handler is an instance field initializer, so it is already set when onCreate runs even
        // though it is declared below.
        scanTask = new ScanTask(SimilarActivity.this, handler, "init_photo_data");
        TaskRunner.execute(scanTask);
        // Views are looked up after the scan starts. refreshUi, which uses them, only runs from a
        // message on the main looper, and that message cannot be handled before onCreate returns.
        bindViews();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A result that arrives after the screen is gone is dropped instead of touching its
            // views.
            if (SimilarActivity.this.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                //init data from local
                case 2105955:
                    // Result of the initial scan; the groups, the default picks and their byte
                    // total all come from it.
                    if (msg.obj instanceof ScanResult) {
                        scanResult = (ScanResult) msg.obj;
                        groups = scanResult.getGroups();
                        selectedIndexes = scanResult.getSelectedIndexes();
                        selectedSize = scanResult.getSelectedSize();
                        refreshUi();
                    }
                    break;

                //cleaned the selected photos
                case 2105956:
                    if (msg.obj instanceof ScanResult) {
                        scanResult = (ScanResult) msg.obj;
                        groups = scanResult.getGroups();
                        selectedIndexes = scanResult.getSelectedIndexes();
                        // The cleaned result carries no size, so the total restarts at 0.
                        selectedSize = 0;
                        refreshUi();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discards any result still queued so it is not delivered after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Runs one of two jobs, picked by mode, and reports back only by posting a Message to handler;
     * each instance here is created for a single run.
     */
    static class ScanTask implements Runnable {
        private Context context;
        private Handler handler;
        private String mode;
        /**
         * Collects the groups with more than one photo during the initial scan.
         */
        private List<PhotoGroup> groups = new ArrayList<>();
        private List<PhotoGroup> selectedGroups = new ArrayList<>();

        public ScanTask(Context context, Handler handler, String mode) {
            this.context = context;
            this.handler = handler;
            this.mode = mode;
        }

        public void setSelectedGroups(List<PhotoGroup> selectedGroups) {
            this.selectedGroups = selectedGroups;
        }

        @Override
        public void run() {
            switch (mode) {
                case "init_photo_data":
                    List<SimilarPhoto> photos = PhotoLoader.loadPhotos(context);
                    List<PhotoGroup> similarGroups = ImageHasher.groupSimilar(context, photos);
                    // Single-photo groups are dropped only after preselection, so only groups with
                    // something to compare reach the screen.
                    similarGroups = SimilarUtils.applyDefaultSelection(similarGroups);
                    ScanResult scanResult = new ScanResult();
                    for (int i = 0; i < similarGroups.size(); i++) {
                        if (similarGroups.get(i).getPhotos().size() > 1) {
                            groups.add(similarGroups.get(i));
                        }
                    }
                    // Records, for each surviving group, the indexes ticked by default and their
                    // total size for the activity.
                    scanResult = SimilarUtils.markRedundant(scanResult, groups);
                    Message message = new Message();
                    message.what = 2105955;
                    message.obj = scanResult;
                    handler.sendMessage(message);
                    break;
                case "clean_photo":
                    List<String> selectedPaths = SimilarUtils.collectSelectedPaths(selectedGroups);
                    // Nothing ticked means no deletion and no message.
                    if (selectedPaths.size() == 0) {
                        return;
                    }
                    // The result is posted from inside the callback, so the screen changes only
                    // after the file manager reports which paths went away.
                    ContentManager.getInstance().getFileManager().deleteFiles(selectedPaths, context, new ResultCallback() {
                        @Override
                        public void onResult(List<String> deletedPaths) {
                            // Nothing was deleted: no message is posted, and the screen stays as it is.
                            if (deletedPaths.size() == 0) {
                                return;
                            }
                            ScanResult result = new ScanResult();
                            // Only paths listed in deletedPaths are removed from the groups; any
                            // other photo stays listed.
                            ScanResult filteredResult = SimilarUtils.filterGroups(deletedPaths, selectedGroups, result);
                            Message message = new Message();
                            message.what = 2105956;
                            message.obj = filteredResult;
                            handler.sendMessage(message);
                        }
                    });

                    break;
            }

        }
    }

}
