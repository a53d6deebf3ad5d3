/*
 * Binds each clear item as a two-line text row: the first line joins its time, formatted with the
 * shared date format, to its formatted size. The second line shows its base name. Tapping a row
 * always opens the file, whatever its category.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter

import android.content.Context
import androidx.fragment.app.FragmentManager

import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.appclear.ApplicationClearManager
import com.teltator.explorer.clean.files.manager.info.ApplicationClearListModel
import com.teltator.explorer.clean.files.manager.info.ClearItem
import com.teltator.explorer.clean.files.manager.info.DateGroup
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter

class AppClearTextAdapter(context: Context, items: MutableList<DateGroup>, fragmentManager: FragmentManager) :
    DateGroupClearAdapter(context, items, fragmentManager) {
    override fun getChildLayoutId(): Int {
        return R.layout.list_clear_item_text
    }

    override fun onChildItemClick(item: ClearItem) {
        ApplicationClearManager.openFile(context, item)
    }

    override fun bindChildContent(holder: ClearViewHolder, item: ClearItem) {
        // The view called name receives the date and size joined by one space, not the file name;
        // the base name goes into the path view instead.
        holder.setText(
            R.id.name,
            ApplicationClearListModel.dateFormat
                .format(item.time) + " " + SizeFormatter.formatSize(item.size)
        )
        holder.setText(R.id.path, item.baseName)
    }
}
