/*
 * Shows the files of one storage category as date groups, lets the user select and delete them,
 * then opens a result screen. Subclasses supply the adapter and layout manager. The adapter's
 * change listener keeps mSelectedSize and mSelectedItems up to date, and the delete flow reads
 * both. Confirmed deletion shows a looping animation and deletes on the IO dispatcher. It then
 * starts DoneResultActivity, rebuilds the list from the remaining items, and writes the category's
 * shortened list back into the shared ClearDataViewModel map. setupViews must run before initData,
 * because initData reads mType, which setupViews resolves from the intent.
 */
package com.teltator.explorer.clean.files.manager.appclear.act

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity
import com.teltator.explorer.clean.files.manager.info.ApplicationClearListModel
import com.teltator.explorer.clean.files.manager.info.ClearDataViewModel
import com.teltator.explorer.clean.files.manager.info.ClearItem
import com.teltator.explorer.clean.files.manager.info.DateGroup
import com.teltator.explorer.clean.files.manager.appclear.AppClearHost
import com.teltator.explorer.clean.files.manager.appclear.ApplicationClearManager
import com.teltator.explorer.clean.files.manager.appclear.adapter.DateGroupClearAdapter
import com.teltator.explorer.clean.files.manager.safe.ToolBarActivity
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter
import com.teltator.explorer.clean.files.manager.utils.PackageUtils
import com.teltator.explorer.clean.files.manager.utils.ToastUtils
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import com.safedk.android.utils.Logger

