/*
 * Flattens groups into RecyclerView positions. getItemCount asks the subclass for each group's
 * header flag, child count and footer flag and caches them in structures. locate walks that cache
 * to turn a flat position into group, row kind and child index for view types, binding and header
 * taps. The cache is rebuilt only by getItemCount and the notify methods, so subclasses must
 * report changes through them. The partial notify methods read old counts before recomputing, so
 * expand and collapse report just the rows that change.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表适配器：每组由可选的组头、若干子项和可选的组尾组成，平铺在一个 RecyclerView 里。
 * <p>
 * 子类提供：
 * <ul>
 *   <li>{@link #getGroupCount()}、{@link #getChildCount(int)} 组数和组内（当前显示的）子项数；</li>
 *   <li>{@link #hasHeader(int)} 该组有无组头行，{@link #hasFooter(int)} 该组有无组尾行；</li>
 *   <li>{@link #getHeaderLayoutId(int)} 组头布局；{@link #getChildViewType(int)} 该组子项行的视图类型，即子项布局 id；
 *       {@link #getFooterViewType(int)} 该组组尾行的视图类型，即组尾布局 id；</li>
 *   <li>各行的绑定方法。</li>
 * </ul>
 */
public abstract class ClearAdapterBase extends RecyclerView.Adapter<ClearViewHolder> {

    /** 组头行的视图类型；子项和组尾行以布局 id 作视图类型 */
    public static final int TYPE_HEADER = -100;

    /**
     * Row kinds returned by locate, used only inside this class.
     */
    private static final int KIND_HEADER = 0;
    private static final int KIND_CHILD = 1;
    private static final int KIND_FOOTER = 2;

    protected final Context adapterContext;
    private OnGroupClickListener groupClickListener;

    /** 最近一次统计的各组结构：是否有组头、子项数、是否有组尾 */
    private int[][] structures = new int[0][];

    public ClearAdapterBase(Context context) {
        this.adapterContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    /** 该组是否有组头行 */
    public abstract boolean hasHeader(int groupPosition);

    /** 该组是否有组尾行 */
    public abstract boolean hasFooter(int groupPosition);

    /** 该组组尾行的视图类型（组尾布局 id） */
    public abstract int getFooterViewType(int groupPosition);

    /** 该组子项行的视图类型（子项布局 id） */
    public abstract int getChildViewType(int groupPosition);

    /** 组头布局 */
    public abstract int getHeaderLayoutId(int viewType);

    public abstract void bindGroupViewHolder(ClearViewHolder holder, int groupPosition);

    public abstract void bindChildViewHolder(ClearViewHolder holder, int groupPosition, int childPosition);

    public abstract void bindFooterViewHolder(ClearViewHolder holder, int groupPosition);

    public void setGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }

    /**
     * Builds a new array and swaps it in at the end; each entry is {header 0 or 1, child count,
     * footer 0 or 1}.
     */
    private void computeStructures() {
        int groupCount = getGroupCount();
        int[][] result = new int[groupCount][];
        for (int g = 0; g < groupCount; g++) {
            result[g] = new int[]{
                    hasHeader(g) ? 1 : 0,
                    getChildCount(g),
                    hasFooter(g) ? 1 : 0};
        }
        structures = result;
    }

    /**
     * Rows one group takes, e.g. {1, 3, 0} takes 4.
     */
    private static int rowsOf(int[] structure) {
        return structure[0] + structure[1] + structure[2];
    }

    @Override
    public int getItemCount() {
        // Rebuilt on every count query so locate uses the same layout RecyclerView was just given.
        computeStructures();
        int count = 0;
        for (int[] structure : structures) {
            count += rowsOf(structure);
        }
        return count;
    }

    /**
     * @return {组下标, 行种类, 组内子项下标}
     */
    private int[] locate(int position) {
        // Walks groups in row order, header then children then footer, subtracting each part. With
        // structures {1,2,0} and {1,3,0}, position 4 passes group 0's three rows to offset 1,
        // passes group 1's header to offset 0, and yields {1, KIND_CHILD, 0}.
        int offset = position;
        for (int g = 0; g < structures.length; g++) {
            int[] structure = structures[g];
            if (structure[0] == 1) {
                if (offset == 0) {
                    return new int[]{g, KIND_HEADER, -1};
                }
                offset--;
            }
            if (offset < structure[1]) {
                return new int[]{g, KIND_CHILD, offset};
            }
            offset -= structure[1];
            if (structure[2] == 1) {
                if (offset == 0) {
                    return new int[]{g, KIND_FOOTER, -1};
                }
                offset--;
            }
        }
        // Reached for a position past the last cached row.
        throw new IndexOutOfBoundsException("position " + position);
    }

