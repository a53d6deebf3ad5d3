/*
 * RecyclerView adapter for rows of BaseLargeFile, each showing name, formatted size, a thumbnail
 * chosen by fileType, and a checkbox. Selection lives in a HashSet of positions owned by the
 * caller and changed here in place. Tapping a row toggles its position, reports the change through
 * the listener and asks for a partial rebind with a payload, so only the checkbox is refreshed.
 * Tapping the thumbnail, name or size calls onFileClicked instead.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter
import java.io.File

class LargeFileAdapter(
    private val context: Context,
    private var items: List<BaseLargeFile>,
    private val fileType: Int,
    private val listener: ItemActionListener,
    private val selectedPositions: HashSet<Int>
) : RecyclerView.Adapter<LargeFileAdapter.ItemViewHolder>() {


    /**
     * The list is replaced whole; selectedPositions is not cleared, so stored indexes now refer to
     * whatever sits at those positions in the new list.
     */
    fun updateItems(fileList: List<BaseLargeFile>) {
        items = fileList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_row_files, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.nameText.text = items[position].name
        holder.sizeText.text = SizeFormatter.formatSize(items[position].size)
        // Types 0 and 1 get a Glide thumbnail loaded from the file path, and 2 to 4 get fixed
        // icons. Any other value leaves whatever image the recycled holder last showed.
        when (fileType) {
            0, 1 -> Glide
                .with(context)
                .load(File(items[position].filePath))
                .into(holder.thumbnail)
            2 -> holder.thumbnail.setImageResource(R.drawable.ic_audio01)
            3 -> holder.thumbnail.setImageResource(R.drawable.ic_image01)
            4 -> holder.thumbnail.setImageResource(R.drawable.ic_apk_file_big)
        }
        holder.checkBox.isChecked = selectedPositions.contains(position)
        // position is captured at bind time; the listeners are rebuilt on every full bind, so they
        // follow the row's current index only after a full rebind.
        holder.container.setOnClickListener { v ->
            Tracker.onClick(v)
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            // Reports the state after the toggle, e.g. a first tap adds the position and passes
            // true.
            listener.onSelectionChanged(selectedPositions.contains(position), position)
            // The non-empty payload sends the rebind through the payload overload, which updates
            // only the checkbox and skips reloading the thumbnail.
            notifyItemChanged(position, true)
        }
        holder.thumbnail.setOnClickListener { v ->
            Tracker.onClick(v)
            listener.onFileClicked(items[position])
        }
        holder.nameText.setOnClickListener { v ->
            Tracker.onClick(v)
            listener.onFileClicked(items[position])
        }
        holder.sizeText.setOnClickListener { v ->
            Tracker.onClick(v)
            listener.onFileClicked(items[position])
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, a normal full bind is done, including thumbnails and click listeners.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.checkBox.isChecked = selectedPositions.contains(position)
        }
    }

    /**
     * Implemented by the host: onSelectionChanged follows row taps, and onFileClicked follows taps
     * on the thumbnail, name or size.
     */
    interface ItemActionListener {
        fun onSelectionChanged(checked: Boolean, position: Int)
        fun onFileClicked(file: BaseLargeFile)
    }

    class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(butterknife.R.id.icon)
        val nameText: TextView = itemView.findViewById(R.id.name)
        val sizeText: TextView = itemView.findViewById(R.id.size)
        val checkBox: AppCompatCheckBox = itemView.findViewById(R.id.checkbox)
        val container: FrameLayout = itemView.findViewById(R.id.container)
    }
}
