/*
 * Shows a list of safety tips, where each tip's `type` is also its view type. Type 2 rows use a
 * separate layout and holder and are not bound here. Types 0 and 1 show a count of apps and open
 * `SecurityRiskDetailActivity` for result, and type 3 opens install settings through
 * `SafeTipManager`. On any other row, tapping the ignore view removes the tip from the list,
 * publishes the list to `RiskItemsLiveData`, dismisses the tip and notifies the listener.
 */
package com.teltator.explorer.clean.files.manager.safe

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.R
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.safe.model.RiskItemsLiveData
import com.teltator.explorer.clean.files.manager.safe.model.SafetyTip
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import com.safedk.android.utils.Logger

class SecurityRiskAdapter(
    private val activity: Activity,
    private val items: MutableList<SafetyTip>,
    listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onPositionClick(pos: Int)
    }
    private val listener: OnItemClickListener? = listener

    /**
     * Returning the tip type here lets `onCreateViewHolder` choose the ad layout for type 2 and
     * the item layout for every other type.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val app = items[position]
        // Type 2 rows are skipped because their holder is a `SecurityAdViewHolder`, and the cast
        // below would fail on it.
        if (app.type != 2) {
            val apps = app.apps
            val viewHolder = holder as ItemViewHolder
            when (app.type) {
                0 -> {
                    viewHolder.iconView?.setImageResource(2131231443)
                    try {
                        // The app count goes in as the format argument; a tip with 3 apps passes
                        // 3. If formatting throws, the title keeps the text the view already had.
                        viewHolder.titleView?.text =
                            String.format(activity.resources.getString(2131886972), apps?.size)
                    } catch (e: Exception) {
                    }
                    viewHolder.subtitleView?.text = activity.resources.getString(2131886971)
                    setDetailClickListener(viewHolder, app.type)
                }

                1 -> {
                    viewHolder.iconView?.setImageResource(2131231442)
                    try {
                        viewHolder.titleView?.text =
                            String.format(activity.resources.getString(2131886980), apps?.size)
                    } catch (e: Exception) {
                    }
                    viewHolder.subtitleView?.text = activity.resources.getString(2131886978)
                    setDetailClickListener(viewHolder, app.type)
                }

                3 -> {
                    viewHolder.iconView?.setImageResource(2131231447)
                    viewHolder.titleView?.text = activity.resources.getString(2131886982)
                    viewHolder.subtitleView?.text = activity.resources.getString(2131886981)
                    viewHolder.actionView?.text = activity.resources.getString(2131886551)
                    setIgnoreClickListener(viewHolder, app.type)
                }

                else -> {}
            }
            // This listener is set on every non-ad row, whatever its type.
            viewHolder.ignoreView?.setOnClickListener { v -> this.onActionClicked(app, viewHolder, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        return if (viewType == 2) {
            val itemView = inflater.inflate(2131558886, parent, false)
            SecurityAdViewHolder(itemView)
        } else {
            val itemView = inflater.inflate(2131558887, parent, false)
            ItemViewHolder(itemView)
        }
    }

    /**
     * `setOnClickListener` replaces the previous listener, so a recycled row never keeps the
     * action of the type it showed before.
     */
    private fun setIgnoreClickListener(holder: ItemViewHolder, type: Int) {
        holder.actionView?.setOnClickListener { v -> onIgnoreClicked(holder, type, v) }
    }

    private fun setDetailClickListener(holder: ItemViewHolder, type: Int) {
        holder.actionView?.setOnClickListener { v -> onDetailClicked(holder, type, v) }
    }

    private fun onActionClicked(app: SafetyTip, holder: ItemViewHolder, view: View) {
        Tracker.onClick(view)
        // Consider this safety tip has been dealt
        val position = holder.adapterPosition
        removeItem(app.type, app, position)
        listener?.onPositionClick(position)
    }

    private fun onDetailClicked(holder: ItemViewHolder, type: Int, view: View) {
        Tracker.onClick(view)
        listener?.onPositionClick(holder.adapterPosition)
        EventTracker.logEvent(if (type == 0) StringDecoder.decode("") else StringDecoder.decode(""))
        val detail = Intent()
        detail.setClass(activity, SecurityRiskDetailActivity::class.java)
        // The extra carries the row's adapter position so the detail screen can find the tip. The
        // request code is the tip type, 0 or 1.
        detail.putExtra(StringDecoder.decode(""), holder.adapterPosition)
        startActivityForResult(activity, detail, type)
    }

    private fun onIgnoreClicked(holder: ItemViewHolder, type: Int, view: View) {
        Tracker.onClick(view)
        listener?.onPositionClick(holder.adapterPosition)
        EventTracker.logEvent(StringDecoder.decode(""))
        // This is bound only for type 3, so that type is the request code passed on.
        SafeTipManager.openInstallSettingsForResult(activity, type)
    }

    /**
     * `items.remove` drops the first tip equal to `app`. Setting the same list instance on the
     * LiveData still dispatches it to observers, and then the row is animated out at `pos`.
     */
    private fun removeItem(type: Int, app: SafetyTip, pos: Int) {
        items.remove(app)
        RiskItemsLiveData.getData().value = items
        notifyItemRemoved(pos)

        // The tip is dismissed by type only after the list and its observers are updated.
        SafeTipManager.dismissTip(activity, type)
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
     * The item layout must contain all five ids, or a cast fails when the holder is built.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView? = itemView.findViewById<View>(2131361990) as ImageView
        val titleView: TextView? = itemView.findViewById<View>(2131363162) as TextView
        val subtitleView: TextView? = itemView.findViewById<View>(2131363160) as TextView
        val actionView: TextView? = itemView.findViewById<View>(2131363306) as TextView
        val ignoreView: TextView? = itemView.findViewById<View>(R.id.ignore) as TextView
    }

}
