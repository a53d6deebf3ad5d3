/*
 * Base class for one junk entry found by a scan. Subclasses supply the label, icon loading and the
 * clean action, while this class holds the size, type and selection state.
 */
package com.teltator.explorer.clean.files.manager.data.junk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 垃圾扫描,单项垃圾内容
 */
public abstract class JunkItem {

    protected JunkType type;
    protected long size;

    protected Context context;
    public long getSize() {
        return size;
    }

    /**
     * 单项垃圾Icon
     */
    protected Drawable icon;
    protected Bitmap iconBitmap;

    /**
     * 选中状态
     */
    private boolean selected;

    /**
     * 选中能力
     */
    private boolean selectable;

    /**
     * 构造函数
     */
    public JunkItem() {
        // Size starts at -1 until a subclass measures it, which keeps an unmeasured item apart
        // from a measured size of 0.
        this.size = -1;
        this.icon = null;
        this.iconBitmap = null;
        this.selected = false;
        // Items start selectable and unselected, and the type falls back to APP_CACHE unless a
        // subclass sets it.
        this.selectable = true;
        this.type = JunkType.APP_CACHE;
    }

    public abstract String getLabel();

    public abstract void loadIcon(ImageView icon);

    public abstract void clean();

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * @param selectable 该项是否可选
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * @param selected 该项是否选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
