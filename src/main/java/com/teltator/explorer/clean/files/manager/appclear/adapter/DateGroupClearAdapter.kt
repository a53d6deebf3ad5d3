/*
 * Shows DateGroup lists through ClearAdapterBase: each group has a header with size, name and a
 * group checkbox, no footer, and children only while expanded. Subclasses give the child layout,
 * bind child content and handle child taps. Checking a group sets all its children; checking a
 * child sets the group flag to whether all children are checked. Either change rebuilds the whole
 * list and hands the items to the optional ItemsChangedListener. Expanding and collapsing flip
 * DateGroup.isExpanded and, unless anim is false, report only the rows that appear or vanish.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter

import android.content.Context
import android.view.View.OnClickListener
import android.widget.CheckBox
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.info.ClearItem
import com.teltator.explorer.clean.files.manager.info.DateGroup
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter

abstract class DateGroupClearAdapter(
    val context: Context,
    items: MutableList<DateGroup>,
    private val fragmentManager: FragmentManager
) : ClearAdapterBase(context) {
    /**
     * Held by reference; getGroupCount treats null as no groups.
     */
    private var items: MutableList<DateGroup>? = items
    private var listener: ItemsChangedListener? = null

    override fun getGroupCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return if (isGroupExpanded(groupPosition)) {
            // A collapsed group reports 0 children, so only its header is laid out.
            items!![groupPosition].items!!.size
        } else {
            0
        }
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getFooterViewType(groupPosition: Int): Int {
        // Not reached, since no group has a footer row.
        return 0
    }

    override fun getChildViewType(groupPosition: Int): Int {
        return getChildLayoutId()
    }

    override fun getHeaderLayoutId(viewType: Int): Int {
        return R.layout.list_clear_date
    }

    abstract fun getChildLayoutId(): Int

    override fun bindGroupViewHolder(holder: ClearViewHolder?, groupPosition: Int) {
        val group = items!![groupPosition]

        holder!!.setText(R.id.size, SizeFormatter.formatSize(group.size))
        holder.setText(butterknife.R.id.time, group.name)

        val checkBox: CheckBox = holder.getView(org.litepal.R.id.checkbox)
        checkBox.setChecked(group.isGroupSelected)
        checkBox.setOnClickListener(OnClickListener({ v ->
            Tracker.onClick(v)
            // Flips the group flag and copies it to every child, e.g. a partly checked group
            // becomes fully checked.
            group.isGroupSelected = !group.isGroupSelected
            var iterator = group.items!!.iterator()
            while (iterator.hasNext()) {
                iterator.next().selected = group.isGroupSelected
            }
            // A full refresh redraws every visible child checkbox.
            notifyDataChanged()
            if (listener != null) {
                listener!!.onItemsChanged(items)
            }
        }))
    }

    override fun bindChildViewHolder(holder: ClearViewHolder?, groupPosition: Int, childPosition: Int) {
        val group = items!![groupPosition]

        // Every child layout must contain this checkbox id; a null view fails the non-null
        // CheckBox type.
        val checkBox: CheckBox = holder!!.getView(org.litepal.R.id.checkbox)
        val item = group.items!![childPosition]
        bindChildContent(holder, item)
        checkBox.setChecked(item.selected)
        checkBox.setOnClickListener(OnClickListener({ v ->
            Tracker.onClick(v)
            item.selected = !item.selected
            // The group flag is true only when all children are checked, so unchecking one clears
            // it.
            var allChecked: Boolean = true
            for (child in group.items!!) {
                if (!child.selected) {
                    allChecked = false
                    break
                }
            }
            group.isGroupSelected = allChecked
            notifyDataChanged()
            if (listener != null) {
                listener!!.onItemsChanged(items)
            }
        }))

        // Taps elsewhere on the row go to the subclass.
        holder.itemView.setOnClickListener(OnClickListener({ v ->
            Tracker.onClick(v)
            onChildItemClick(group.items!![childPosition])
        }))
    }

    abstract fun onChildItemClick(item: ClearItem)

    abstract fun bindChildContent(holder: ClearViewHolder, item: ClearItem)

    override fun bindFooterViewHolder(holder: ClearViewHolder?, groupPosition: Int) {
    }

    fun expandGroup(groupPosition: Int) {
        expandGroup(groupPosition, true)
    }

    fun expandGroup(groupPosition: Int, anim: Boolean) {
        // Set before notifying because getChildCount reads it when the counts are recomputed.
        items!![groupPosition].isExpanded = true
        if (anim) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    fun collapseGroup(groupPosition: Int) {
        collapseGroup(groupPosition, true)
    }

    fun collapseGroup(groupPosition: Int, anim: Boolean) {
        // Cleared first so the recompute sees 0 children and the removed range covers all of them.
        items!![groupPosition].isExpanded = false
        if (anim) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    fun isGroupExpanded(groupPosition: Int): Boolean {
        return items!![groupPosition].isExpanded
    }

    fun setItemsChangedListener(listener: ItemsChangedListener) {
        this.listener = listener
    }

    /**
     * Receives the whole group list after any checkbox change.
     */
    interface ItemsChangedListener {
        fun onItemsChanged(items: MutableList<DateGroup>?)
    }
}
