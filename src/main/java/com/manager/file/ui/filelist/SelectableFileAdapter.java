/*
 * Lists files and folders with a selection mode. Files and folders use different row layouts (view
 * types 0 and 1), and only file rows can be selected. Selection is tracked twice: selectedMap
 * holds a checked state per adapter position for binding, and selectedBeans holds the chosen
 * beans. toggleSelection updates both and enforces the configured size and count limits. The first
 * tap on a file's R.id.P view only switches selection mode on; later taps toggle selection.
 * setSelectMode(false) clears both stores, and listeners are told of count changes and of each
 * added or removed bean.
 */
package com.manager.file.ui.filelist;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.manager.file.R;
import com.manager.file.common.CommonAdapter;
import com.manager.file.common.CommonViewHolder;
import com.manager.file.common.ImageLoader;
import com.manager.file.content.ContentManager;
import com.manager.file.content.ZFileBean;
import com.manager.file.content.ZFileConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectableFileAdapter extends CommonAdapter<ZFileBean> {

    private OnItemClickListener itemClickListener;
    private OnSelectCountListener countListener;
    private OnSelectChangeListener selectListener;
    /**
     * Read once, when the adapter is created; later configuration changes are not seen.
     */
    private ZFileConfiguration config = ContentManager.getConfiguration();

    /**
     * A position with no entry counts as unselected everywhere it is read.
     */
    private final ArrayMap<Integer, Boolean> selectedMap = new ArrayMap<>();

    /**
     * getSelectedBeans returns this list itself, so callers see and share its live contents.
     */
    private ArrayList<ZFileBean> selectedBeans = new ArrayList<>();
    private boolean selectMode;

    private  boolean singleSelect ;

    public SelectableFileAdapter(Context context) {
        this(context,false);
    }

    public SelectableFileAdapter(Context context,boolean singleSelect) {
        super(context);
        this.singleSelect = singleSelect;
    }

    /**
     * Null or empty data clears the list and returns without touching the selection state.
     * Otherwise each position is marked by whether selectedBeans contains its bean. Example: if
     * bean B is selected and the new data is [A, B], the map becomes {0: false, 1: true}.
     */
    @Override
    public void setData(List<ZFileBean> datas) {
        if (datas == null || datas.isEmpty()) {
            clear();
            return;
        }
        selectedMap.clear();
        for (int i = 0; i < datas.size(); i++) {
            ZFileBean bean = datas.get(i);
            if (selectedBeans != null && !selectedBeans.isEmpty()) {
                selectedMap.put(i, selectedBeans.contains(bean));
            } else {
                selectedMap.put(i, false);
            }
        }
        super.setData(datas);
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final ZFileBean bean, final int position) {
        if (bean.isFile()) {
            bindFileItem(holder, bean, position);
        } else {
            bindFolderItem(holder, bean, position);
        }
    }

    private void bindFileItem(CommonViewHolder holder, final ZFileBean bean, final int position) {
        holder.setText(R.id.S, bean.getFileName());
        holder.setText(R.id.Q, bean.getDate());
        holder.setText(R.id.U, bean.getSize());
        holder.setImageResource(R.id.R, ContentManager.getDividerIcon());
        // The divider is hidden on the last row. With 5 items, rows 0 to 3 show it and row 4 does
        // not.
        holder.setVisible(R.id.R, position < getItemCount() - 1);
        holder.setVisible(R.id.M, !selectMode);
        // Box style 1 shows the checkbox N and style 2 shows the text view O while in selection
        // mode. Any other style throws when a file row is bound.
        switch (config.getBoxStyle()) {
            case 1:
                holder.setVisible(R.id.N, selectMode);
                break;
            case 2:
                holder.setVisible(R.id.O, selectMode);
                break;
            default:
                throw new IllegalArgumentException("ZFileConfiguration boxStyle error");
        }
        CheckBox checkBox = (CheckBox) holder.getView(R.id.N);
        // Both controls are always bound from the map, even though only one of them is visible for
        // the configured style.
        checkBox.setChecked(selectedMap.get(position) != null ? selectedMap.get(position) : false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                toggleSelection(position, bean);
            }
        });
        final TextView textView = (TextView) holder.getView(R.id.O);
        textView.setSelected(selectedMap.get(position) != null ? selectedMap.get(position) : false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Flips the text view's own state from the value before the toggle. If
                // toggleSelection rejects the change, its notifyItemChanged rebinds the row and
                // restores the state from the map.
                textView.setSelected(selectedMap.get(position) != null && selectedMap.get(position) ? false : true);
                toggleSelection(position, bean);
            }
        });
        final ImageView imageView = (ImageView) holder.getView(R.id.T);
        ImageLoader.getInstance().load(bean.getFilePath(), imageView);
        // Goes through onItemClick, so the first tap enters selection mode rather than selecting.
        holder.getView(R.id.P).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onItemClick(position, bean);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (itemClickListener != null) {
                    // Passes the thumbnail view rather than the row to the listener.
                    itemClickListener.onItemClick(imageView, position, bean);
                }
            }
        });
    }

    /**
     * Folder rows have no selection controls; a tap passes the row view itself to the listener.
     */
    private void bindFolderItem(CommonViewHolder holder, final ZFileBean bean, final int position) {
        holder.setText(R.id.V, bean.getFileName());
        holder.setTextResource(R.id.W, ContentManager.getFolderText());
        holder.setImageResource(R.id.X, ContentManager.getDividerIcon());
        holder.setVisible(R.id.X, position < getItemCount() - 1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, bean);
                }
            }
        });
    }

    /**
     * Deselecting is always allowed. Selecting checks the size limit first and then, unless in
     * single-select mode, the count limit. A rejected selection calls notifyItemChanged so the
     * control the user touched returns to the map's state.
     */
    private void toggleSelection(final int position, ZFileBean bean) {
        boolean selected = selectedMap.get(position) != null ? selectedMap.get(position) : false;
        //已经选中了那么取消选中
        if (selected) {
            selectedBeans.remove(bean);
            selectedMap.put(position, !selected);
            if (countListener != null) {
                countListener.onSelectCountChanged(selectMode, selectedBeans.size());
            }
            if (selectListener != null) {
                selectListener.onSelectChange(selectMode, bean, false);
            }
            return;
        }
        //检查文件大小是否超出范围
        if (bean.getOriginalSize() / (1024d * 1024d) > config.getMaxSize()) {
            ContentManager.showToast(context, config.getMaxSizeStr());
            notifyItemChanged(position);
            return;
        }
        // In single-select mode the count limit is not checked and other selections are left
        // unchanged.
        if (singleSelect) {
            selectedBeans.add(bean);
            selectedMap.put(position, !selected);
            if (countListener != null) {
                countListener.onSelectCountChanged(selectMode, selectedBeans.size());
            }
            if (selectListener != null) {
                selectListener.onSelectChange(selectMode, bean, true);
            }
            return;
        }
        // Rejects once the limit is reached. With a max length of 9 and 9 beans already chosen,
        // the tenth is refused.
        if (selectedBeans.size() >= config.getMaxLength()) {
            ContentManager.showToast(context, config.getMaxLengthStr());
            notifyItemChanged(position);
            return;
        }
        selectedBeans.add(bean);
        selectedMap.put(position, !selected);
        if (countListener != null) {
            countListener.onSelectCountChanged(selectMode, selectedBeans.size());
        }
        if (selectListener != null) {
            selectListener.onSelectChange(selectMode, bean, true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        ZFileBean bean = getItem(position);
        if (bean.isFile()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.x;
            default:
                return R.layout.y;
        }
    }

    /**
     * Outside selection mode a tap only switches the mode on and redraws every row, reporting the
     * bean with add false. The count listener is called in both branches.
     */
    public void onItemClick(int position, ZFileBean bean) {
        if (selectMode) {
            toggleSelection(position, bean);
            notifyItemChanged(position);
        } else {
            selectMode = !selectMode;
            notifyDataSetChanged();
            //选择状态发生改变
            if (selectListener != null) {
                selectListener.onSelectChange(selectMode, bean, false);
            }
        }
        if (countListener != null) {
            countListener.onSelectCountChanged(selectMode, selectedBeans.size());
        }
    }

    public ArrayList<ZFileBean> getSelectedBeans() {
        return selectedBeans;
    }

    /**
     * Does not notify the adapter, so visible rows keep their old checked state until they are
     * rebound.
     */
    public void clearSelection() {
        selectedBeans.clear();
        selectedMap.clear();
    }

    public void setSelectCountListener(OnSelectCountListener selectCountListener) {
        countListener = selectCountListener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Turning the mode off clears selectedBeans and sets every map entry to false. Turning it on
     * refreshes the rows only in single-select mode, and the new mode is stored last in every
     * case.
     */
    public void setSelectMode(boolean selectMode) {
        if (singleSelect) {
            if (selectMode) {
                notifyDataSetChanged();
            } else {
                selectedBeans.clear();
                for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                    selectedMap.put(entry.getKey(), false);
                }
                notifyDataSetChanged();
            }
        } else if (!selectMode) {
            selectedBeans.clear();
            for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                selectedMap.put(entry.getKey(), false);
            }
            notifyDataSetChanged();
        }
        this.selectMode = selectMode;
    }

    /**
     * Finds the bean by reference, not equals; a bean not in the data is ignored. No listeners are
     * notified.
     */
    public void deselectBean(ZFileBean bean) {
        int index = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i) == bean) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        selectedBeans.remove(bean);
        selectedMap.put(index, false);
        notifyItemChanged(index);
    }

    public void setSelectListener(OnSelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ZFileBean bean);
    }

    /**
     * Receives the current mode and the number of selected beans after every change.
     */
    public interface OnSelectCountListener {
        void onSelectCountChanged(boolean selectMode, int selectCount);
    }

    /**
     * add is true when the bean was selected and false when it was deselected or the mode was
     * entered.
     */
    public interface OnSelectChangeListener {
        void onSelectChange(boolean selectMode, ZFileBean bean, boolean add);
    }
}
