/*
 * Declares a RecyclerView view holder whose only constructor is protected and passes null as the
 * item view.
 */
package com.teltator.explorer.clean.files.manager.app.ui.featureguide.feature.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class ApplockGuideViewHolder extends RecyclerView.ViewHolder {

    protected ApplockGuideViewHolder() {
        super(null);
    }
}
