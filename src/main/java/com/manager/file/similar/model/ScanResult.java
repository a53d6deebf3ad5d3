package com.manager.file.similar.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The groups found, the preselected photo indexes of each group (by group index), and the total
 * size of the preselected photos.
 */
public class ScanResult {
    private List<PhotoGroup> groups = new ArrayList<>();
    private HashMap<Integer, List<Integer>> selectedIndexes = new HashMap<>();
    private long selectedSize;

    public List<PhotoGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<PhotoGroup> groups) {
        this.groups = groups;
    }

    public HashMap<Integer, List<Integer>> getSelectedIndexes() {
        return selectedIndexes;
    }

    public void setSelectedIndexes(HashMap<Integer, List<Integer>> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }
}
