/*
 * Callback for a run of child rows inserted or removed, given the start position and the count.
 */
package com.teltator.explorer.clean.files.manager.expandable.listeners;

public interface ItemMoveListener {
  void onChildrenInserted(int positionStart, int itemCount);
  void onChildrenRemoved(int positionStart, int itemCount);
}
