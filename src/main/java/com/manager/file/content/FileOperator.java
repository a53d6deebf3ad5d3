package com.manager.file.content;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.manager.file.DeleteCallback;
import com.manager.file.FileOperations;
import com.manager.file.similar.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes and renames files for every screen of the file manager. Work runs on the calling thread
 * and the callback is called on that thread before the method returns. Each change is passed to
 * the media scanner so MediaStore queries stop listing removed files.
 */
public class FileOperator {

    /**
     * Deletes a file, or a folder with everything in it. A path that no longer exists counts as
     * deleted.
     */
    private static boolean deletePath(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deletePath(child);
            }
        }
        return file.delete();
    }

    private static void scan(Context context, String[] paths) {
        if (paths.length > 0) {
            MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
        }
    }

    public void delete(String filePath, Context context, DeleteCallback callback) {
        boolean deleted = deletePath(new File(filePath));
        if (deleted) {
            scan(context, new String[]{filePath});
            FileOperations.report("delete");
        }
        if (callback != null) {
            callback.onResult(deleted);
        }
    }

    /**
     * Deletes every path and reports the ones that are gone, in the order given.
     */
    public void deleteFiles(List<String> filePaths, Context context, ResultCallback callback) {
        List<String> deletedPaths = new ArrayList<>();
        for (String path : filePaths) {
            if (deletePath(new File(path))) {
                deletedPaths.add(path);
            }
        }
        scan(context, deletedPaths.toArray(new String[0]));
        if (!deletedPaths.isEmpty()) {
            FileOperations.report("delete");
        }
        if (callback != null) {
            callback.onResult(deletedPaths);
        }
    }

    /**
     * Gives the file a new name in the same folder. Fails when the name is empty, contains '/', or
     * is already taken.
     */
    public boolean rename(String filePath, String newName, Context context) {
        File file = new File(filePath);
        if (newName == null || newName.trim().isEmpty() || newName.contains("/")) {
            return false;
        }
        File target = new File(file.getParentFile(), newName.trim());
        if (target.exists() || !file.renameTo(target)) {
            return false;
        }
        scan(context, new String[]{filePath, target.getAbsolutePath()});
        FileOperations.report("rename");
        return true;
    }
}
