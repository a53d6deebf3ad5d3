/*
 * Shows a non-cancelable dialog that presents one cached news record: its background image, title,
 * content and the current time. After the view is created, initView wires the close and detail
 * buttons. It then launches a main-scope coroutine that reads the record through PushUtils, loads
 * the image on the IO dispatcher, and fills the views. The image comes from the local path when
 * one is set, and from the image URL otherwise. Both buttons log an event and dismiss, and the
 * detail button first runs the callback given to the secondary constructor.
 */
package com.teltator.explorer.clean.files.manager.push

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewsTipDialog() : DialogFragment() {
    private val scope = MainScope()

    /**
     * Set only through the secondary constructor. A fragment rebuilt through the no-argument
     * constructor has no callback, so the detail button then only dismisses.
     */
    private var onDetailAction: (() -> Any?)? = null

    constructor(onDetailAction: () -> Any?) : this() {
        this.onDetailAction = onDetailAction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScanDialog)
        // With cancelling disabled, back presses and outside taps do not close the dialog, which
        // leaves the two buttons as the only way out.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.news_tips_alart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        EventTracker.logEvent(StringDecoder.decode(""))
    }

    /**
     * init the dialog view and data
     */
    private fun initView() {
        // Without an attached context, no buttons are wired and no loading starts.
        if (context == null) return
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener(::onCloseClick)
        requireView().findViewById<TextView>(R.id.tv_detail).setOnClickListener(::onDetailClick)
        scope.launch {
            try {
                val record = PushUtils.readCachedRecord()
                // isEmpty is true for both a null and an empty path, so either case loads from the
                // URL instead.
                val newsBgBitmap = if (TextUtils.isEmpty(record.localImagePath)) {
                    getNewsBgFromUrl(record.imageUrl)
                } else {
                    getNewsBgFromLocal(record.localImagePath)
                }

                // A null bitmap leaves whatever the layout's image view already shows.
                newsBgBitmap?.let {
                    requireView().findViewById<ImageView>(R.id.iv_news_bg).setImageBitmap(newsBgBitmap)
                }
                requireView().findViewById<TextView>(R.id.tv_news_title)?.text = record.title
                requireView().findViewById<TextView>(R.id.tv_news_content)?.text = record.content

                val simpleDateFormat = SimpleDateFormat(StringDecoder.decode(""), Locale.getDefault())
                // The time shown is the moment the dialog is filled, formatted for the default
                // locale, not a time taken from the record.
                requireView().findViewById<TextView>(R.id.tv_news_time)?.text = simpleDateFormat.format(Date())
            } catch (e: Exception) {
            }
        }
    }

    /**
     * get news bg from a local file
     */
    private suspend fun getNewsBgFromLocal(localImagePath: String?): Bitmap? {
        return withContext(Dispatchers.IO) {
            BitmapLoader.decodeFile(localImagePath)
        }
    }

    /**
     * get news bg from url
     */
    private suspend fun getNewsBgFromUrl(imageUrl: String?): Bitmap? {
        return withContext(Dispatchers.IO) {
            BitmapLoader.decodeUrl(imageUrl)
        }
    }

    /**
     * when user click the close button
     */
    private fun onCloseClick(view: View) {
        Tracker.onClick(view)
        EventTracker.logEvent(StringDecoder.decode(""))
        // Unlike dismiss, this does not throw if the host's state has already been saved.
        dismissAllowingStateLoss()
    }

    /**
     * when user click the detail button
     */
    private fun onDetailClick(view: View) {
        Tracker.onClick(view)
        EventTracker.logEvent(StringDecoder.decode(""))
        onDetailAction?.let { it() }
        dismissAllowingStateLoss()
    }
}
