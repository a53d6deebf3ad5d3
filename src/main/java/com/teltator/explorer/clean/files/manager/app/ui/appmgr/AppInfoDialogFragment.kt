/*
 * Shows a dialog describing one installed app, filling the views of the dlg_app_info layout. The
 * package name and the display texts come from the fragment arguments, and the icon is looked up
 * through the package manager. Views are fetched through a per-instance cache that onDestroyView
 * empties, so entries from a destroyed view are never reused. Both buttons report the click to
 * Tracker and then dismiss; the open button first passes the package to
 * AppDetailLauncher.openAppDetails.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.utils.DeviceUtils

class AppInfoDialogFragment : DialogFragment() {
    // 视图缓存，存储已查找过的控件
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * 清除视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 通过 ID 获取缓存的视图
     * @param id 视图 ID
     * @return 对应的视图，如果未找到则返回 null
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // When there is no root view or no match, this return leaves findCachedView with null
            // and stores nothing, so a later call looks again.
            view?.findViewById<View>(id) ?: return null
        }
    }

    fun getAppIcon(packageName: String): Drawable? {
        var pm: PackageManager? = null
        var appInfo: ApplicationInfo? = null
        // context!! throws if the fragment is not attached. An uninstalled package is swallowed
        // here and yields a null icon.
        try {
            pm = context!!.applicationContext.packageManager
            appInfo = pm!!.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val appIcon: Drawable?
        if (pm != null && appInfo != null) {
            appIcon = pm.getApplicationIcon(appInfo)
        } else {
            appIcon = null
        }
        return appIcon
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is set before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_SuperCleaner_Dialog)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return activity?.layoutInflater?.inflate(R.layout.dlg_app_info, null)
    }

    override fun onResume() {
        super.onResume()
        // The dialog window exists by onResume, so the 280 by 248 dp size from DeviceUtils.dpToPx
        // is applied here, and again on every resume.
        val params = dialog!!.window!!.attributes
        params.width = DeviceUtils.dpToPx(context, 280.0f)
        params.height = DeviceUtils.dpToPx(context, 248.0f)
        dialog!!.window!!.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing package name aborts with an exception. The other four texts may be absent,
        // which leaves their views empty.
        val pkg = (arguments?.getString(KEY_PACKAGE_NAME) ?: throw NullPointerException(StringDecoder.decode("")))
        (findCachedView(R.id.iv_icon) as ImageView).setImageDrawable(getAppIcon(pkg))
        (findCachedView(R.id.tv_title) as TextView).text = arguments?.getString(KEY_TITLE)
        (findCachedView(R.id.tv_subtitle) as TextView).text = arguments?.getString(KEY_SUBTITLE)
        (findCachedView(R.id.tv_detail) as TextView).text = arguments?.getString(KEY_DETAIL)
        (findCachedView(R.id.tv_size) as TextView).text = arguments?.getString(KEY_SIZE)
        (findCachedView(R.id.tv_cancel) as TextView).setOnClickListener { clickedView: View ->
            onDismissClick(clickedView)
        }
        (findCachedView(R.id.tv_open) as TextView).setOnClickListener { clickedView: View ->
            onOpenAppClick(pkg, clickedView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache so a recreated view is looked up afresh.
        clearViewCache()
    }

    private fun onDismissClick(view: View) {
        Tracker.onClick(view)
        dismiss()
    }

    private fun onOpenAppClick(pkg: String, view: View) {
        Tracker.onClick(view)
        AppDetailLauncher.openAppDetails(activity,  pkg)
        dismiss()
    }

    companion object {
        private val KEY_TITLE: String = StringDecoder.decode("")
        private val KEY_SUBTITLE: String = StringDecoder.decode("")
        private val KEY_DETAIL: String = StringDecoder.decode("")
        private val KEY_SIZE: String = StringDecoder.decode("")
        private val KEY_PACKAGE_NAME: String = StringDecoder.decode("")
        private val TAG: String = AppInfoDialogFragment::class.java.simpleName
    }
}
