/*
 * Holds the icon, name, size and check box views of one junk item row as public fields so the code
 * that binds rows can set them directly; ButterKnife.bind runs on the row view after super.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.expandable.holders.SimpleViewHolder;

/**
 * 垃圾扫描结果的单项行：图标、名称、大小和勾选框
 */
public class JunkScanResultChildViewHolder extends SimpleViewHolder {

  public ImageView mJunkIcon;
  public TextView mJunkName;
  public TextView mJunkSize;
  public AppCompatCheckBox mCheckBox;

  public JunkScanResultChildViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
