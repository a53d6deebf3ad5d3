/*
 * RecyclerView adapter with one row per ClearableApp, showing its icon resource and name and
 * forwarding row taps to an optional OnItemClickListener. The list is kept by reference, so a
 * caller that changes it must notify the adapter itself.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.info.ClearableApp;

import java.util.List;

/**
 * 主页上可清理数据的应用列表（ApplicationClearManager.loadClearableApps 的结果）
 */
public class AppClearAdapter extends RecyclerView.Adapter<AppClearAdapter.ViewHolder> {

    private final Context context;
    private final List<ClearableApp> items;
    private OnItemClickListener onItemClickListener;

    public AppClearAdapter(Context context, List<ClearableApp> items) {
        this.context = context;
        // A null list gives zero rows.
        this.items = items;
    }

    /**
     * Setting null stops click forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.jk_item_app_clear, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClearableApp item = items.get(position);
        // loadClearableApps 把图标资源放在 iconResId，名称放在 name
        holder.icon.setImageResource(item.getIconResId());
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            Tracker.onClick(v);
            // The position is read at tap time, so a row that moved reports its current index;
            // NO_POSITION during a pending layout is ignored.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, pos);
            }
        });
    }

    /**
     * Receives the tapped row and its index in the list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.jk_app_clear_icon);
            name = itemView.findViewById(R.id.jk_app_clear_name);
        }
    }
}
