/*
 * Carries one entry's name, kind, path and its date and size in two forms, all fixed at
 * construction with no setters. Each type check passes only the file name to FileUtils, so a
 * file's kind follows its name and not its contents.
 */
package com.manager.file.content;

import com.manager.file.util.FileUtils;

import java.io.Serializable;

/**
 * One file or folder as shown in the lists. date and size are already formatted for display;
 * originalDate holds the modification time in milliseconds as text and originalSize the size in
 * bytes. Two beans are equal when all fields are equal.
 */
public class ZFileBean implements Serializable {
    private String fileName;
    /**
     * False for a folder; FileSource gives folders a size of 0.
     */
    private boolean isFile;
    private String filePath;
    private String date;
    private String originalDate;
    private String size;
    private long originalSize;

    /**
     * Stores the values as given, with no checks; FileSource passes the modification time both
     * formatted and as the millisecond count in text.
     */
    public ZFileBean(String fileName, boolean isFile, String filePath, String date, String originalDate, String size, long originalSize) {
        this.fileName = fileName;
        this.isFile = isFile;
        this.filePath = filePath;
        this.date = date;
        this.originalDate = originalDate;
        this.size = size;
        this.originalSize = originalSize;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isFile() {
        return isFile;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDate() {
        return date;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public String getSize() {
        return size;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    /**
     * The lower-case extension without the dot, e.g. "pdf" for "a/Report.PDF"; "" when there is none.
     */
    public String getFileSuffix() {
        return FileUtils.getExtension(fileName);
    }

    public boolean isImage() {
        return FileUtils.isImage(fileName);
    }

    public boolean isVideo() {
        return FileUtils.isVideo(fileName);
    }

    public boolean isAudio() {
        return FileUtils.isAudio(fileName);
    }

    public boolean isPDF() {
        return FileUtils.isPdf(fileName);
    }

    public boolean isWord() {
        return FileUtils.isWord(fileName);
    }

    public boolean isExcel() {
        return FileUtils.isExcel(fileName);
    }

    public boolean isTxt() {
        return FileUtils.isTxt(fileName);
    }

    public boolean isPpt() {
        return FileUtils.isPpt(fileName);
    }

    public boolean isApk() {
        return FileUtils.isApk(fileName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ZFileBean)) {
            return false;
        }
        ZFileBean other = (ZFileBean) o;
        // Compares the boolean and the long directly and every string through same, so two null
        // names or paths count as equal.
        return isFile == other.isFile && originalSize == other.originalSize
                && same(fileName, other.fileName) && same(filePath, other.filePath)
                && same(date, other.date) && same(originalDate, other.originalDate)
                && same(size, other.size);
    }

    @Override
    public int hashCode() {
        // Hashes only filePath and originalSize, which equals also compares, so equal beans always
        // hash alike. The shift folds the long's high 32 bits into the int: originalSize 5 with a
        // null path gives 31 * 0 + 5 = 5.
        int result = filePath != null ? filePath.hashCode() : 0;
        result = 31 * result + (int) (originalSize ^ (originalSize >>> 32));
        return result;
    }

    private static boolean same(String a, String b) {
        // Null-safe string equality: null matches only null.
        return a == null ? b == null : a.equals(b);
    }
}
