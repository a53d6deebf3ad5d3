/*
 * Pager adapter that makes one LargeFileFragment per entry of BaseLargeFile.getTypeIndices(),
 * passing that entry to the fragment. Page titles are keyed by position 0 to 4, and any other
 * position falls back to the apks title.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile

class LargeFilePagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, and keeps
     * the result afterwards.
     */
    override fun getItem(position: Int): Fragment {
        return LargeFileFragment.newInstance(
            BaseLargeFile.getTypeIndices()[position]
        )
    }

    override fun getCount(): Int {
        return BaseLargeFile.getTypeIndices().size
    }

    /**
     * Titles follow page position, not the type index in that slot.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return context.getString(R.string.big_videos)
            1 -> return context.getString(R.string.image)
            2 -> return context.getString(R.string.audio)
            3 -> return context.getString(R.string.large_files)
            4 -> return context.getString(R.string.apks)
        }
        return context.getString(R.string.apks)
    }
}
