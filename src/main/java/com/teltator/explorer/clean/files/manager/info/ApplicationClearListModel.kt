/*
 * Turns a list of clear items into date groups off the main thread, on the IO dispatcher. The
 * caller's list is sorted in place newest first, then buildDateGroups buckets it by the text
 * dateFormat gives each item's time, so groups come out newest date first. Every grouped item's
 * selected flag is cleared along the way.
 */
package com.teltator.explorer.clean.files.manager.info

import android.content.Context
import com.teltator.explorer.clean.files.manager.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale

object ApplicationClearListModel {
    /**
     * Two items share a group exactly when this formatter renders their times to equal strings.
     */
    val dateFormat: DateFormat = SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault())

    suspend fun getApplicationClearDataList(context: Context, list: MutableList<ClearItem>?): List<DateGroup> {
        var childList: List<DateGroup> = ArrayList()
        withContext(Dispatchers.IO) {
            // The sort mutates the caller's list; a null list yields count 0 and an empty result.
            if (list != null && list.size > 1) {
                list.sortWith(TimeDescComparator())
            }
            childList = buildDateGroups(context, list?.size ?: 0, list.orEmpty())

        }
        return childList
    }

    // Groups the first `count` items by their formatted date, keeping the order in which dates first appear.
    private fun buildDateGroups(context: Context, count: Int, list: List<ClearItem>): List<DateGroup> {
        val childList: MutableList<DateGroup> = ArrayList()

        val dates: MutableList<String> = ArrayList()
        for (g in 0 until count) {
            val d = dateFormat.format(list[g].time)
            if (!dates.contains(d)) {
                dates.add(d)
            }
        }

        // Each date rescans every item, so cost grows with dates times items.
        for (i in dates) {
            val c: MutableList<ClearItem> = ArrayList()
            var s: Long = 0
            for (j in 0 until count) {
                val d = list[j].time
                if (i == dateFormat.format(d)) {
                    c.add(list[j])
                    s += list[j].size
                }
            }
            for (item in c) {
                item.selected = false
            }
            // Each group starts expanded and unselected, sized by its summed item sizes.
            val zipWhitelistItem = DateGroup(
                i,
                s,
                c,
                true,
                false
            )
            childList.add(zipWhitelistItem)

        }
        return childList
    }

    // Orders items newest first.
    private class TimeDescComparator() : Comparator<ClearItem> {
        override fun compare(o2: ClearItem, o1: ClearItem): Int {
            // Parameters are swapped: for times 5 and 9, compare(5, 9) returns Long.compare(9, 5)
            // = 1, putting 9 first.
            return java.lang.Long.compare(o1.time, o2.time)
        }
    }
}
