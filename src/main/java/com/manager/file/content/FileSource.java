package com.manager.file.content;

import android.content.Context;

import com.manager.file.util.DateFormatter;
import com.manager.file.util.FileSizeFormatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists one folder for the folder browser: hidden entries (names starting with '.') are left out,
 * folders come before files, and each group is sorted by name ignoring case.
 */
public class FileSource {

    /**
     * An unreadable or missing folder gives an empty list.
     */
    public List<ZFileBean> getFiles(Context context, String path) {
        List<ZFileBean> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children == null) {
            return files;
        }
        List<File> entries = new ArrayList<>();
        for (File child : children) {
            if (!child.getName().startsWith(".")) {
                entries.add(child);
            }
        }
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File entry : entries) {
            long modified = entry.lastModified();
            long size = entry.isFile() ? entry.length() : 0;
            files.add(new ZFileBean(entry.getName(), entry.isFile(), entry.getAbsolutePath(),
                    DateFormatter.format(modified), String.valueOf(modified),
                    FileSizeFormatUtil.formatSize(size), size));
        }
        return files;
    }
}
