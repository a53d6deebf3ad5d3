/*
 * Shows external storage folders through a SelectableFileAdapter and keeps the toolbar in step
 * with it. loadPath is the single way a folder is shown; it records currentPath, which goBack,
 * delete and rename all reload from. Select mode belongs to the adapter: its count listener copies
 * the mode into selectMode and shows the action bar, and leaveSelectMode turns both off together.
 * Delete and rename work on the adapter's selected beans through the shared file operator, then
 * leave select mode and reload the current folder.
 */
package com.teltator.explorer.clean.files.manager.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.file.FileListener;
import com.manager.file.content.ContentManager;
import com.manager.file.content.ZFileBean;
import com.manager.file.query.FileQueries;
import com.manager.file.similar.ResultCallback;
import com.manager.file.ui.dialog.RenameDialog;
import com.manager.file.ui.filelist.SelectableFileAdapter;
import com.manager.file.util.FileSizeFormatUtil;
import com.teltator.explorer.clean.files.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folder browser over external storage. Tapping a folder opens it and tapping a file opens it;
 * tapping a file's select box starts select mode, where the selected files can be deleted or one
 * of them renamed. Back leaves select mode first, then goes up one folder, and closes the screen
 * at the storage root.
 */
public class BrowseFragment extends Fragment {
    private SelectableFileAdapter adapter;
    private TextView pathView;
    private TextView emptyView;
    private View actionBar;
    private TextView countView;
    private Button renameButton;
    /**
     * Set to the storage root when the view is created; goBack compares against it to decide when
     * to close the activity.
     */
    private String rootPath;
    private String currentPath;
    /**
     * Mirrors the adapter's mode as reported by the count listener, so that item taps toggle
     * selection instead of opening files.
     */
    private boolean selectMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_fragment_browse, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pathView = view.findViewById(R.id.fm_browse_path);
        emptyView = view.findViewById(R.id.fm_browse_empty);
        actionBar = view.findViewById(R.id.fm_browse_actions);
        countView = view.findViewById(R.id.fm_browse_count);
        renameButton = view.findViewById(R.id.fm_browse_rename);
        RecyclerView listView = view.findViewById(R.id.fm_browse_list);

        adapter = new SelectableFileAdapter(requireContext());
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));
        listView.setAdapter(adapter);
        adapter.setItemClickListener(new SelectableFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, ZFileBean bean) {
                // Folders always open, even in select mode; only files toggle selection there.
                if (!bean.isFile()) {
                    loadPath(bean.getFilePath());
                } else if (selectMode) {
                    adapter.onItemClick(position, bean);
                } else {
                    FileSizeFormatUtil.openFile(bean.getFilePath(), itemView);
                }
            }
        });
        adapter.setSelectCountListener(new SelectableFileAdapter.OnSelectCountListener() {
            @Override
            public void onSelectCountChanged(boolean mode, int selectCount) {
                selectMode = mode;
                actionBar.setVisibility(mode ? View.VISIBLE : View.GONE);
                countView.setText(getString(R.string.fm_browse_selected, selectCount));
                // Rename needs exactly one selection, which matches the check in showRenameDialog.
                renameButton.setEnabled(selectCount == 1);
            }
        });

        view.findViewById(R.id.fm_browse_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        view.findViewById(R.id.fm_browse_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveSelectMode();
            }
        });
        view.findViewById(R.id.fm_browse_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed.
        // It is enabled from the start and takes every back press while the view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        loadPath(rootPath);
    }

    /**
     * Lists the folder off the main thread; the result is dropped if the view is gone by then.
     */
    private void loadPath(String path) {
        // currentPath and the path label change at once, before the list arrives, so goBack
        // already works from the new folder while it loads.
        currentPath = path;
        pathView.setText(path);
        FileQueries.loadFilesByPath(requireContext(), path, new FileListener() {
            @Override
            public void onFilesLoaded(List<ZFileBean> files) {
                if (getView() == null) {
                    return;
                }
                adapter.setData(files);
                // The empty message depends only on the new list, so it hides again after moving
                // on to a non-empty folder.
                emptyView.setVisibility(files == null || files.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void goBack() {
        if (selectMode) {
            leaveSelectMode();
        } else if (currentPath != null && !currentPath.equals(rootPath)) {
            loadPath(new File(currentPath).getParent());
        } else {
            requireActivity().finish();
        }
    }

    private void leaveSelectMode() {
        selectMode = false;
        // The local flag and the adapter are both reset and the bar is hidden here directly, not
        // through the count listener.
        adapter.setSelectMode(false);
        actionBar.setVisibility(View.GONE);
    }

    private void confirmDelete() {
        // The paths are copied out before the dialog opens, so the delete uses the selection as it
        // was when the button was tapped.
        final List<String> paths = new ArrayList<>();
        for (ZFileBean bean : adapter.getSelectedBeans()) {
            paths.add(bean.getFilePath());
        }
        // With nothing selected, no dialog appears.
        if (paths.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.fm_delete_confirm, paths.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.fm_browse_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the operator's callback runs, the toast shows the size of the list
                        // it returned, select mode ends and the current folder is listed again so
                        // removed entries drop out.
                        ContentManager.getInstance().getFileOperator().deleteFiles(paths, requireContext(), new ResultCallback() {
                            @Override
                            public void onResult(List<String> deletedPaths) {
                                Toast.makeText(requireContext(), getString(R.string.fm_deleted, deletedPaths.size()), Toast.LENGTH_SHORT).show();
                                leaveSelectMode();
                                loadPath(currentPath);
                            }
                        });
                    }
                })
                .show();
    }

    private void showRenameDialog() {
        List<ZFileBean> selected = adapter.getSelectedBeans();
        // Guards against reaching this with anything other than exactly one selection.
        if (selected.size() != 1) {
            return;
        }
        final String path = selected.get(0).getFilePath();
        RenameDialog dialog = new RenameDialog();
        dialog.setListener(new RenameDialog.OnNameSelectedListener() {
            @Override
            public void onNameSelected(String name) {
                // A false result shows a failure toast, but select mode still ends and the folder
                // reloads either way.
                if (!ContentManager.getInstance().getFileOperator().rename(path, name, requireContext())) {
                    Toast.makeText(requireContext(), R.string.fm_rename_failed, Toast.LENGTH_SHORT).show();
                }
                leaveSelectMode();
                loadPath(currentPath);
            }
        });
        // Shown through the child fragment manager, so the dialog is bound to this fragment.
        dialog.show(getChildFragmentManager(), RenameDialog.class.getSimpleName());
    }
}
