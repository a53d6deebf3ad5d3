/*
 * Shows a flat grid of ScanFile photos, one tile each, with thumbnails loaded through Glide and
 * optional badges, checkboxes and masks. Picks are kept as indices into items in the selected set,
 * which can start from a list passed to the constructor. Binding draws each tile from that set,
 * and the click handlers either toggle a pick or report a photo tap depending on selectionMode.
 * The bulk methods change the set and the items, tell PhotoListener the new count or empty state,
 * and redraw the grid.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.scan.model.ScanFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PhotoAdapter extends RecyclerView.Adapter {   // 照片adapter
  private String category;
  private Activity activity;
  private List<ScanFile> items;
  private boolean selectionMode;
  private PhotoListener listener;
  /**
   * Holds indices into items, so it is cleared whenever items are replaced or removed.
   */
  private Set<Integer> selected;
  
  /**
   * Copies both lists so later changes by the caller do not reach the adapter; a null selected
   * list starts with no picks.
   */
  PhotoAdapter(Activity activity, String category, List<ScanFile> items, List<Integer> selected, PhotoListener listener){
    this.category = category;
    this.activity = activity;
    this.items = new ArrayList<>(items);
    if (selected != null) {
      this.selected = new HashSet<>(selected);
    } else {
      this.selected = new HashSet<>();
    }
    this.listener = listener;
    
  }
  
  @Override
  public int getItemCount(){
    return items.size();
  }
  
  @NonNull@Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup
                                                                          viewGroup, int i){
     PhotoViewHolder holder=new PhotoViewHolder(View.inflate(activity,2131558881,null));
    return holder;
  }
  
  /**
   * Resets the recycled tile to a blank state, then reloads the thumbnail and redraws the badge,
   * checkbox and mask from the selected set.
   */
  @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position){
    if (holder instanceof PhotoViewHolder) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
      photoViewHolder.thumbnail.setVisibility(View.GONE);
      photoViewHolder.thumbnail.setImageDrawable(null);
      photoViewHolder.mask.setVisibility(View.GONE);
      photoViewHolder.checkBox.setVisibility(View.GONE);
      photoViewHolder.badge.setVisibility(View.GONE);
      photoViewHolder.thumbnail.setVisibility(View.VISIBLE);
      com.bumptech.glide.Glide.with(activity).load(items.get(position).path).diskCacheStrategy(DiskCacheStrategy.ALL).into
      (photoViewHolder.thumbnail);
      // The badge is shown only when category equals this decoded value.
      if (TextUtils.equals(this.category, StringDecoder.decode(""))) {
        photoViewHolder.badge.setVisibility(View.VISIBLE);
      }
      if (selectionMode) {
        photoViewHolder.checkBox.setVisibility(View.VISIBLE);
        if (selected.contains(position)) {
          photoViewHolder.checkBox.setImageResource(2131231451);
          photoViewHolder.mask.setVisibility(View.VISIBLE);
        } else {
          photoViewHolder.checkBox.setImageResource(2131231409);
          photoViewHolder.mask.setVisibility(View.GONE);
        }
      }
      bindItemClick(photoViewHolder, position);
    }
    
  }
  final class PhotoViewHolder extends RecyclerView.ViewHolder{
     ImageView thumbnail;
     View mask;
     AppCompatImageView checkBox;
     AppCompatImageView badge;
    PhotoViewHolder( View view){
      super(view);
      thumbnail = view.findViewById(R.id.iv_thumbnail);
      mask = view.findViewById(R.id.iv_mask);
      checkBox = view.findViewById(R.id.iv_check);
      badge = view.findViewById(R.id.iv_badge);
    }
  }
  //  点击事件
  private void bindItemClick( final PhotoViewHolder holder,  final int position){
     if (selectionMode){
       holder.thumbnail.setOnClickListener(new View.OnClickListener(){
         @Override public void onClick(View view){
           Tracker.onClick(view);
           if (selected.contains(position)){
             // The int is boxed to an Integer, so this removes the picked value.
             selected.remove(position);
             holder.checkBox.setImageResource(2131231409);
             holder.mask.setVisibility(View.GONE);
           }else {
             selected.add(position);
             holder.checkBox.setImageResource(2131231451);
             holder.mask.setVisibility(View.VISIBLE);
           }
           if (listener!=null) listener.onSelectionCountChanged(selected.size());
          }}  );
     }
     else {
       holder.thumbnail.setOnClickListener(new View.OnClickListener(){
         @Override public void onClick(View view){
           Tracker.onClick(view);
           if (listener!=null) listener.onPhotoClicked(position);
          }}     );
       holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener(){
         @Override public boolean onLongClick(View view){
           if (listener!=null)listener.onLongPress();
           return true;
         }
       }  );
    }
  }
  
  /**
   * Empties the picks, reports a count of zero, and redraws the grid.
   */
  public final void clearSelection(){
    this.selected.clear(); PhotoListener listener = this.listener;
    if (listener != null) {
      listener.onSelectionCountChanged(0);
    }
    notifyDataSetChanged();
  }
  
  /**
   * Returns a copy whose order follows the HashSet's iteration.
   */
  public final ArrayList<Integer> getSelectedPositions(){
    return new ArrayList<>(this.selected);
  }

  public final List<ScanFile> getSelectedPhotos(){
    List<ScanFile> selectedPhotos = new ArrayList<>();
    for (int index : selected) {
      selectedPhotos.add(items.get(index));
    }
    return selectedPhotos;
  }

  /**
   * Clears the picks before removing the files, since their indices shift, then reports whether
   * any photo is left.
   */
  public final void removePhotos( List<ScanFile> removeFiles){
    selected.clear();
    for ( int i = 0; i < removeFiles.size(); i++) {
      items.removeAll(removeFiles);
    }
    if (items.isEmpty()){
      if (listener!=null) listener.onEmptyStateChanged(false);
    }else {
      if (listener!=null)  listener.onEmptyStateChanged(true);
     }
    notifyDataSetChanged();
  }
  
  /**
   * Adds every index from 0 to n-1 and reports n as the new count.
   */
  public final void selectAll(){
    for ( int i = 0; i < items.size(); i++) {
      selected.add(i);
    }
    if (listener!=null) listener.onSelectionCountChanged(items.size());
    notifyDataSetChanged();

  }
  
  public void setSelectionMode(boolean selectionMode){
    this.selectionMode = selectionMode;
    if (!selectionMode)selected.clear();
    notifyDataSetChanged();
   }
  
  /**
   * items must be non-null. The picks are cleared because old indices no longer match the new
   * list.
   */
  public final void setItems( List<ScanFile> items){
    this.selected.clear();
    this.items = new ArrayList<ScanFile>(items); if (items.isEmpty()){ if (listener!=null) listener.onEmptyStateChanged(false);
    } else {
      if (listener!=null) listener.onEmptyStateChanged(true);
     }
    notifyDataSetChanged();
  }

  public interface PhotoListener{
    void onSelectionCountChanged( int size);
    void onEmptyStateChanged( boolean isNotEmpty);
    void onPhotoClicked( int position);
    void onLongPress();
  }
}
