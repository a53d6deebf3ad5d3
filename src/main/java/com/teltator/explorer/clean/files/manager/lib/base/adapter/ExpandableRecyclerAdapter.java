/*
 * Shows a two-level list of groups and their children in a RecyclerView by translating adapter
 * positions through ExpandableList. getItemCount, getItemViewType and onBindViewHolder each
 * unflatten a flat position into a group or child entry and pass it to the abstract create and
 * bind methods. Group holders get this adapter as their click listener, so a header click reaches
 * onItemClick. onItemClick flips the group's flag in expandedGroupIndexes and then calls
 * onChildrenInserted or onChildrenRemoved, which notify RecyclerView, inform the registered
 * GroupExpandListeners and call onItemRangeMoved. The flag is changed before those notifications
 * so that RecyclerView reads counts and positions from the new state.
 */
package com.teltator.explorer.clean.files.manager.lib.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.app.ui.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models.ExpandableGroup;
import com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models.ExpandableList;
import com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models.ExpandableListPosition;
import com.teltator.explorer.clean.files.manager.expandable.holders.ClickableViewHolder;
import com.teltator.explorer.clean.files.manager.expandable.holders.SimpleViewHolder;
import com.teltator.explorer.clean.files.manager.expandable.listeners.GroupExpandListener;
import com.teltator.explorer.clean.files.manager.expandable.listeners.ItemClickListener;
import com.teltator.explorer.clean.files.manager.expandable.listeners.ItemMoveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的 RecyclerView 适配器：组标题行点击时展开或收起组内子项
 *
 * @param <GVH> 组标题行的 ViewHolder
 * @param <CVH> 子项行的 ViewHolder
 */
public abstract class ExpandableRecyclerAdapter<GVH extends ClickableViewHolder, CVH extends SimpleViewHolder>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener, ItemMoveListener {

  /**
   * Holds the groups and their expanded flags; all flat-position arithmetic goes through it.
   */
  protected final ExpandableList expandableList;
  private final List<GroupExpandListener> groupExpandListeners = new ArrayList<>();

  public ExpandableRecyclerAdapter(List<? extends ExpandableGroup> groups) {
    this.expandableList = new ExpandableList(groups);
  }

  public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

  public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

  /**
   * onBindViewHolder casts each child's group to CheckedExpandableGroup, so groups that have child
   * rows must be of that type or binding throws ClassCastException.
   */
  public abstract void onBindChildViewHolder(CVH holder, int flatPosition, CheckedExpandableGroup group, int childIndex);

  public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

  /**
   * 组展开或收起后，从 fromPosition 到 toPosition（不含）的行移入或移出了列表
   */
  public abstract void onItemRangeMoved(int fromPosition, int toPosition);

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Only the GROUP view type gets a group holder; any other view type is treated as a child row.
    if (viewType == ExpandableListPosition.GROUP) {
      GVH gvh = onCreateGroupViewHolder(parent, viewType);
      // Registering the adapter here is what routes header clicks to onItemClick.
      gvh.setListener(this);
      return gvh;
    }
    return onCreateChildViewHolder(parent, viewType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Example: with two groups of 2 and 3 children where only the first is expanded, flat rows are
    // 0 header, 1 and 2 children, 3 second header; position 2 unflattens to group 0, child 1.
    ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
    ExpandableGroup group = expandableList.getExpandableGroup(listPos);
    if (listPos.type == ExpandableListPosition.GROUP) {
      GVH groupHolder = (GVH) holder;
      onBindGroupViewHolder(groupHolder, position, group);
      // Expanded or collapsed state is applied on every bind because holders are recycled between
      // groups.
      if (expandableList.isGroupExpanded(listPos.groupPos)) {
        groupHolder.onExpand();
      } else {
        groupHolder.onCollapse();
      }
    } else {
      onBindChildViewHolder((CVH) holder, position, (CheckedExpandableGroup) group, listPos.childPos);
    }
  }

  @Override
  public int getItemCount() {
    // Counts every header plus the children of expanded groups only.
    return expandableList.getVisibleItemCount();
  }

  @Override
  public int getItemViewType(int position) {
    return expandableList.getUnflattenedPosition(position).type;
  }

  public void addGroupExpandListener(GroupExpandListener listener) {
    if (listener != null) {
      groupExpandListeners.add(listener);
    }
  }

  public List<? extends ExpandableGroup> getGroups() {
    return expandableList.groups;
  }

  /**
   * indexOf compares with equals; a group not in the list reports false.
   */
  public boolean isGroupExpanded(ExpandableGroup group) {
    int index = expandableList.groups.indexOf(group);
    return index >= 0 && expandableList.isGroupExpanded(index);
  }

  /**
   * 组标题行被点击：切换展开状态
   *
   * @return 点击后该组是否展开
   */
  @Override
  public boolean onItemClick(int flatPos) {
    // Positions outside the current rows return false without changing any state.
    if (flatPos < 0 || flatPos >= getItemCount()) {
      return false;
    }
    ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
    if (listPos.type != ExpandableListPosition.GROUP) {
      return false;
    }
    int groupPos = listPos.groupPos;
    // Children start right after the header: a header at flat row 3 with 4 children covers rows 4
    // to 7.
    int firstChild = expandableList.getFlattenedGroupIndex(groupPos) + 1;
    int childCount = expandableList.groups.get(groupPos).getItemCount();
    // Toggles the flag in place; this must happen before the notifications below.
    boolean expanded = !expandableList.expandedGroupIndexes[groupPos];
    expandableList.expandedGroupIndexes[groupPos] = expanded;
    if (expanded) {
      // The callbacks receive the first child's row and derive the header from it.
      onChildrenInserted(firstChild, childCount);
    } else {
      onChildrenRemoved(firstChild, childCount);
    }
    return expanded;
  }

  /**
   * 组展开：子项插入到 positionStart 起的 itemCount 行
   */
  @Override
  public void onChildrenInserted(int positionStart, int itemCount) {
    // The header is always taken as the row just above positionStart, so callers must pass the
    // first child's flat position.
    int groupFlatPos = positionStart - 1;
    // Rebinding the header makes onBindViewHolder call onExpand on its holder.
    notifyItemChanged(groupFlatPos);
    // An empty group only refreshes its header; a zero-length insert is not notified.
    if (itemCount > 0) {
      notifyItemRangeInserted(positionStart, itemCount);
    }
    ExpandableGroup group = expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(groupFlatPos));
    for (GroupExpandListener listener : groupExpandListeners) {
      listener.onGroupExpanded(group);
    }
    // The end is exclusive: 4 children starting at row 4 give (4, 8).
    onItemRangeMoved(positionStart, positionStart + itemCount);
  }

  /**
   * 组收起：移除 positionStart 起的 itemCount 行子项
   */
  @Override
  public void onChildrenRemoved(int positionStart, int itemCount) {
    // Same header rule as onChildrenInserted: positionStart must be the first child's row.
    int groupFlatPos = positionStart - 1;
    // Rebinding the header makes onBindViewHolder call onCollapse, because the flag is already
    // cleared.
    notifyItemChanged(groupFlatPos);
    if (itemCount > 0) {
      notifyItemRangeRemoved(positionStart, itemCount);
    }
    ExpandableGroup group = expandableList.getExpandableGroup(expandableList.getUnflattenedPosition(groupFlatPos));
    for (GroupExpandListener listener : groupExpandListeners) {
      listener.onGroupCollapsed(group);
    }
    // Reports the range the rows occupied before removal, end exclusive.
    onItemRangeMoved(positionStart, positionStart + itemCount);
  }
}
