/*
 * Rows are inflated from the layout id given at construction, and each holder looks up its four
 * views once. Binding reads the list at the bound position and fills only the views the layout
 * has. It formats size and install time with the shared utilities and sets a listener that
 * launches the app.
 */
package com.manager.file.uinew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.file.R;
import com.manager.file.uinew.bean.ListAppBean;
import com.manager.file.util.DateFormatter;
import com.manager.file.util.FileSizeFormatUtil;

import java.util.List;

/**
 * Rows or grid cells of installed apps over the caller's list, which is kept by reference. The
 * row layout uses the same view ids as the file rows: q icon, s name, v size, p install date; a
 * view the layout lacks is skipped. Tapping an app launches it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private final Context context;
    private final int layoutId;
    private final List<ListAppBean> apps;

    public AppListAdapter(Context context, int layoutId, List<ListAppBean> apps) {
        this.context = context;
        this.layoutId = layoutId;
        this.apps = apps;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        final ListAppBean app = apps.get(position);
        if (holder.iconView != null) {
            holder.iconView.setImageDrawable(app.getIcon());
        }
        setText(holder.nameView, app.getAppName());
        setText(holder.sizeView, FileSizeFormatUtil.formatSize(app.getSize()));
        setText(holder.dateView, DateFormatter.format(app.getInstallTime()));
        // A new listener is set on every bind because holders are reused for other positions; it
        // captures this position's app.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package manager gives null when the package has no launcher entry or is no
                // longer installed; the tap then does nothing.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Skips views the row layout lacks, so layouts without a size or date view can be used.
     */
    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView dateView;

        AppViewHolder(@NonNull View itemView) {
            super(itemView);
            // findViewById returns null for an id the inflated layout does not have; binding
            // checks each field before use.
            iconView = itemView.findViewById(R.id.q);
            nameView = itemView.findViewById(R.id.s);
            sizeView = itemView.findViewById(R.id.v);
            dateView = itemView.findViewById(R.id.p);
        }
    }
}
