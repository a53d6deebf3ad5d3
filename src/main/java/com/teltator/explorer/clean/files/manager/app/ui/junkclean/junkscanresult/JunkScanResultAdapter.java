/*
 * Shows the junk scan results as an expandable list. Each group is a MultiCheckJunkScanResultItem
 * and each child row is one of its JunkItems. Expanding a group marks it selected and collapsing
 * clears that flag, and onGroupCheckClick uses the flag to tell whether child rows are on screen.
 * A click on a child or group checkbox writes the new state into the JunkItems, refreshes the
 * affected rows, and calls the OnSelectionChangedListener so the owner recomputes the selected
 * size. setListener must therefore run before any click can happen.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.teltator.explorer.clean.files.manager.app.ui.expandablerecyclerview.models.ExpandableGroup;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder.JunkScanResultChildViewHolder;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder.JunkScanResultGroupViewHolder;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.lib.base.adapter.ExpandableRecyclerAdapter;
import com.teltator.explorer.clean.files.manager.expandable.listeners.GroupExpandListener;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;

import java.util.List;

import org.litepal.LitePalApplication;

/**
 * 垃圾扫描结果RecyclerView组件
 */
public class JunkScanResultAdapter extends ExpandableRecyclerAdapter<JunkScanResultGroupViewHolder,
    JunkScanResultChildViewHolder> {

  private static final String TAG = "";
  private OnSelectionChangedListener listener;

  public JunkScanResultAdapter(List<MultiCheckJunkScanResultItem> itemList) {
    super(itemList);
    // A group's selected flag follows whether it is expanded, not whether its children are
    // checked; the group checkbox takes its state from areAllSelected instead.
    addGroupExpandListener(new GroupExpandListener() {
      @Override
      public void onGroupExpanded(ExpandableGroup expandableGroup) {
        MultiCheckJunkScanResultItem item = (MultiCheckJunkScanResultItem) expandableGroup;
        item.setSelected(true);
      }

      @Override
      public void onGroupCollapsed(ExpandableGroup expandableGroup) {
        MultiCheckJunkScanResultItem item = (MultiCheckJunkScanResultItem) expandableGroup;
        item.setSelected(false);
      }
    });
  }

  @Override
  public JunkScanResultGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    View groupView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.junkclean_scan_group_item, parent, false);
    return new JunkScanResultGroupViewHolder(groupView);
  }

  @Override
  public JunkScanResultChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    View childView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.junkclean_scan_child_item, parent, false);
    return new JunkScanResultChildViewHolder(childView);
  }

  @Override
  public void onBindChildViewHolder(JunkScanResultChildViewHolder childViewHolder, int flatPosition, CheckedExpandableGroup group, int childIndex) {
    JunkItem child = (JunkItem) group.getItems().get(childIndex);
    child.loadIcon(childViewHolder.mJunkIcon);
    childViewHolder.mJunkName.setText(child.getLabel());
    childViewHolder.mJunkSize.setText(SizeFormatter.formatSizeLocalized(LitePalApplication.getContext(), child.getSize()));
    childViewHolder.mCheckBox.setChecked(child.isSelected());
    // The lambda keeps the flatPosition and childIndex from this bind, so the click handler uses
    // the row's position as it was when last bound.
    childViewHolder.mCheckBox.setOnClickListener(view -> onChildCheckClick(flatPosition, childIndex, child, childViewHolder, view));
  }

  private void onChildCheckClick(int flatPosition, int childIndex, JunkItem child, JunkScanResultChildViewHolder childViewHolder, View view) {
    Tracker.onClick(view);
    Log.d(TAG, StringDecoder.decode("") + flatPosition + StringDecoder.decode("") + childIndex);
    // The checkbox has already toggled itself when the click listener runs, so its current state
    // is the new selection for this item.
    child.setSelected(childViewHolder.mCheckBox.isChecked());
    // 第一个参数代表操作的组在适配器中的索引位置
    notifyItemChanged(flatPosition - childIndex - 1, new Object());

    listener.onSelectionChanged();
  }

  @Override
  public void onBindGroupViewHolder(JunkScanResultGroupViewHolder groupViewHolder, int flatPosition, ExpandableGroup group) {
    MultiCheckJunkScanResultItem item = (MultiCheckJunkScanResultItem) group;
    groupViewHolder.mJunkTypeName.setText(item.getTitle());
    String format = groupViewHolder.itemView.getContext().getResources().getString(R.string.junk_count);
    groupViewHolder.mJunkItemCount.setText(String.format(format, item.getItemCount()));
    groupViewHolder.mTotalSize.setText(SizeFormatter.formatSizeLocalized(groupViewHolder.itemView.getContext(),
        item.getTotalSize()));
    // Checked only when every child is selected, so one unchecked child leaves the group box
    // empty.
    groupViewHolder.mCheckBox.setChecked(item.areAllSelected());
    groupViewHolder.mCheckBox.setOnClickListener(view -> onGroupCheckClick(item, groupViewHolder, flatPosition, view));
  }

  private void onGroupCheckClick(MultiCheckJunkScanResultItem item, JunkScanResultGroupViewHolder groupViewHolder, int flatPosition, View view) {
    Tracker.onClick(view);
    for (JunkItem junkItem : item.junkItems) {
      // Every child takes the group box's new state, whether the group is expanded or not.
      junkItem.setSelected(groupViewHolder.mCheckBox.isChecked());
    }

    // Only an expanded group has its children on screen, and their rows start right after the
    // group row: a group at 4 with 3 children refreshes positions 5 to 7.
    if (item.isSelected()) {
      notifyItemRangeChanged(flatPosition + 1, item.getItemCount(), new Object());
    }

    listener.onSelectionChanged();
  }

  @Override
  public void onItemRangeMoved(int fromPosition, int toPosition) {

  }

  public void setListener(OnSelectionChangedListener listener) {
    this.listener = listener;
  }

  public interface OnSelectionChangedListener {
    void onSelectionChanged();
  }
}
