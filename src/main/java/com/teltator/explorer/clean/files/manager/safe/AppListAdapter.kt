/*
 * Shows a list of apps in a RecyclerView, and `tipType` picks both the row layout and what a tap
 * does. With type 0, tapping the row's container notifies the listener, asks `AppDetailLauncher`
 * to uninstall the package and logs an event. With type 1, tapping the whole row starts an
 * activity for the package URI, trying a second intent if no activity handles the first. The
 * caller owns `items` and must call `removeItem` to drop an entry once it has been handled.
 */
package com.teltator.explorer.clean.files.manager.safe

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.AppDetailLauncher
import com.teltator.explorer.clean.files.manager.safe.model.AppItem
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import com.safedk.android.utils.Logger

/**
 * `items` is the caller's own list instance, so `removeItem` changes the caller's view of the data
 * too.
 */
class AppListAdapter(
    private val activity: Activity,
    private val tipType: Int,
    private val items: MutableList<AppItem>,
    listener: OnItemActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemActionListener {
        /**
         * Receives the holder's adapter position at click time, just before the uninstall request
         * is sent.
         */
        fun onItemAction(item: AppItem, pos: Int)
    }
    private val listener: OnItemActionListener? = listener

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        // Any `tipType` other than 0 uses the second layout.
        return if (tipType == 0) {
            val itemView = inflater.inflate(2131558889, parent, false)
            ItemViewHolder(itemView)
        } else {
            val itemView = inflater.inflate(2131558888, parent, false)
            ItemViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Every holder comes from `onCreateViewHolder` as an `ItemViewHolder`, so this cast holds.
        val itemHolder = holder as ItemViewHolder
        val icon = AppPackages.getAppIcon(activity, item.packageName)
        // The icon is replaced only when a lookup returns one.
        if (icon != null) {
            itemHolder.iconView?.setImageDrawable(icon)
        }
        itemHolder.titleView?.text = item.title
        itemHolder.subtitleView?.text = item.subtitle

        // Each bind replaces the click listener, so the lambda always captures this row's current
        // item. A `tipType` other than 0 or 1 gets no click listener.
        if (tipType == 0) {
            itemHolder.containerView?.setOnClickListener { v ->
                onItemClicked(item, itemHolder, v)
            }
        } else if (tipType == 1) {
            itemHolder.itemView.setOnClickListener { v -> onOpenDetailClicked(item, v) }
        }
    }

    private fun onItemClicked(item: AppItem, holder: ItemViewHolder, view: View) {
        Tracker.onClick(view)
        // The position is read at click time rather than bind time, so it reflects any removals
        // since the row was bound.
        listener?.onItemAction(item, holder.adapterPosition)
        AppDetailLauncher.requestUninstall(activity, item.packageName)
        EventTracker.logEvent(StringDecoder.decode(""))
    }

    /**
     * `pos` must be the item's index before removal, or the animation will not match the data.
     * With duplicates, only the first equal item is removed.
     */
    fun removeItem(item: AppItem, pos: Int) {
        if (items.contains(item)) {
            items.remove(item)
            notifyItemRemoved(pos)
        }
    }

    private fun onOpenDetailClicked(item: AppItem, view: View) {
        Tracker.onClick(view)
        val packageUri = Uri.parse(StringDecoder.decode("") + item.packageName)
        val intent = Intent(StringDecoder.decode(""), packageUri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY + Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            // This is reached only when `tipType` is 1, so the request code the activity receives
            // is 1.
            startActivityForResult(activity, intent, tipType)
        } catch (e: ActivityNotFoundException) {
            val intent2 = Intent(StringDecoder.decode(""), Uri.parse(StringDecoder.decode("") + item.packageName))
            startActivityForResult(activity, intent2, tipType)
        }

        EventTracker.logEvent(StringDecoder.decode(""))
    }

    companion object {
        // Logs the launch and starts the activity only when an intent is given.
        @JvmStatic
        fun startActivityForResult(activity: Activity, intent: Intent?, requestCode: Int) {
            Logger.d("")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Both row layouts must contain all four ids. A missing view makes its cast fail when the
     * holder is built.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView? = itemView.findViewById<View>(2131361990) as ImageView
        val titleView: TextView? = itemView.findViewById<View>(2131361999) as TextView
        val subtitleView: TextView? = itemView.findViewById<View>(2131362004) as TextView
        val containerView: View? = itemView.findViewById<View>(2131363144) as View
    }

}
