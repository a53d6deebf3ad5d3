package com.teltator.explorer.clean.files.manager.utils;

import java.io.File;

/**
 * Sizes and removal of files and folders, used by the junk scanners and cleaners.
 */
public class FileUtils {

    /**
     * Size of a file, or of everything inside a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getPathSize(String path) {
        return path == null ? 0L : getFileSize(new File(path));
    }

    /**
     * Same as {@link #getPathSize(String)}.
     */
    public static long getSize(String path) {
        return getPathSize(path);
    }

    /**
     * Deletes a file, or a folder with everything inside it.
     *
     * @return whether it is gone
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Same as {@link #deleteFile(File)}.
     */
    public static boolean delete(File file) {
        return deleteFile(file);
    }
}
