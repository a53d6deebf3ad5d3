package com.manager.file.content;

/**
 * Selection settings of the folder browser: the style of the selection box (1 check box, 2 text
 * box), and the largest file (in MB) and the number of files that may be selected at once, with
 * the messages shown past them.
 */
public class ZFileConfiguration {
    private int boxStyle = 1;
    private long maxSize = 4096;
    private int maxLength = 99;
    private String maxSizeStr = "Only files smaller than 4 GB can be selected";
    private String maxLengthStr = "At most 99 files can be selected";

    public int getBoxStyle() {
        return boxStyle;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public String getMaxSizeStr() {
        return maxSizeStr;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getMaxLengthStr() {
        return maxLengthStr;
    }
}
