/*
 * Parcelable base for memory-model junk entries, holding type, size, icons and selection state.
 * Size starts at -1, type at APP_CACHE and selection off. Subclasses such as RunningAppInfo change
 * these in their own constructors; RunningAppInfo turns selection on.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;

public abstract class BaseJunkInfo implements Parcelable {
    protected JunkType type;
    protected long size;
    protected Drawable icon;
    protected Bitmap iconBitmap;
    private boolean selected;

    public BaseJunkInfo() {
        this.size = -1;
        this.icon = null;
        this.iconBitmap = null;
        this.selected = false;
        this.type = JunkType.APP_CACHE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
