/*
 * Maps positions in the flat list a RecyclerView sees to group and child indexes. Each group takes
 * one header row, plus one row per child when its flag in expandedGroupIndexes is set. All flags
 * start false, so a new list shows only headers.
 */
package com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models;

import java.util.List;

/**
 * 组列表及每组的展开状态，负责平铺位置与（组，子项）之间的换算
 */
public class ExpandableList {
  public final List<? extends ExpandableGroup> groups;
  /**
   * Sized once from the group count at construction.
   */
  public final boolean[] expandedGroupIndexes;

  public ExpandableList(List<? extends ExpandableGroup> groups) {
    this.groups = groups;
    this.expandedGroupIndexes = new boolean[groups.size()];
  }

  /**
   * 某组当前可见的行数：标题一行，展开时再加上子项
   */
  private int numberOfVisibleItemsInGroup(int group) {
    return expandedGroupIndexes[group] ? groups.get(group).getItemCount() + 1 : 1;
  }

  public int getVisibleItemCount() {
    int count = 0;
    for (int i = 0; i < groups.size(); i++) {
      count += numberOfVisibleItemsInGroup(i);
    }
    return count;
  }

  /**
   * Take three groups of 3, 2 and 4 children with the first and last expanded, which gives 4, 1
   * and 5 rows. Flat 5 skips 4 and then 1 row and lands on group 2's header, flat 6 is group 2
   * child 0, and flat 10 or more throws.
   */
  public ExpandableListPosition getUnflattenedPosition(int flatPos) {
    int offset = flatPos;
    for (int group = 0; group < groups.size(); group++) {
      int groupItemCount = numberOfVisibleItemsInGroup(group);
      if (offset == 0) {
        return new ExpandableListPosition(ExpandableListPosition.GROUP, group, -1);
      } else if (offset < groupItemCount) {
        return new ExpandableListPosition(ExpandableListPosition.CHILD, group, offset - 1);
      }
      offset -= groupItemCount;
    }
    throw new IndexOutOfBoundsException("Unknown flat position " + flatPos);
  }

  /**
   * 组标题在平铺列表中的位置
   */
  public int getFlattenedGroupIndex(int groupIndex) {
    int runningTotal = 0;
    for (int i = 0; i < groupIndex; i++) {
      runningTotal += numberOfVisibleItemsInGroup(i);
    }
    return runningTotal;
  }

  public ExpandableGroup getExpandableGroup(ExpandableListPosition listPosition) {
    return groups.get(listPosition.groupPos);
  }

  public boolean isGroupExpanded(int groupIndex) {
    return expandedGroupIndexes[groupIndex];
  }
}
