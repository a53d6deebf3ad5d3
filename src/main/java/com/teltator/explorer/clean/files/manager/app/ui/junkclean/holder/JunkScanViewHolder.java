/*
 * Holds one row of the junk scan list, made of an app icon, a title, a check image and a progress
 * bar that ButterKnife binds when the holder is built.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean.holder;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

public class JunkScanViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.icon)
  public ImageView mAppIcon;
  @BindView(R.id.title)
  public TextView mTitle;
  @BindView(R.id.imageView3)
  public ImageView mYesImage;
  @BindView(R.id.progressBar)
  public ProgressBar mProgressBar;

  public JunkScanViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
    int color = view.getContext().getResources().getColor(2131099768);
    // SRC_ATOP paints the color over only the image's opaque pixels, so the check keeps its shape.
    // This must come after bind, which sets mYesImage.
    mYesImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
  }
}
