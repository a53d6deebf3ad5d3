/*
 * Lays a grouped list out on a grid. Positions the adapter reports as full-span fill the whole
 * row, and every other position takes one column. The span lookup asks the adapter again on each
 * layout pass, so changes to the grouping take effect on the next layout.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 分组列表的网格布局：组头和组尾占满一行，子项按列排布
 */
public class GroupedGridLayoutManager extends GridLayoutManager {

    private final ClearAdapterBase adapter;

    public GroupedGridLayoutManager(Context context, int spanCount, ClearAdapterBase adapter) {
        super(context, spanCount);
        this.adapter = adapter;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With no adapter, every position takes a single column.
                if (GroupedGridLayoutManager.this.adapter != null
                        && GroupedGridLayoutManager.this.adapter.isFullSpanPosition(position)) {
                    return getSpanCount();
                }
                return 1;
            }
        });
    }
}
