/*
 * Holds the views of one list row, looked up once when the row is created so that later binds
 * reuse them, plus the entry the row currently shows.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.data.AppEntry;

/**
 * One row of the app manager list (layout sub_app_info_view).
 */
public class AppInfoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Not final: it is reassigned on each bind, so it always refers to the entry the row shows
     * now.
     */
    public AppEntry entry;
    public final ImageView mAppIcon;
    public final TextView mTitle;
    public final TextView mSize;
    public final TextView mDate;
    public final ProgressBar mProgressBar;
    public final CheckBox checkBox;

    public AppInfoViewHolder(View itemView) {
        super(itemView);
        mAppIcon = itemView.findViewById(R.id.feat_app_icon);
        mTitle = itemView.findViewById(R.id.feat_app_title);
        mSize = itemView.findViewById(R.id.feat_app_size);
        mDate = itemView.findViewById(R.id.feat_app_date);
        mProgressBar = itemView.findViewById(R.id.feat_app_progress);
        checkBox = itemView.findViewById(R.id.feat_app_checkbox);
    }

    /**
     * Changes only the text; the visibility of the size view and of the progress bar is left to
     * the caller.
     */
    public void setSizeText(String text) {
        mSize.setText(text);
    }
}
