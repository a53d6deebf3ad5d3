/*
 * Base for groups whose children can be checked; it adds nothing to ExpandableGroup but the type,
 * and it cannot be created itself.
 */
package com.teltator.explorer.clean.files.manager.app.ui.expandablecheckrecyclerview.models;

import com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * 子项可勾选的组；勾选状态由子项自己保存
 */
public abstract class CheckedExpandableGroup<T> extends ExpandableGroup<T> {

  public CheckedExpandableGroup(String title, List<T> items) {
    super(title, items);
  }
}
