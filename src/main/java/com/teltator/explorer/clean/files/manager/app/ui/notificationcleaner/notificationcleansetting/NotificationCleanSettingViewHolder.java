/*
 * Row holder for one app; ButterKnife.bind pairs it with
 * NotificationCleanSettingViewHolder_ViewBinding, which fills the checkbox, label and icon fields
 * from the row view.
 */
package com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationcleansetting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

class NotificationCleanSettingViewHolder extends RecyclerView.ViewHolder {

    @BindView(2131363436)
    public CheckBox mSwitchCompat;
    @BindView(2131361999)
    public TextView mAppName;
    @BindView(2131361990)
    public ImageView mAppIcon;

    public NotificationCleanSettingViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
