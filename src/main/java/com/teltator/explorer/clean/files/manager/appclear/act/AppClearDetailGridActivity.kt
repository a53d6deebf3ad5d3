/*
 * Gives the base detail activity an image adapter and a four-column grouped grid for date-grouped
 * clear items. It also caches views looked up by id.
 */
package com.teltator.explorer.clean.files.manager.appclear.act

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.teltator.explorer.clean.files.manager.appclear.adapter.DateGroupClearAdapter
import com.teltator.explorer.clean.files.manager.appclear.adapter.AppClearImageAdapter
import com.teltator.explorer.clean.files.manager.appclear.adapter.GroupedGridLayoutManager
import com.teltator.explorer.clean.files.manager.info.DateGroup

class AppClearDetailGridActivity : AppClearDetailBaseActivity() {
    override fun createAdapter(groups: MutableList<DateGroup>): DateGroupClearAdapter {
        return AppClearImageAdapter(this, groups, supportFragmentManager)
    }

    override fun createLayoutManager(adapter: DateGroupClearAdapter?): RecyclerView.LayoutManager {
        // Four is the span count, and the adapter argument, which may be null, is passed through
        // to the grid as is.
        return GroupedGridLayoutManager(this, 4, adapter)
    }

    val views: MutableMap<Int?, View?> = LinkedHashMap<Int?, View?>()
    /**
     * Ids found once are kept in views, so later calls skip findViewById; a missing id returns
     * null and is not stored, so it is searched again next call.
     */
    override fun findCachedView(id: Int): View? {
        var v = views.get(id)
        if (v == null) {
            v = findViewById<View>(id)
            if (v == null) {
                return null
            }
            views.put(id, v)
        }
        return v
    }
}