import io.reactivex.Observable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AppClearDetailBaseActivity  : ToolBarActivity() {
    /**
     * Total bytes of the currently selected items; the delete button is refused while this is zero
     * or less.
     */
    private var mSelectedSize: Long = 0
    private var mTitle: String = ""
    private var mType: String = ApplicationClearManager.mediaCategory
    /**
     * Replaced with a fresh list on every adapter change, so it holds only the items selected at
     * the last notification.
     */
    private var mSelectedItems: MutableList<ClearItem>? = ArrayList<ClearItem>()

    /**
     * Called again after each deletion, so implementations must build a new adapter from the given
     * groups every time.
     */
    abstract fun createAdapter(data: MutableList<DateGroup>): DateGroupClearAdapter?

    abstract fun createLayoutManager(adapter: DateGroupClearAdapter?): RecyclerView.LayoutManager?

    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_clean_detail)
        // Registration is paired with the unregister in onDestroy; until then an AppClearHost
        // event can close this screen.
        EventBus.getDefault().register(this)
        setupViews()
        initData()
        EventTracker.logEvent(this, StringDecoder.decode(""), mTitle)
    }

    private fun setupViews() {

        val intent = intent
        if (intent != null) {
            // A missing extra falls back to the media category. mType is also the key used to read
            // and write this screen's list in the shared map.
            val type = intent.getStringExtra(ApplicationClearManager.storageRootPath)
            mType = if (type == null) ApplicationClearManager.mediaCategory else type
        }
        // An mType matching none of the four categories leaves the title empty.
        var title = ""
        if (mType == ApplicationClearManager.mediaCategory){
            title = getString(R.string.app_media)
        }  else if (mType == ApplicationClearManager.systemCategory){
            title = getString(R.string.app_storage)
        } else if (mType == ApplicationClearManager.downloadCategory){
            title = getString(R.string.app_download)
        } else if (mType == ApplicationClearManager.documentCategory){
            title = getString(R.string.app_document)
        }
        mTitle = title

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, title)

        findViewById<TextView>(R.id.tv_delete).setOnClickListener { v ->
            onDeleteClick(v)
        }
    }

    private fun onDeleteClick(v: View?) {
        Tracker.onClick(v)
        // Nothing is selected, so only a toast is shown and no dialog opens.
        if (mSelectedSize <= 0) {
            ToastUtils.showToast(
                this,
                getString(R.string.application_manager_no_select_toast)
            )
            return
        } else {
            AlertDialog.Builder(this@AppClearDetailBaseActivity)
                .setTitle(R.string.applications_title_delete_dialog)
                .setMessage(R.string.tips_delete_data)
                .setPositiveButton(getString(R.string.applications_delete_dialog)) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    // The work is subscribed on the main thread because cleanSelectedFiles starts
                    // by changing views in showLoading.
                    Observable.create<Any?>({ emitter ->
                        cleanSelectedFiles()
                    })
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe()
                }
                .setNegativeButton(
                    getString(R.string.cancel)
                ) { dialog, which ->
                    Tracker.onClick(dialog, which)
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    /**
     * delete selected files in background
     */
    private fun cleanSelectedFiles() {
        showLoading()

        // The map is read and the deletion runs here on the IO dispatcher. Views are touched again
        // only inside startDeleteResult's main-scope block.
        CoroutineScope(Dispatchers.IO).launch {
            val data = ClearDataViewModel.liveData
                .getValue() as HashMap<String, MutableList<ClearItem>?>?
            val list = data?.get(mType)

            // Both async blocks start at once, so the result comes after whichever takes longer. A
            // 1.5 s deletion reports at about 4 s; a 6 s deletion reports at about 6 s.
            val deferred = async {
                awaitDelay()
            }

            val deleteJob = async {
                deleteChooseFile(list)
            }

            // keep the loading animation up for at least the fixed delay
            if (!deferred.await()){
                return@launch
            }

            val listData = deleteJob.await()

            // delete finish
            startDeleteResult(listData, list)
        }
    }

    /**
     * Always returns true once the 4000 ms delay has passed, so the early return in
     * cleanSelectedFiles is not taken.
     */
    private suspend fun awaitDelay(): Boolean {
        delay(4000)
        return true
    }

    private suspend fun deleteChooseFile(list: MutableList<ClearItem>?): List<DateGroup> = withContext(Dispatchers.IO) {

        // Only files the manager reports as deleted are removed from the category list; failed
        // ones stay and are shown again. The list is the one taken from the shared map, so
        // removals change that map's list too.
        mSelectedItems?.forEach {
            val isSuccess = ApplicationClearManager.deleteFile(it.filePath)
            if (isSuccess) {
                if (list!!.contains(it)){
                    list.remove(it)
                }
            }
        }

        // The remaining items are regrouped into DateGroup entries for the rebuilt screen.
        ApplicationClearListModel.getApplicationClearDataList(this@AppClearDetailBaseActivity, list)
    }


    private fun showLoading() {

        val composition: LottieComposition? = LottieComposition.Factory.fromFileSync(this, StringDecoder.decode(""))
        // If the animation asset fails to load, the content stays visible and no loading state is
        // shown, but deletion still goes ahead.
        if (composition != null) {
            findViewById<LottieAnimationView>(R.id.lottie_loading).setComposition(composition)
            findViewById<LottieAnimationView>(R.id.lottie_loading).setRepeatCount(LottieDrawable.INFINITE)
            findViewById<LottieAnimationView>(R.id.lottie_loading).playAnimation()
            // The list is hidden and the cleaning text and animation are shown instead;
            // startDeleteResult reverses each of these changes.
            findViewById<RelativeLayout>(R.id.layout_content).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_cleaning).setVisibility(View.VISIBLE)
            findViewById<LottieAnimationView>(R.id.lottie_loading).setVisibility(View.VISIBLE)
        }

    }

    private suspend fun startDeleteResult(groups: List<DateGroup?>?, remainingItems: MutableList<ClearItem>?) {
        val intent: Intent = Intent(this, DoneResultActivity::class.java)
        // The formatted size is taken before mSelectedSize is reset below, so the result screen
        // shows the amount that was selected.
        intent.putExtra(StringDecoder.decode(""), SizeFormatter.formatSize(this.mSelectedSize))
        intent.putExtra(StringDecoder.decode(""), mTitle + ' ' + getString(R.string.cleaned))
        // Request code 12345 is used for the result screen.
        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this, intent, 12345)

        // The list is restored one second after the result screen is started, while this method is
        // still on the IO dispatcher.
        delay(1000)

        // MainScope moves the view updates and the LiveData.setValue call onto the main thread,
        // which setValue requires. Cancelling the scope in onDestroy drops this block if the
        // screen is already gone.
        scope
            .launch {
                findViewById<RelativeLayout>(R.id.layout_content).setVisibility(View.VISIBLE)
                findViewById<LottieAnimationView>(R.id.lottie_loading)?.setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_cleaning)?.setVisibility(View.GONE)
                findViewById<LottieAnimationView>(R.id.lottie_loading)?.cancelAnimation()

                val clearMap = HashMap<String, MutableList<ClearItem>>()
                val dataMap = ClearDataViewModel.liveData
                    .getValue() as HashMap<String, MutableList<ClearItem>>?

                setupAdapter(groups)
                // The new adapter starts with nothing selected, so the size and the button label
                // go back to zero to match it.
                mSelectedSize = 0
                findViewById<TextView>(R.id.tv_delete).setText(getString(R.string.delete) + ' ' + SizeFormatter.formatSize(mSelectedSize))
                // Builds a copy of the shared map in which only this category's entry is replaced
                // by the remaining items. If the map has no entry for mType, none is added. If the
                // map is null, an empty map is published.
                dataMap?.let {
                    val iterator = it.entries.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        if (!TextUtils.equals(next.key, mType)) {
                            clearMap.put(next.key, next.value)
                        } else {
                            clearMap.put(mType, remainingItems!!)
                        }
                    }
                }
                (ClearDataViewModel.liveData as MutableLiveData<HashMap<String, MutableList<ClearItem>>>).setValue(clearMap)


                EventTracker.logEvent(
                    this@AppClearDetailBaseActivity,
                    StringDecoder.decode(""),
                    mTitle
                )
            }
    }


    private fun initData(): Unit {
        scope.launch {

            // Runs on the main thread through MainScope, reading whatever the shared map holds for
            // this category when the screen is created.
            val dataMap = ClearDataViewModel.liveData
                .getValue() as HashMap<String, MutableList<ClearItem>>?
            val list = dataMap?.get(mType)
            val data = ApplicationClearListModel
                .getApplicationClearDataList(this@AppClearDetailBaseActivity, list)

            setupAdapter(data)
        }
    }

    private fun setupAdapter(data: List<DateGroup?>?) {

        // Null data becomes an empty list and null groups are dropped before the adapter is built.
        val adapter = createAdapter(data.orEmpty().filterNotNull().toMutableList())

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = createLayoutManager(adapter)
        // Tapping a group header toggles it between expanded and collapsed.
        adapter?.setGroupClickListener({ groupAdapter, _, groupPosition ->
            val exAdapter = groupAdapter as DateGroupClearAdapter
            if (exAdapter.isGroupExpanded(groupPosition)) {
                exAdapter.collapseGroup(groupPosition)
            } else {
                exAdapter.expandGroup(groupPosition)
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view).setAdapter(adapter)
        // The selection is recounted from scratch on each change. For example, two selected items
        // of 1000 and 2500 bytes give mSelectedSize 3500, and mSelectedItems holds both.
        adapter?.setItemsChangedListener(object : DateGroupClearAdapter.ItemsChangedListener {
            override fun onItemsChanged(items: MutableList<DateGroup>?) {
                mSelectedSize = 0
                mSelectedItems = ArrayList<ClearItem>()
                for (group in items.orEmpty()) {
                    for (item in group.items) {
                        if (item.selected) {
                            mSelectedSize += item.size
                            mSelectedItems?.add(item)
                        }
                    }
                }
                findViewById<TextView>(R.id.tv_delete).setText(getString(R.string.delete) + ' ' + SizeFormatter.formatSize(mSelectedSize))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any pending main-scope work, such as the restore block launched after
        // deletion.
        scope.cancel()
        findViewById<LottieAnimationView>(R.id.lottie_loading)?.cancelAnimation()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(host: AppClearHost) {
        // Any AppClearHost posted on the bus closes this screen, unless
        // PackageUtils.isActivityGone reports true for it.
        if (!PackageUtils.isActivityGone(this)) finish()
    }

    companion object {
        @JvmStatic
        fun safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(activity: ComponentActivity, intent: Intent?, requestCode: Int){
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null)
                return
            activity.startActivityForResult(intent, requestCode)
        }

    }
}
