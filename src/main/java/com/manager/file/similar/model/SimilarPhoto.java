package com.manager.file.similar.model;

/**
 * One photo from MediaStore: its row id (used for the thumbnail), path and size in bytes, the
 * average hash ImageHasher fills in, and whether it is marked for deletion.
 */
public class SimilarPhoto {
    private long id;
    private String path;
    private long size;
    private long fingerprint;
    private boolean selected;

    public SimilarPhoto(long id, String path, long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(long fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
