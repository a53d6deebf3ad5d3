package com.teltator.explorer.clean.files.manager.expandable.listeners;

public interface ItemMoveListener {
  void onItemMoved(int from, int to);
  void onItemSwapped(int from, int to);
}
