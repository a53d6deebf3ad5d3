/*
 * Holds the four views of one notification row (app icon, title, content and time) for
 * NoticeAdapter; ButterKnife fills the annotated fields from the inflated row in the constructor.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.R;

class JunkNotificationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.notification_icon)
    public ImageView mNotificationIcon;
    @BindView(R.id.notification_title)
    public TextView mTitleView;
    @BindView(R.id.notification_content)
    public TextView mContentView;
    @BindView(R.id.notification_time)
    public TextView mNotificationTime;

    /**
     * Hides RecyclerView.ViewHolder's own itemView field with the same row, which NoticeAdapter
     * uses to attach the row click listener.
     */
    public View itemView;


    public JunkNotificationViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // The annotated fields stay null until this call binds them against the row passed to
        // super.
        ButterKnife.bind(this, itemView);
    }


}
