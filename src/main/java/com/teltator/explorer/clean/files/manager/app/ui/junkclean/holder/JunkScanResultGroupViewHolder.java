/*
 * Holds the views of one junk category header row and turns the expand arrow when its group opens
 * or closes.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.expandable.holders.ClickableViewHolder;

/**
 * 垃圾扫描结果的分类行：分类名、数量、大小、全选框和展开箭头
 */
public class JunkScanResultGroupViewHolder extends ClickableViewHolder {

  public ImageView mArrow;
  public TextView mJunkTypeName;
  public TextView mJunkItemCount;
  public TextView mTotalSize;
  public AppCompatCheckBox mCheckBox;

  public JunkScanResultGroupViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void onExpand() {
    // Absolute angles, not increments, so repeated expand or collapse calls leave the arrow in the
    // same place.
    mArrow.setRotation(180f);
  }

  @Override
  public void onCollapse() {
    mArrow.setRotation(0f);
  }
}
