/*
 * Callback pair that is told when an ExpandableGroup is expanded or collapsed and receives the
 * group itself.
 */
package com.teltator.explorer.clean.files.manager.expandable.listeners;

import com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models.ExpandableGroup;

public interface GroupExpandListener {
  void onGroupExpanded(ExpandableGroup group);
  void onGroupCollapsed(ExpandableGroup group);
}
