/*
 * Result of ExpandableList.getUnflattenedPosition; the constructor is package-private, so
 * positions are made only inside this package.
 */
package com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models;

/**
 * 平铺列表中的一个位置对应的组和子项
 */
public class ExpandableListPosition {
  public static final int CHILD = 1;
  public static final int GROUP = 2;

  /** 所在组的下标 */
  public int groupPos;
  /** 组内子项下标，组标题行为 -1 */
  public int childPos;
  /** CHILD 或 GROUP */
  public int type;

  ExpandableListPosition(int type, int groupPos, int childPos) {
    this.type = type;
    this.groupPos = groupPos;
    this.childPos = childPos;
  }
}
