/*
 * Gives RecyclerView screens a base adapter: onCreateViewHolder inflates the layout the subclass
 * names for a view type into a CommonViewHolder, and onBindViewHolder takes the item at the
 * position and passes holder, item and position to bindItem. The item list is the only state, and
 * setData and clear change it and then notify the whole list, so every visible row is rebound.
 */
package com.manager.file.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list it owns. Subclasses give the layout for each view type and bind one item.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context context;
    /**
     * getData returns this live list, so changing it directly skips the notify call and the rows
     * stay stale.
     */
    private final List<T> data = new ArrayList<>();

    public CommonAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId(int viewType);

    protected abstract void bindItem(CommonViewHolder holder, T item, int position);

    /**
     * Replaces the items with a copy of the given list.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return data.get(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false the view gets the parent's layout params, but adding it is left
        // to RecyclerView.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);
    }
}
