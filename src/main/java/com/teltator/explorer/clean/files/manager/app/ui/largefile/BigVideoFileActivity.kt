/*
 * Shows a large-file list screen that waits for a background scan in LargeFileIndex and then hands
 * its snapshot to LargeFileViewModel. onCreate builds a pager with a hidden tab bar that cannot be
 * swiped. routeLoadState then picks a path from the scan status: start the scan and poll, only
 * poll, or load at once. Polling checks the status every 500 ms for up to 30 seconds and calls
 * loadFiles once the status reaches 2. loadFiles reads the snapshot on the io scheduler and
 * publishes it on the main thread, and all subscriptions share one CompositeDisposable that
 * onDestroy disposes.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.teltator.explorer.clean.files.manager.MyApp
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver
import com.teltator.explorer.clean.files.manager.ads.AdManager
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity
import com.teltator.explorer.clean.files.manager.app.ui.largefile.viewmodel.LargeFileViewModel
import com.teltator.explorer.clean.files.manager.app.ui.widgets.NoScrollViewPager
import com.teltator.explorer.clean.files.manager.data.largefile.LargeFileIndex
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.utils.LogHelper
import com.rey.material.widget.ProgressView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class BigVideoFileActivity : BaseToolBarActivity() {
    private val logTag = BigVideoFileActivity::class.java.simpleName
    /**
     * Kept apart from disposables so a poll tick can stop its own interval once the scan is done;
     * it is still added to disposables for teardown.
     */
    private var timerDisposable: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Written on the io thread inside loadFiles and read on the main thread in onNext; the
     * observeOn hop puts the write before the read.
     */
    private var pendingResult: LargeFileIndex.Snapshot? = null

    private fun routeLoadState() {
        // 0: scan not started, 1: scan running, 2: scan finished
        when (LargeFileIndex.getStatus().get()) {
            0 -> scheduleInitialLoad()
            1 -> startPollingTimer()
            2 -> loadFiles()
        }
        // Runs for every status, including 2: loadFiles is asynchronous, so its hideProgress
        // arrives after this call.
        showProgress()
    }

    private fun setupViews() {
        setContentView(R.layout.activity_common)
        val toolbarTitle = getString(R.string.large_files) + " " + getString(R.string.videos)
        setupToolbar(findViewById<Toolbar>(R.id.V), toolbarTitle)
        findViewById<NoScrollViewPager>(R.id.l0).adapter = LargeFilePagerAdapter(this, supportFragmentManager)
        // Set to the number of type indices so every page stays alive rather than being destroyed
        // when off screen.
        findViewById<NoScrollViewPager>(R.id.l0).offscreenPageLimit = BaseLargeFile.getTypeIndices().size
        findViewById<TabLayout>(R.id.T).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.l0))
        // The tabs are hidden and scrolling is turned off below, so the user stays on page 0, the
        // first type index.
        findViewById<TabLayout>(R.id.T).visibility = View.GONE
        findViewById<NoScrollViewPager>(R.id.l0).currentItem = 0
        findViewById<NoScrollViewPager>(R.id.l0).setScrollable(false)
    }

    private fun loadFiles() {
        Log.d(logTag, StringDecoder.decode(""))
        disposables.add(
            Observable.create { objectFlowableEmitter: io.reactivex.ObservableEmitter<Any> ->
                pendingResult = LargeFileIndex.getSnapshot()
                // The emitted object carries nothing; the snapshot travels through pendingResult,
                // and only this single onNext drives the UI update.
                objectFlowableEmitter.onNext(Any())
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { res: Any? ->
                        Log.d(logTag, StringDecoder.decode(""))
                        // liveData is nullable, so with no observer holder the snapshot is
                        // dropped, though the progress view is still hidden.
                        LargeFileViewModel.liveData?.value = pendingResult
                        hideProgress()
                    },
                    { error: Throwable ->
                        Log.e(logTag, error.localizedMessage)
                    },
                    {
                        Log.d(logTag, StringDecoder.decode(""))
                    }
                )
        )
    }

    private fun showProgress() {
        findViewById<ProgressView>(R.id.J).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogHelper.debug(logTag, StringDecoder.decode(""))
        setupViews()
        routeLoadState()
        // Preloads an interstitial using the splash ad id, with no callback passed.
        AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(),  null)
    }

    override fun onDestroy() {
        // Disposing the composite cancels the polling timer and any pending load, so no callback
        // reaches the views after destruction.
        if (!disposables.isDisposed())
            disposables.dispose()
        super.onDestroy()
    }

    private fun scheduleInitialLoad() {
        Log.d(logTag, StringDecoder.decode(""))
        // startScan runs on an io thread through just(1).observeOn. Polling starts right away,
        // without waiting for the scan to report status 1.
        disposables.add(Observable.just(1).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ t -> LargeFileIndex.startScan() }))
        startPollingTimer()
    }

    private fun hideProgress() {
        findViewById<ProgressView>(R.id.J).visibility = View.GONE
    }

    private fun startPollingTimer() {
        Log.d(logTag, StringDecoder.decode(""))
        // The first tick comes after 500 ms and ticks repeat every 500 ms. take ends the stream
        // after 30 seconds (about 60 ticks) and fires onComplete, which hides the progress even if
        // the status never reached 2.
        timerDisposable = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
            .take(30, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { res: Long? ->
                    if (LargeFileIndex.getStatus().get() == 2) {
                        // Disposing stops further ticks, so loadFiles runs only once; it also
                        // means onComplete never fires, so loadFiles hides the progress instead.
                        timerDisposable?.dispose()
                        loadFiles()
                    }
                },
                {
                    Log.e(logTag, it.localizedMessage)
                },
                {
                    hideProgress()
                })
        // timerDisposable was assigned just above, so the non-null assertion holds here.
        disposables.add(timerDisposable!!)
    }
}
