/*
 * Base RecyclerView row holder that makes its whole item view clickable and passes each click on
 * as an adapter position to an optional ItemClickListener; onExpand and onCollapse are hooks that
 * do nothing unless a subclass overrides them.
 */
package com.teltator.explorer.clean.files.manager.expandable.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.expandable.listeners.ItemClickListener;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

  private ItemClickListener listener;

  public ClickableViewHolder(View itemView) {
    super(itemView);
    // Registering here makes every subclass row clickable without extra setup.
    itemView.setOnClickListener(this);
  }

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    Tracker.onClick(view);
    if (listener != null) {
      // The listener's boolean result is ignored, and a row clicked while not bound can report
      // RecyclerView.NO_POSITION (-1).
      listener.onItemClick(getAdapterPosition());
    }
  }

  public void onExpand() {
    // No-op by default; subclasses may override.
  }

  public void onCollapse() {
    // No-op by default; subclasses may override.
  }
}
