/*
 * Binds each clear item as an image tile that shows its size and a thumbnail Glide loads from the
 * file path. Tapping an item in the media category opens the similar-photo detail for that path;
 * any other category opens the file itself.
 */
package com.teltator.explorer.clean.files.manager.appclear.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.appclear.ApplicationClearManager
import com.teltator.explorer.clean.files.manager.info.ClearItem
import com.teltator.explorer.clean.files.manager.info.DateGroup
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter

class AppClearImageAdapter(context: Context, items: MutableList<DateGroup>, fragmentManager: FragmentManager) :
    DateGroupClearAdapter(context, items, fragmentManager) {
    override fun getChildLayoutId(): Int {
        return R.layout.list_clear_item_image
    }

    override fun onChildItemClick(item: ClearItem) {
        val category = item.category
        if (TextUtils.equals(category, ApplicationClearManager.mediaCategory)) {
            ApplicationClearManager.openSimilarPhotoDetail(context, item.filePath)
        } else {
            ApplicationClearManager.openFile(context, item)
        }
    }

    override fun bindChildContent(holder: ClearViewHolder, item: ClearItem) {
        // The target view is given by a raw integer id, and SizeFormatter turns the byte size into
        // display text.
        holder.setText(2131362424, SizeFormatter.formatSize(item.size))
        val icon = holder.getView<ImageView>(R.id.icon)
        // Glide keeps both the original and the transformed image on disk, and center-crops the
        // image to fill the icon view.
        Glide.with(adapterContext).load(item.filePath).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(icon)
    }
}
