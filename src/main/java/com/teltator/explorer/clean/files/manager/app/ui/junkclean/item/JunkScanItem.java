/*
 * One row of the scan progress list: a junk category with its title and icon resources, plus a
 * flag set once that category finishes scanning.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.item;

import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;

public class JunkScanItem {
    public final int titleResId;
    public final int iconResId;
    public final JunkType type;
    public boolean scanned;

    public JunkScanItem(JunkType type, int titleResId, int iconResId) {
        this.type = type;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        scanned = false;
    }
}
