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
import com.teltator.explorer.clean.files.manager.app.ui.widgets.NoScrollViewPager
import com.teltator.explorer.clean.files.manager.data.largefile.LargeFileIndex
import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile
import com.teltator.explorer.clean.files.manager.utils.LogHelper
import com.rey.material.widget.ProgressView
import io.reactivex.f_2
import io.reactivex.n.a
import io.reactivex.n.b_2
import java.util.concurrent.TimeUnit

class BigVideoFileActivity : BaseToolBarActivity() {
    private val logTag = BigVideoFileActivity::class.java.simpleName
    private var timerDisposable: b_2? = null
    private val disposables = a()
    private var pendingResult: LargeFileIndex.Snapshot? = null

    private fun routeLoadState() {
        // 0: scan not started, 1: scan running, 2: scan finished
        when (LargeFileIndex.getStatus().get()) {
            0 -> scheduleInitialLoad()
            1 -> startPollingTimer()
            2 -> loadFiles()
        }
        showProgress()
    }

    private fun setupViews() {
        setContentView(R.layout.activity_common)
        val toolbarTitle = getString(R.string.large_files) + " " + getString(R.string.videos)
        setupToolbar<Toolbar>(findViewById(R.id.V), toolbarTitle)
        findViewById<NoScrollViewPager>(R.id.l0).adapter = LargeFilePagerAdapter(this, supportFragmentManager)
        findViewById<NoScrollViewPager>(R.id.l0).offscreenPageLimit = BaseLargeFile.TITLES.size
        findViewById<TabLayout>(R.id.T).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.l0))
        findViewById<TabLayout>(R.id.T).visibility = View.GONE
        findViewById<NoScrollViewPager>(R.id.l0).currentItem = 0
        findViewById<NoScrollViewPager>(R.id.l0).setScrollable(false)
    }

    private fun loadFiles() {
        Log.d(logTag, StringDecoder.decode(""))
        disposables.b(
            f_2.e { objectFlowableEmitter: io.reactivex.g<Any> ->
                pendingResult = LargeFileIndex.getSnapshot()
                objectFlowableEmitter.onNext(Any())
            }
                .t(io.reactivex.t.a.b())
                .l(io.reactivex.m.b.a.a())
                .q(
                    { res: Any? ->
                        Log.d(logTag, StringDecoder.decode(""))
                        LargeFileLiveDataHolder.LargeFileViewModel.liveData?.value = pendingResult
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
        LogHelper.Logger2.debug(logTag, StringDecoder.decode(""))
        setupViews()
        routeLoadState()
        AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(),  null)
    }

    override fun onDestroy() {
        if (!disposables.isDisposed())
            disposables.dispose()
        super.onDestroy()
    }

    private fun scheduleInitialLoad() {
        Log.d(logTag, StringDecoder.decode(""))
        disposables.b(f_2.k(1).l(io.reactivex.t.a.b()).o({ t -> LargeFileIndex.startScan() }))
        startPollingTimer()
    }

    private fun hideProgress() {
        findViewById<ProgressView>(R.id.J).visibility = View.GONE
    }

    private fun startPollingTimer() {
        Log.d(logTag, StringDecoder.decode(""))
        timerDisposable = f_2.h(500, 500, TimeUnit.MILLISECONDS)
            .u(30, TimeUnit.SECONDS)
            .l(io.reactivex.m.b.a.a())
            .q(
                { res: Long? ->
                    if (LargeFileIndex.getStatus().get() == 2) {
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
        disposables.b(timerDisposable!!)
    }
}
