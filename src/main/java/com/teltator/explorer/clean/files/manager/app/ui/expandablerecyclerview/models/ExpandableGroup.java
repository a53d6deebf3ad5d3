/*
 * Holds one group's title and child list. The list is kept by reference, so later changes by the
 * caller show through, and a null list counts as zero children.
 */
package com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models;

import java.util.List;

/**
 * 可展开列表的一组：标题和组内子项
 */
public class ExpandableGroup<T> {
  private final String title;
  private final List<T> items;

  public ExpandableGroup(String title, List<T> items) {
    this.title = title;
    this.items = items;
  }

  public String getTitle() {
    return title;
  }

  public List<T> getItems() {
    return items;
  }

  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public String toString() {
    return "ExpandableGroup{title='" + title + "', items=" + items + '}';
  }
}
