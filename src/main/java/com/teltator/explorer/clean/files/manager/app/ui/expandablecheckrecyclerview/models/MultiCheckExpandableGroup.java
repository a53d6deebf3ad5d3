/*
 * Concrete group type for children that allow multiple checks; it only passes the title and items
 * up.
 */
package com.teltator.explorer.clean.files.manager.app.ui.expandablecheckrecyclerview.models;

import java.util.List;

/**
 * 子项可多选的组
 */
public class MultiCheckExpandableGroup<T> extends CheckedExpandableGroup<T> {

  public MultiCheckExpandableGroup(String title, List<T> items) {
    super(title, items);
  }
}
