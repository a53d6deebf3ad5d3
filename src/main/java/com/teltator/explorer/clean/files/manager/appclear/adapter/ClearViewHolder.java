/*
 * A holder that caches child views by id in a SparseArray, so later binds of a recycled row skip
 * findViewById; setText returns the holder for chaining.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表通用的 ViewHolder，按 id 缓存子 View
 */
public class ClearViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ClearViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A missing id is looked up again on each call, since a cached null reads as a miss.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public ClearViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }
}
