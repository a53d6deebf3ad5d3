/*
 * A suggestion card row whose icon, title, content, action and corner marker views are bound in
 * the constructor for an adapter to fill. rootView and recCornerMarkerView are package-private, so
 * only this package can reach them.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

public class FeatureViewHolder extends RecyclerView.ViewHolder {

    @BindView(2131363172)
    ViewGroup rootView;
    @BindView(R.id.icon)
    public ImageView mAppIcon;
    @BindView(2131363897)
    public TextView tvTitle;
    @BindView(2131363876)
    public TextView tvContent;
    @BindView(2131363872)
    public TextView tvAction;
    @BindView(2131363133)
    View recCornerMarkerView;

    public FeatureViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
