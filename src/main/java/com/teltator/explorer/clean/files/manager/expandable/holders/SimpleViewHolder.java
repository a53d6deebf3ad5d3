/*
 * Plain RecyclerView holder that only wraps its item view, with no click handling or expand hooks.
 */
package com.teltator.explorer.clean.files.manager.expandable.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

  public SimpleViewHolder(View itemView) {
    super(itemView);
  }
}
