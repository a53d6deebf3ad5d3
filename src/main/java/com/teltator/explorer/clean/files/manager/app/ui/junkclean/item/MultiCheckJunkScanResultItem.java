/*
 * An expandable, checkable group of junk items under one title, with helpers for the group's
 * combined size and for reading its selection.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.item;

import com.teltator.explorer.clean.files.manager.app.ui.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;

import java.util.List;

public class MultiCheckJunkScanResultItem extends MultiCheckExpandableGroup {
    public final List<JunkItem> junkItems;
    /**
     * Group-level flag changed only through setSelected; areAllSelected never reads it and checks
     * each item instead.
     */
    public boolean selected = false;

    public MultiCheckJunkScanResultItem(String title, List<JunkItem> junkItems) {
        super(title, junkItems);
        this.junkItems = junkItems;
    }

    /**
     * Null entries are skipped, so an empty list, or one holding only nulls, counts as all
     * selected.
     */
    public boolean areAllSelected() {
        for (JunkItem item : junkItems) {
            if (item != null && !item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null entries add nothing, and an empty group totals 0.
     */
    public long getTotalSize() {
        long size = 0L;
        for (JunkItem item : junkItems) {
            if (item != null) {
                size += item.getSize();
            }
        }
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
