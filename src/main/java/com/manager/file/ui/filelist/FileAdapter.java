/*
 * Shows a list of ZFileBean items in a RecyclerView, with an optional single header view at
 * adapter position 0. When a header is set, getItemCount adds one and getItem subtracts one from
 * the position, so every position-based lookup goes through getItem. Each file row shows the name,
 * date and size, plus a card colour and icon chosen by file type, and a thumbnail for images and
 * videos. Tapping a row opens the file, and its more button opens a popup menu to delete the file,
 * copy its path or share it. setHeaderView does not notify the adapter, so a new header appears
 * only after the next refresh.
 */
package com.manager.file.ui.filelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.DeleteCallback;
import com.manager.file.R;
import com.manager.file.content.ContentManager;
import com.manager.file.content.ZFileBean;
import com.manager.file.util.ApkUtil;
import com.manager.file.util.ClipboardUtil;
import com.manager.file.util.DateFormatter;
import com.manager.file.util.FileSizeFormatUtil;
import com.manager.file.util.ImageLoadUtil;

import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    /**
     * Rebuilt on every showPopupMenu call, so it only ever refers to the most recently opened
     * menu.
     */
    private PopupMenu popupMenu = null;

    /**
     * A non-null value is what makes hasHeader true; the same view instance is moved into
     * whichever header holder is being bound.
     */
    private View headerView;

    private List<ZFileBean> beans;
    /**
     * Layout used for every non-header row; the header always uses R.layout.r instead.
     */
    private int layoutId;

    public FileAdapter(Context context, int layoutId, List<ZFileBean> beans) {
        this.beans = beans;
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * An empty path does nothing. The bean is removed from the shared list and the whole list
     * refreshed only when the delete callback reports success; on failure the list stays as it
     * was.
     */
    private void deleteFile(final ZFileBean bean) {
        String path = bean.getFilePath();
        if (TextUtils.isEmpty(path))  {
            return;
        }
        ContentManager.getInstance().getFileOperator().delete(path, context, new DeleteCallback() {
            @Override
            public void onResult(boolean isDeleteSucceed) {
                if(isDeleteSucceed) {
                    beans.remove(bean);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void copyText(String text) {
        ClipboardUtil.copy(context, text);
    }

    /**
     * Menu item c0 deletes the bean, f0 copies the path and d0 shares the bean. Returning false
     * reports the click as not consumed.
     */
    private void showPopupMenu(View view, final String path, final ZFileBean bean) {
        popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.b, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.c0) {
                    deleteFile(bean);
                } else if (id == R.id.f0) {
                    copyText(path);
                } else if (id == R.id.d0){
                    FileSizeFormatUtil.share(bean,context);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        // Example: 4 beans plus a header gives 5 rows.
        int itemCount = beans.size();
        if (hasHeader()) {
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The header gets -1. Other rows get 1, 2 or 3 for image, video or audio, checked in that
        // order, and 100 otherwise. onCreateViewHolder only tests for -1, so all file types share
        // the layoutId row.
        if (position == 0 && hasHeader()) {
            return -1;
        }
        ZFileBean bean = getItem(position);
        if (bean.isImage()) {
            return 1;
        } else if (bean.isVideo()) {
            return 2;
        } else if (bean.isAudio()) {
            return 3;
        }
        return 100;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            if (headerView != null) {
                // A view can have only one parent, and addView throws IllegalStateException on a
                // view that still has one. The header is therefore detached from any earlier
                // holder before it is added here.
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                headerHolder.container.addView(headerView);
            }
            return;
        }
        final FileViewHolder fileViewHolder = (FileViewHolder) holder;
        // The listeners capture the position at bind time and look the bean up again through
        // getItem when clicked.
        fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                FileSizeFormatUtil.openFile(getItem(position).getFilePath(), v);
            }
        });
        fileViewHolder.bind(getItem(position));
        fileViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                showPopupMenu(fileViewHolder.moreButton, getItem(position).getFilePath(), getItem(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.r, parent, false);
            return new HeaderViewHolder((ViewGroup) layout);
        }

        View layout = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FileViewHolder(layout);
    }

    /**
     * The inflated header layout is itself the container that the header view is added into.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;

        public HeaderViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            container = itemView;
        }
    }

    /**
     * Looks up all child views once, when the holder is created; bind only sets their content.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView dateView;
        private TextView sizeView;
        private ImageView previewView;
        private CardView cardView;
        private ImageView iconView;
        private ImageView moreButton;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.s);
            dateView = itemView.findViewById(R.id.p);
            sizeView = itemView.findViewById(R.id.v);
            previewView = itemView.findViewById(R.id.t);
            cardView = itemView.findViewById(R.id.u);
            iconView = itemView.findViewById(R.id.q);
            moreButton = itemView.findViewById(R.id.r);
        }

        /**
         * The first matching type in the chain decides the colour and icon. For an APK, the icon
         * and app name are read from the file itself, and the name replaces the file name only
         * when it is non-empty.
         */
        public void bind(ZFileBean bean) {
            nameView.setText(bean.getFileName());
            dateView.setText(DateFormatter.format(bean.getOriginalDate()));
            sizeView.setText(bean.getSize());
            if (bean.isImage()) {
                cardView.setCardBackgroundColor(Color.parseColor("#FFDA44"));
                iconView.setImageResource(R.drawable.e);
            } else if (bean.isVideo()) {
                cardView.setCardBackgroundColor(Color.parseColor("#EAF2F9"));
                iconView.setImageResource(R.drawable.j);
            } else if (bean.isAudio()) {
                cardView.setCardBackgroundColor(Color.parseColor("#E9F5FF"));
                iconView.setImageResource(R.drawable.c);
            } else if (bean.isPDF()) {
                cardView.setCardBackgroundColor(Color.parseColor("#E6F2DE"));
                iconView.setImageResource(R.drawable.f);
            } else if (bean.isWord()) {
                cardView.setCardBackgroundColor(Color.parseColor("#DEEFF2"));
                iconView.setImageResource(R.drawable.k);
            } else if (bean.isExcel()) {
                cardView.setCardBackgroundColor(Color.parseColor("#E6F2DE"));
                iconView.setImageResource(R.drawable.d);
            } else if (bean.isTxt()) {
                cardView.setCardBackgroundColor(Color.parseColor("#FFECDE"));
                iconView.setImageResource(R.drawable.h);
            } else if (bean.isPpt()) {
                cardView.setCardBackgroundColor(Color.parseColor("#FFECDE"));
                iconView.setImageResource(R.drawable.g);
            } else if (bean.isApk()) {
                cardView.setCardBackgroundColor(Color.parseColor("#FFF3D2"));
                Drawable iconDrawable = ApkUtil.getAppIcon(itemView.getContext(), bean.getFilePath());
                iconView.setImageDrawable(iconDrawable);
                String apkName = ApkUtil.getAppName(itemView.getContext(), bean.getFilePath());
                if (!TextUtils.isEmpty(apkName)) {
                    nameView.setText(apkName);
                }
            } else {
                cardView.setCardBackgroundColor(Color.parseColor("#FFF3D2"));
                iconView.setImageResource(R.drawable.i);
            }
            // A recycled holder keeps its old image, so rows without a thumbnail are cleared
            // explicitly.
            if (bean.isVideo() || bean.isImage()) {
                ImageLoadUtil.load(bean.getFilePath(), previewView);
            } else {
                previewView.setImageDrawable(null);
            }
        }
    }

    /**
     * Converts an adapter position to a list index. With a header, position 3 maps to beans index
     * 2, and position 0 gives -1, so null is returned. Without a header the index equals the
     * position.
     */
    public ZFileBean getItem(int position) {
        int index = position;

        if (hasHeader()) {
            index--;
        }
        if (index >= 0) {
            return beans.get(index);
        } else {
            return null;
        }

    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * Empties and refills the list passed to the constructor instead of replacing it, so the
     * caller's list changes too.
     */
    public void setData(List<ZFileBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

}
