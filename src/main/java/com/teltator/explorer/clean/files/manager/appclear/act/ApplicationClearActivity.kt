/*
 * Runs a per-app cleaning screen. On start, a looping Lottie animation plays while the app's files
 * are scanned, and then the size of each category is shown; a button deletes the files in the
 * other category and opens a result screen. initData and the click handler each run a fixed wait
 * alongside a data job, await the wait, then await the data and pass it to loadFinishRefresh. That
 * method waits one more second, swaps the loading layout for the content layout and publishes the
 * map into the shared ClearDataViewModel.liveData. The observer on that LiveData redraws every
 * summary through updateSummary.
 */
package com.teltator.explorer.clean.files.manager.appclear.act

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.bytedance.applog.tracker.Tracker
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.ad.config.AppClearEventReporter
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity
import com.teltator.explorer.clean.files.manager.appclear.ApplicationClearManager
import com.teltator.explorer.clean.files.manager.info.ClearDataViewModel
import com.teltator.explorer.clean.files.manager.info.ClearItem
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApplicationClearActivity : BaseToolBarActivity() {

    /**
     * Main-thread scope owned by this screen; loadFinishRefresh and the delete click run their UI
     * work here, and onDestroy cancels it.
     */
    private val coroutineScope = MainScope()

    /**
     * Filled from the launching intent in initView, then used as the scan argument and as an event
     * parameter.
     */
    private var title = ""
    /**
     * Running total of bytes from files whose deletion succeeded; goDoneResult reads it to pick
     * which extra to send.
     */
    private var clearedBytes: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558461)
        // initView must run before initData because it sets title, which loadClearData passes to
        // the scan.
        initView()
        initData()
        AppClearEventReporter.init(AppClearEventReporter.sessionId, title, StringDecoder.decode(""))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only launches made in coroutineScope are cancelled here; the scan in initData runs in
        // its own IO scope.
        coroutineScope.cancel()
        findViewById<LottieAnimationView>(R.id.r)?.cancelAnimation()
    }

    private fun initView() {
        intent?.let {
            title = it.getStringExtra(StringDecoder.decode("")) ?: StringDecoder.decode("")
        }
        val toolbar = findViewById<Toolbar>(R.id.V)
        setupToolbar(toolbar, title)

        // Shows the loading layout and animation before any scan data exists.
        showAnimation(StringDecoder.decode(""), getString(2131886967))

        findViewById<TextView>(R.id.m).setOnClickListener {
            Tracker.onClick(it)
            showAnimation(StringDecoder.decode(""), getString(2131886329))
            // Both jobs start together, so the deletion runs while the four-second wait counts
            // down, and the result screen opens only after both have finished.
            coroutineScope.launch {
                val runningJob = async { defaultAnim() }
                val dataJob = async { deleteAppClearFileData() }
                val animationDone = runningJob.await()
                if (!animationDone) return@launch
                val hashMap = dataJob.await()
                // Passing true makes loadFinishRefresh open the result screen instead of logging
                // the scan event.
                loadFinishRefresh(hashMap, true)
            }
        }
        findViewById<ConstraintLayout>(R.id.g).setOnClickListener {
            Tracker.onClick(it)
            // Each tile opens a detail screen with its category under the storageRootPath key;
            // media and system use the grid screen, document and download the long-item screen.
            startDetailActivity(ApplicationClearManager.mediaCategory, AppClearDetailGridActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.j).setOnClickListener {
            Tracker.onClick(it)
            startDetailActivity(ApplicationClearManager.systemCategory, AppClearDetailGridActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.e).setOnClickListener {
            Tracker.onClick(it)
            startDetailActivity(ApplicationClearManager.documentCategory, AppClearDetailLongItemActivity::class.java)
        }
        findViewById<ConstraintLayout>(R.id.f).setOnClickListener {
            Tracker.onClick(it)
            startDetailActivity(ApplicationClearManager.downloadCategory, AppClearDetailLongItemActivity::class.java)
        }

    }

    private fun initData() {
        // A fresh LiveData is created each time the screen is created, so the observer below and
        // the delete step see only data published in this session.
        ClearDataViewModel.liveData = MutableLiveData()
        // The scan runs on IO; loadFinishRefresh moves the UI work back onto the main scope.
        CoroutineScope(Dispatchers.IO).launch {
            val runningJob = async { defaultAnim() }
            val dataJob = async { loadClearData() }
            val animationDone = runningJob.await()
            if (!animationDone) return@launch
            val hashMap = dataJob.await()
            loadFinishRefresh(hashMap)
        }
        // Uses this activity as the lifecycle owner, so every value published by loadFinishRefresh
        // redraws the summaries while the screen is active.
        ClearDataViewModel.liveData.observe(this) { t ->
            run {
                updateSummary(t)
            }
        }
    }

    private fun startDetailActivity(selectedCategory: String, cls: Class<*>) {
        val intent = Intent(this, cls)
        intent.putExtra(ApplicationClearManager.storageRootPath, selectedCategory)

        startActivity(intent)
    }

    private suspend fun loadClearData(): HashMap<String, List<ClearItem>> {
        val initData = ApplicationClearManager.startScan(title)
        // Copies the scan result into the HashMap type that loadFinishRefresh and the LiveData
        // expect.
        return HashMap(initData)
    }

    private suspend fun deleteAppClearFileData(): HashMap<String, List<ClearItem>> {
        // This is the map last published to the LiveData; if it is still null, nothing is deleted
        // and an empty map is returned.
        val oldData = ClearDataViewModel.liveData.value
        val resultData = HashMap<String, List<ClearItem>>()
        withContext(Dispatchers.IO) {
            val otherCategoryData = oldData?.get(ApplicationClearManager.otherCategory)
            val deletePathData = ArrayList<String>()
            val newOtherCategoryData = ArrayList<ClearItem>()

            // Only deletions that succeed are counted: with items of 100 and 50 bytes where only
            // the first delete succeeds, clearedBytes grows by 100 and the 50-byte item stays
            // listed.
            otherCategoryData?.forEach {
                if (ApplicationClearManager.deleteFile(it.filePath)) {
                    deletePathData.add(it.filePath)
                    clearedBytes += it.size
                }
            }

            // Every category other than the other category is copied unchanged into the new map.
            oldData?.forEach { entry ->
                if (!TextUtils.equals(entry.key, ApplicationClearManager.otherCategory)) {
                    resultData[entry.key] = entry.value
                } else {
                    // 当前为 otherCategory 根据删除的数据重新适配一下
                    entry.value.forEach {
                        if (!deletePathData.contains(it.filePath)) {
                            newOtherCategoryData.add(it)
                        }
                    }
                    resultData[entry.key] = newOtherCategoryData
                }
            }
        }
        return resultData
    }

    /**
     * isClicked picks the route: true opens the result screen at once, and false logs the scan
     * event only when the map has at least one category.
     */
    private suspend fun loadFinishRefresh(hashMap: HashMap<String, List<ClearItem>>?, isClicked:Boolean = false) {
        if (isClicked) {
            goDoneResult()
        } else {
            if (hashMap != null && hashMap.size > 0) {
                EventTracker.logEvent(this, StringDecoder.decode(""), title)
            }
        }
        // The content view appears one second after this point; on the click route the result
        // screen has already been started by then.
        delay(1000)
        coroutineScope.launch {
            findViewById<LinearLayout>(R.id.O).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.D).setVisibility(View.GONE)
            // Setting the value fires the observer and so updateSummary; this happens inside the
            // main-scope launch because LiveData.value may only be set on the main thread.
            ClearDataViewModel.liveData.value = hashMap
            findViewById<LottieAnimationView>(R.id.r)?.cancelAnimation()
        }
    }

    private suspend fun defaultAnim() : Boolean {
        // Gives the loading animation a minimum display time of four seconds before any result is
        // shown.
        delay(4000)    // duration animation
        return true
    }

    private fun updateSummary(hashMap: HashMap<String, List<ClearItem>>) {
        val otherSummary = ApplicationClearManager.getCategorySummary(ApplicationClearManager.otherCategory, hashMap)
        val mediaSummary = ApplicationClearManager.getCategorySummary(ApplicationClearManager.mediaCategory, hashMap)
        val systemSummary = ApplicationClearManager.getCategorySummary(ApplicationClearManager.systemCategory, hashMap)
        val documentSummary = ApplicationClearManager.getCategorySummary(ApplicationClearManager.documentCategory, hashMap)
        val downloadSummary = ApplicationClearManager.getCategorySummary(ApplicationClearManager.downloadCategory, hashMap)
        // Adds up totalSize over all five categories; each summary must be non-null here.
        val totalSummary = otherSummary?.totalSize!! + mediaSummary?.totalSize!! + systemSummary?.totalSize!! + documentSummary?.totalSize!! + downloadSummary?.totalSize!!

        val dataSizeTv = findViewById<TextView>(R.id.E)
        dataSizeTv.text = Html.fromHtml(this.getString(2131886554, SizeFormatter.formatSize(totalSummary)))
        // Size of the four tile categories only; for example, a total of 300 bytes with 120 in the
        // other category gives 180.
        val deleteText = totalSummary - otherSummary?.totalSize!!
        findViewById<TextView>(R.id.n).text = SizeFormatter.formatSize(deleteText)
        // Formats the other category's item count and joins it with that category's formatted
        // size.
        findViewById<TextView>(R.id.d).text = String.format(this.getString(2131886621), otherSummary?.count) + StringDecoder.decode("") + SizeFormatter.formatSize(otherSummary?.totalSize!!)

        findViewById<RelativeLayout>(R.id.D).setVisibility(View.GONE)
        // A zero total hides the scroll content and shows the empty-state layout.
        if (totalSummary <= 0) {
            findViewById<ScrollView>(R.id.s).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.y).setVisibility(View.VISIBLE)
        } else {
            findViewById<ScrollView>(R.id.s).setVisibility(View.VISIBLE)
            if (otherSummary?.totalSize!! <= 0) {
                findViewById<LinearLayout>(R.id.c).setVisibility(View.GONE)
            }

            // When the four tile categories are all empty, their whole container is hidden;
            // otherwise each empty tile is hidden on its own. Nothing here makes these views
            // visible again, so a view hidden on one update stays hidden on later updates.
            if (deleteText <= 0) {
                findViewById<ConstraintLayout>(R.id.q).setVisibility(View.GONE)
            } else {
                if (mediaSummary?.totalSize!! <= 0) {
                    findViewById<ConstraintLayout>(R.id.g).setVisibility(View.GONE)
                }
                if (systemSummary?.totalSize!! <= 0) {
                    findViewById<ConstraintLayout>(R.id.j).setVisibility(View.GONE)
                }
                if (documentSummary?.totalSize!! <= 0) {
                    findViewById<ConstraintLayout>(R.id.e).setVisibility(View.GONE)
                }
                if (downloadSummary?.totalSize!! <= 0) {
                    findViewById<ConstraintLayout>(R.id.f).setVisibility(View.GONE)
                }
            }

            findViewById<TextView>(R.id.C).text = SizeFormatter.formatSize(otherSummary?.totalSize!!)

            findViewById<TextView>(R.id.l).text = String.format(getString(2131886621), mediaSummary?.count)
            findViewById<TextView>(R.id.k).text = SizeFormatter.formatSize(mediaSummary?.totalSize!!)

            findViewById<TextView>(R.id.p).text = String.format(getString(2131886621), systemSummary?.count)
            findViewById<TextView>(R.id.o).text = SizeFormatter.formatSize(systemSummary?.totalSize!!)

            findViewById<TextView>(R.id.b).text = String.format(getString(2131886621), documentSummary?.count)
            findViewById<TextView>(R.id.a).text = SizeFormatter.formatSize(documentSummary?.totalSize!!)

            findViewById<TextView>(R.id.i).text = String.format(getString(2131886621), downloadSummary?.count)
            findViewById<TextView>(R.id.h).text = SizeFormatter.formatSize(downloadSummary?.totalSize!!)
        }
    }

    private fun goDoneResult() {
        val intent = Intent(this, DoneResultActivity::class.java)
        // Sends the formatted cleared size when it is positive, and an empty string extra
        // otherwise.
        if (clearedBytes > 0) {
            intent.putExtra(StringDecoder.decode(""), SizeFormatter.formatSize(clearedBytes))
        } else {
            intent.putExtra(StringDecoder.decode(""), "")
        }
        startActivity(intent)
    }

    private fun showAnimation(animationName: String, loadTag: String) {
        // Loads the composition from the named asset on the calling thread; if it is null, the
        // view keeps its current animation but the loading layout is still shown.
        val composition =
            LottieComposition.Factory.fromFileSync(this, animationName)
        if (composition != null) {
            findViewById<LottieAnimationView>(R.id.r)
                .setComposition(composition)
            findViewById<LottieAnimationView>(R.id.r).setRepeatCount(LottieDrawable.INFINITE)
            findViewById<LottieAnimationView>(R.id.r).playAnimation()
        }

        // Shows the loading layout, hides both content layouts and sets the status label to
        // loadTag.
        findViewById<RelativeLayout>(R.id.D).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.O).setVisibility(View.GONE)
        findViewById<ScrollView>(R.id.s).setVisibility(View.GONE)
        findViewById<TextView>(R.id.P).text = loadTag
    }


}
