/*
 * Base for junk scanners that hold a context, an item list and a finished flag. The list is the
 * reference passed in, not a copy, so items added through it appear in the caller's list. reset
 * only clears the flag and leaves the list as it is.
 */
package com.teltator.explorer.clean.files.manager.data.junk.base;

import android.content.Context;

import java.util.List;

public abstract class JunkScanner {
    protected Context context;
    protected List<JunkItem> items;
    protected boolean finished;

    /**
     * @param context   上下文
     * @param junkItems 垃圾项表
     */
    public JunkScanner(Context context, List<JunkItem> junkItems) {
        this.context = context;
        this.items = junkItems;
        this.finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset() {
        this.finished = false;
    }

}