    /**
     * 组头和组尾行（在网格布局中占满一行）
     */
    public boolean isFullSpanPosition(int position) {
        // Negative positions such as NO_POSITION count as ordinary cells.
        if (position < 0) {
            return false;
        }
        return locate(position)[1] != KIND_CHILD;
    }

    /** 组的第一行（组头或第一个子项）在平铺列表中的位置 */
    private int groupStart(int groupPosition) {
        // Sums the rows of all earlier groups; a groupPosition past the end gives the total row
        // count.
        int position = 0;
        for (int g = 0; g < groupPosition && g < structures.length; g++) {
            position += rowsOf(structures[g]);
        }
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int[] location = locate(position);
        switch (location[1]) {
            case KIND_HEADER:
                return TYPE_HEADER;
            case KIND_FOOTER:
                return getFooterViewType(location[0]);
            default:
                return getChildViewType(location[0]);
        }
    }

    @NonNull
    @Override
    public ClearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_HEADER is the layout id itself; getHeaderLayoutId receives
        // TYPE_HEADER, not a group index.
        int layoutId = viewType == TYPE_HEADER ? getHeaderLayoutId(viewType) : viewType;
        View view = LayoutInflater.from(adapterContext).inflate(layoutId, parent, false);
        return new ClearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClearViewHolder holder, int position) {
        int[] location = locate(position);
        switch (location[1]) {
            case KIND_HEADER:
                // The holder rides in the view's tag so the one shared handler can find which row
                // was tapped.
                holder.itemView.setOnClickListener(this::onHeaderClick);
                holder.itemView.setTag(holder);
                bindGroupViewHolder(holder, location[0]);
                break;
            case KIND_FOOTER:
                bindFooterViewHolder(holder, location[0]);
                break;
            default:
                bindChildViewHolder(holder, location[0], location[2]);
                break;
        }
    }

    private void onHeaderClick(View view) {
        ClearViewHolder holder = (ClearViewHolder) view.getTag();
        // Resolved at tap time, so the listener gets the group the header belongs to now.
        int position = holder.getAdapterPosition();
        if (groupClickListener != null && position != RecyclerView.NO_POSITION) {
            groupClickListener.onGroupClick(this, holder, locate(position)[0]);
        }
    }

    /** 数据整体变化 */
    public void notifyDataChanged() {
        computeStructures();
        notifyDataSetChanged();
    }

    /** 组内子项显示出来（展开） */
    public void notifyChildrenInserted(int groupPosition) {
        // An index outside the cached groups falls back to a full refresh.
        if (groupPosition < 0 || groupPosition >= structures.length) {
            notifyDataChanged();
            return;
        }
        int oldCount = structures[groupPosition][1];
        // Old count and insertion point come from the cache before it is rebuilt: right after the
        // last old child. With {1,2,0} and {1,0,0}, expanding group 1 to 3 children inserts 3 rows
        // from 3 + 1 + 0 = 4.
        int start = groupStart(groupPosition) + structures[groupPosition][0] + oldCount;
        computeStructures();
        // A group that vanished in the recompute counts as 0 children.
        int newCount = groupPosition < structures.length ? structures[groupPosition][1] : 0;
        if (newCount > oldCount) {
            notifyItemRangeInserted(start, newCount - oldCount);
        }
    }

    /** 组内子项隐藏（收起） */
    public void notifyChildrenRemoved(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= structures.length) {
            notifyDataChanged();
            return;
        }
        int oldCount = structures[groupPosition][1];
        // Removed rows are the tail of the old children: a group starting at 3 with a header and 4
        // children, collapsed to 0, removes 4 rows from 4.
        int firstChild = groupStart(groupPosition) + structures[groupPosition][0];
        computeStructures();
        int newCount = groupPosition < structures.length ? structures[groupPosition][1] : 0;
        if (oldCount > newCount) {
            notifyItemRangeRemoved(firstChild + newCount, oldCount - newCount);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(ClearAdapterBase adapter, ClearViewHolder holder, int groupPosition);
    }
}
