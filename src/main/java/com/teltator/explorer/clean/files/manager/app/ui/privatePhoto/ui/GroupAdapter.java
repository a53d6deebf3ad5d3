/*
 * Shows a list of photo folders (FileGroup), each row with a folder title and up to eight
 * thumbnails loaded through Glide, and lets the user pick photos in a selection mode. Picks live
 * in selections: the key is the group's position and the value is the set of indices into that
 * group's files. setGroups creates one empty set for each position, and the binding, click and
 * bulk methods read those sets without null checks, so groups must arrive through setGroups. Row
 * taps and selection changes are reported through GroupListener, while bulk methods change the
 * sets and then call notifyDataSetChanged so every row redraws from them.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.common.FileUtils;
import com.teltator.explorer.clean.files.manager.scan.model.FileGroup;
import com.teltator.explorer.clean.files.manager.scan.model.ScanFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class GroupAdapter extends RecyclerView.Adapter{
  /**
   * Compared with StringDecoder.decode("") to decide whether badge views are looked up in the
   * holder and shown on each visible thumbnail.
   */
  private String category;
  private Activity activity;
  private List<FileGroup> groups;
  /**
   * When true, rows show checkboxes, masks, the group check and the count, and thumbnail taps
   * toggle a pick instead of opening the photo.
   */
  private boolean selectionMode;
  private GroupListener listener;
  /**
   * Maps a group position to the indices of its picked files; removePhotos clears every set
   * because removing files shifts those indices.
   */
  private SparseArray<Set<Integer>> selections;
  
  public GroupAdapter( Activity activity, String category, GroupListener listener){
    this.activity=activity;
    this.category = category;
    this.listener = listener;
    this.groups = new ArrayList<>();
    this.selections = new SparseArray<>();
  }
  
  @NonNull@Override public GroupAdapter.GroupViewHolder onCreateViewHolder(@NonNull ViewGroup
  viewGroup, int i){
     GroupViewHolder holder=new GroupViewHolder(View.inflate(activity, 2131558879, null));
    return holder;
  }
  
  @Override public int getItemCount(){
    return groups.size();
  }
  
  /**
   * Holders are recycled from rows with a different number of files, so all eight slots are first
   * reset to hidden and empty before the header and this group's thumbnails are drawn.
   */
  @Override public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder0, int position){
    if (holder0 instanceof GroupViewHolder) {
      GroupViewHolder holder = (GroupViewHolder) holder0;
      FileGroup group = groups.get(position);
      String name = FileUtils.getFileName(group.directory);
      holder.titleText.setText(name);
      for ( int i = 0; i < 8; i++) {
        holder.thumbnails[i].setVisibility(View.INVISIBLE);
        holder.thumbnails[i].setImageDrawable(null);
        holder.masks[i].setVisibility(View.GONE);
        holder.checkBoxes[i].setVisibility(View.GONE);
        // The badges array exists only when the category matches this value, so badges are touched
        // only under the same test; for other categories the array is null.
        if (TextUtils.equals(category, StringDecoder.decode(""))){
          holder.badges[i].setVisibility(View.GONE);
        }
      }
      holder.moreCountText.setVisibility(View.GONE);
      bindGroupClick(holder, group.files.size());
      bindGroupItems(holder, group);
    }
    
  }
  
  /**
   * Keeps four parallel arrays of eight slots each, where index i in thumbnails, checkBoxes, masks
   * and badges belongs to the same tile.
   */
  class GroupViewHolder extends RecyclerView.ViewHolder{
     TextView titleText;
     TextView countText;
     AppCompatImageView groupCheck;
     ImageView[] thumbnails;
     AppCompatImageView[] checkBoxes;
     View[] masks;
     AppCompatImageView[] badges;
     TextView moreCountText;
     View divider;
    
    GroupViewHolder(View view){
      super(view);
      titleText = view.findViewById(R.id.tv_group_title);
      countText = view.findViewById(R.id.tv_group_selected_count);
      groupCheck = view.findViewById(R.id.iv_group_select);
      this.thumbnails = new ImageView[8];
      this.thumbnails[0] = view.findViewById(R.id.iv_photo1);
      this.thumbnails[1] = view.findViewById(R.id.iv_photo2);
      this.thumbnails[2] = view.findViewById(R.id.iv_photo3);
      this.thumbnails[3] = view.findViewById(R.id.iv_photo4);
      this.thumbnails[4] = view.findViewById(R.id.iv_photo5);
      this.thumbnails[5] = view.findViewById(R.id.iv_photo6);
      this.thumbnails[6] = view.findViewById(R.id.iv_photo7);
      this.thumbnails[7] = view.findViewById(R.id.iv_photo8);
      this.checkBoxes = new AppCompatImageView[8];
      this.checkBoxes[0] = view.findViewById(R.id.iv_photo1_check);
      this.checkBoxes[1] = view.findViewById(R.id.iv_photo2_check);
      this.checkBoxes[2] = view.findViewById(R.id.iv_photo3_check);
      this.checkBoxes[3] = view.findViewById(R.id.iv_photo4_check);
      this.checkBoxes[4] = view.findViewById(R.id.iv_photo5_check);
      this.checkBoxes[5] = view.findViewById(R.id.iv_photo6_check);
      this.checkBoxes[6] = view.findViewById(R.id.iv_photo7_check);
      this.checkBoxes[7] = view.findViewById(R.id.iv_photo8_check);
      this.masks = new View[8];
      this.masks[0] = view.findViewById(R.id.iv_photo1_mask);
      this.masks[1] = view.findViewById(R.id.iv_photo2_mask);
      this.masks[2] = view.findViewById(R.id.iv_photo3_mask);
      this.masks[3] = view.findViewById(R.id.iv_photo4_mask);
      this.masks[4] = view.findViewById(R.id.iv_photo5_mask);
      this.masks[5] = view.findViewById(R.id.iv_photo6_mask);
      this.masks[6] = view.findViewById(R.id.iv_photo7_mask);
      this.masks[7] = view.findViewById(R.id.iv_photo8_mask);
      // For any other category badges stays null, which is why every badge access repeats this
      // comparison.
      if (TextUtils.equals(GroupAdapter.this.category, StringDecoder.decode(""))){
        this.badges = new AppCompatImageView[8];
        this.badges[0] = view.findViewById(R.id.iv_photo1_badge);
        this.badges[1] = view.findViewById(R.id.iv_photo2_badge);
        this.badges[2] = view.findViewById(R.id.iv_photo3_badge);
        this.badges[3] = view.findViewById(R.id.iv_photo4_badge);
        this.badges[4] = view.findViewById(R.id.iv_photo5_badge);
        this.badges[5] = view.findViewById(R.id.iv_photo6_badge);
        this.badges[6] = view.findViewById(R.id.iv_photo7_badge);
        this.badges[7] = view.findViewById(R.id.iv_photo8_badge);
      }
      moreCountText = view.findViewById(R.id.tv_more_count);
      divider = view.findViewById(R.id.v_divider);
    }
    
  }
  // 绑定全选点击事件
  private void bindGroupClick( GroupViewHolder holder,  int groupSize){
    updateGroupHeader(holder,groupSize);
    holder.groupCheck.setClickable(true);
    holder.groupCheck.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        Tracker.onClick(view);
        int numItem = groups.get(holder.getAdapterPosition()).files.size();
        Set<Integer> selected = selections.get(holder.getAdapterPosition());
        if (selected.size() == numItem) {
          selected.clear();
          // Slots 0 to 6 are redrawn for every group size, using resource 2131231409 for the
          // cleared state.
          for ( int i = 0; i < 7; ++i) {
            holder.masks[i].setVisibility(View.GONE);
            holder.checkBoxes[i].setImageResource(2131231409);
          }
          // Slot 7 holds a photo only when the group has exactly eight files; with more files,
          // slot 7 is the tile that opens the rest.
          if (numItem == 8) {
            holder.masks[7].setVisibility(View.GONE);
            holder.checkBoxes[7].setImageResource(2131231409);
          }
        } else {
          for ( int i = 0; i < numItem; ++i) {
            selected.add(i);
          }
          for ( int i = 0; i < 7; ++i) {
            holder.masks[i].setVisibility(View.VISIBLE);
            holder.checkBoxes[i].setImageResource(2131231451);
          }
          if (numItem == 8) {
            holder.masks[7].setVisibility(View.VISIBLE);
            holder.checkBoxes[7].setImageResource(2131231451);
          }
        }
        // The header count is recomputed from the set, and the listener receives the total number
        // of picks across all groups.
        updateGroupHeader(holder, numItem);
        if (GroupAdapter.this.listener != null) {
          GroupAdapter.this.listener.onSelectionCountChanged(countSelected());
        }
      }
    } );
  }
  //  设置文件夹缩略图点击事件
  private void bindThumbnailClick( final GroupViewHolder holder, final int position,  final int groupSize){
    if (groupSize>8&&position==7){
      holder.thumbnails[position].setOnClickListener(new View.OnClickListener(){
        @Override public void onClick(View view){
          Tracker.onClick(view);
          GroupListener listener = GroupAdapter.this.listener;
          if (listener != null) {
            listener.onMoreClicked(holder.getAdapterPosition(), new ArrayList(selections.get
            (holder.getAdapterPosition())));
          }
        }
        }
       );
    } else {
      holder.thumbnails[position].setOnClickListener(new View.OnClickListener(){
        @Override public void onClick(View view){
          Tracker.onClick(view);
          FileGroup fileGroup = groups.get(holder.getAdapterPosition());
          if (GroupAdapter.this.selectionMode) {
            Set<Integer> selected = selections.get(holder.getAdapterPosition());
            // The set is created on first use if the position has none.
            if (selected == null) {
              selected = new HashSet<>();
              selections.put(holder.getAdapterPosition(), selected);
            }
            if (selected.contains(position)) {
              // The int is boxed to an Integer, so this removes the value and not an element at an
              // index.
              selected.remove(position);
              holder.checkBoxes[position].setImageResource(2131231409);
              holder.masks[position].setVisibility(View.GONE);
              // Rebinding the header redraws the picked count and the all-picked icon after this
              // toggle.
              bindGroupClick(holder, groupSize);
            } else {
              selected.add(position);
              holder.checkBoxes[position].setImageResource(2131231451);
              holder.masks[position].setVisibility(View.VISIBLE);
              bindGroupClick(holder, groupSize);
            }
            if (GroupAdapter.this.listener != null) {
              GroupAdapter.this.listener.onSelectionCountChanged(countSelected());
            }
          } else {
            if (GroupAdapter.this.listener != null) {
              GroupAdapter.this.listener.onPhotoClicked(holder.getAdapterPosition(), position);
            }
          }
        }
      } );
      // The long-press handler is registered only outside selection mode; it calls onLongPress and
      // returns true so the press is consumed.
      if (!selectionMode){
        holder.thumbnails[position].setOnLongClickListener(new View.OnLongClickListener(){
          @Override public boolean onLongClick(View view){
            if (listener!=null)listener.onLongPress();
            return true;
          }
          }
        );
      }
    }
  }
  
  /**
   * Groups of up to eight files get one tile per file, loaded from a File with high priority and
   * centerCrop. Larger groups fill all eight tiles, loaded from the path string with full disk
   * caching. In that case slots 0 to 6 carry checkboxes, and slot 7 shows moreCountText with the
   * files it hides, size minus 7. Example: 12 files show files 0 to 7 with the count 5 over slot
   * 7.
   */
  private void bindGroupItems( final GroupViewHolder holder, FileGroup group){
    int size = group.files.size();
    if (size<=8){
      for (int i=0;i<size;i++){
        holder.thumbnails[i].setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(activity).load(new File(group.files.get(i).path)).priority(Priority
            .HIGH).centerCrop().into(holder.thumbnails[i]);
        if (TextUtils.equals(category,StringDecoder.decode(""))){
          holder.badges[i].setVisibility(View.VISIBLE);
        }
        if (selectionMode){
          holder.checkBoxes[i].setVisibility(View.VISIBLE);
          // The checkbox resource 2131231451 and a visible mask mark a picked index, while
          // 2131231409 and a hidden mask mark one that is not picked.
          if (selections.get(holder.getAdapterPosition()).contains(i)){
            holder.checkBoxes[i].setImageResource(2131231451);
            holder.masks[i].setVisibility(View.VISIBLE);
           }else {
            holder.checkBoxes[i].setImageResource(2131231409);
            holder.masks[i].setVisibility(View.GONE);
          }
        }
        bindThumbnailClick(holder,i,size);
      }
    }else {
      for (int i=0;i<8;i++){
      holder.thumbnails[i].setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(activity).load(group.files.get(i).path).diskCacheStrategy(DiskCacheStrategy.ALL).into
        (holder.thumbnails[i]);
        if (TextUtils.equals(category, StringDecoder.decode(""))){
          holder.badges[i].setVisibility(View.VISIBLE);
        }
        if (i<7&&selectionMode){
          holder.checkBoxes[i].setVisibility(View.VISIBLE);
          if (selections.get(holder.getAdapterPosition()).contains(i)){
            holder.checkBoxes[i].setImageResource(2131231451);
            holder.masks[i].setVisibility(View.VISIBLE);
          }else {
            holder.checkBoxes[i].setImageResource(2131231409);
            holder.masks[i].setVisibility(View.GONE);
          }
        }
        else {
          holder.moreCountText.setVisibility(View.VISIBLE);
          holder.moreCountText.setText(StringDecoder.decode("")
                  + String.valueOf(group.files.size() - 7));
        }
        bindThumbnailClick(holder,i,size);
      }
    }
    if (size<=4){
      holder.divider.setVisibility(View.GONE);
    }else {
      holder.divider.setVisibility(View.VISIBLE);
    }
    
  }
  /**
   * In selection mode, the header shows icon 2131231408 while fewer than size files are picked and
   * 2131231450 once all are picked. The count text is the picked count, the decoded string, and
   * then size, e.g. 3, the decoded string, 8. Outside selection mode the views are INVISIBLE
   * rather than GONE, so they keep their space in the layout.
   */
  private void updateGroupHeader( GroupViewHolder holder,  int size){
    if (this.selectionMode) {
      holder.groupCheck.setVisibility(View.VISIBLE);
      holder.countText.setVisibility(View.VISIBLE);
      int selectSize = selections.get(holder.getAdapterPosition()).size();
      if (selectSize <size) {
        holder.groupCheck.setImageResource(2131231408);
      } else {
        holder.groupCheck.setImageResource(2131231450);
      }
      holder.countText.setText( String.valueOf(selectSize) + StringDecoder.decode("")+ String.valueOf(size));
    } else {
      holder.groupCheck.setVisibility(View.INVISIBLE);
      holder.countText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Drops the given files from every group, matching them by equals, and clears every group's
   * picks because the indices shift. Groups left with no files are removed, and the listener
   * receives false when no group remains or true otherwise. The whole list is then redrawn.
   */
  public final void removePhotos(List<ScanFile> removeFiles){
    List<FileGroup> groupsToRemove = new ArrayList<>();
    for ( int i = 0; i < groups.size(); i++) {
      groups.get(i).files.removeAll(removeFiles);
      selections.get(i).clear();
      if (groups.get(i).files.isEmpty()) {
        groupsToRemove.add(groups.get(i));
      }
    }
    groups.removeAll(groupsToRemove);
    if (groups.isEmpty()) {
      if (listener != null) {
        listener.onEmptyStateChanged(false);
      }
    } else {
      if (listener != null) {
        listener.onEmptyStateChanged(true);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Fills every group's set with all of its file indices, including files hidden behind the more
   * tile, then redraws.
   */
  public void selectAll(){
    for ( int i = 0; i < groups.size(); i++) {
      FileGroup group = groups.get(i);
      Set<Integer> selected = selections.get(i);
      selected.clear();
      for ( int j = 0; j < group.files.size(); j++) {
        selected.add(j);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Leaving selection mode empties every set, while entering it keeps the existing picks; the
   * redraw swaps the click handlers to match the mode.
   */
  public void setSelectionMode(boolean selectionMode){
    this.selectionMode = selectionMode;
    if (!selectionMode) {
      for ( int i = 0; i < selections.size(); i++) {
        selections.get(i).clear();
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Replaces the groups, treating null as an empty list, and reports whether any group exists. It
   * then creates one empty selection set per position, keys 0 to n-1, which the other methods
   * depend on.
   */
  public final void setGroups(List<FileGroup> list){
    this.groups.clear();
    this.selections.clear();
    if (list != null) {
      this.groups.addAll(list);
      if (listener != null) {
        if (groups.isEmpty()) {
          listener.onEmptyStateChanged(false);
        } else {
          listener.onEmptyStateChanged(true);
        }
      }
      for ( int i = 0; i < list.size(); i++) {
        selections.put(i, new HashSet<>());
      }
    } else {
      if (listener != null) {
        listener.onEmptyStateChanged(false);
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Replaces one group's picked indices with the given list; a set must already exist at
   * groupPosition.
   */
  public final void setGroupSelection( int groupPosition, List<Integer> selected){
    selections.get(groupPosition).clear();
    selections.get(groupPosition).addAll(selected);
    notifyDataSetChanged();
  }
  public void clearSelections(){
    for ( int i = 0; i < groups.size(); i++) {
      selections.get(i).clear();
    }
    notifyDataSetChanged();
  }

  /**
   * Sums the set sizes for keys 0 to selections.size()-1, skipping keys with no set.
   */
  public final int countSelected(){
    int count = 0;
    for ( int i = 0; i < selections.size(); i++) {
      Set<Integer> set = selections.get(i);
      if (set != null) {
        count += set.size();
      }
    }
    return count;
  }

  /**
   * Maps each picked index back to its ScanFile, in group order; within a group the order follows
   * the HashSet's iteration.
   */
  public List<ScanFile> getSelectedItems(){
    List<ScanFile> result = new ArrayList<>();
    for ( int i = 0; i < selections.size(); i++) {
      for ( int index : selections.get(i)) {
        result.add(groups.get(i).files.get(index));
      }
    }
    return result;
  }

  public interface GroupListener {
    void onSelectionCountChanged( int count);

    /**
     * Receives true when at least one group or photo remains.
     */
    void onEmptyStateChanged( boolean isNotEmpty);

    void onPhotoClicked( int groupPosition,  int position);

    void onMoreClicked( int groupPosition, ArrayList<Integer> selected);
    void onLongPress();
  }
}
