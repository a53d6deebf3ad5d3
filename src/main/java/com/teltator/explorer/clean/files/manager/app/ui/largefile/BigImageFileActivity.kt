/*
 * Shows a single page of large files, the one at pager position 1, under a title that joins the
 * pictures and all strings. The tabs are hidden and setScrollable(false) is applied to the pager.
 * The scan runs through the shared LargeFileIndex: status 0 starts a scan on an IO thread and
 * polls, 1 only polls, and 2 loads the snapshot at once. The result is published to
 * LargeFileViewModel.liveData on the main thread. Polling checks every 500 ms for at most 30 s and
 * stops once the status reads 2. The progress view shown at start is hidden after the snapshot is
 * published or when polling times out, and onDestroy disposes every subscription together.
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

class BigImageFileActivity : BaseToolBarActivity() {
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * A missing view makes the method return null without caching, so the id is looked up again
     * later.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
    private val TAG = BigImageFileActivity::class.java.simpleName
    private val disposables = CompositeDisposable()
    /**
     * Filled on an IO thread, then read on the main thread after the placeholder item arrives.
     */
    private var scanResult: LargeFileIndex.Snapshot? = null
    private var pollDisposable: Disposable? = null

    /**
     * 检查当前扫描状态并执行相应操作
     *
     * 该方法根据 LargeFileIndex 的当前扫描状态决定执行何种操作：
     * 1. 状态 0：开始新的扫描
     * 2. 状态 1：轮询扫描状态
     * 3. 状态 2：加载扫描结果
     * 
     * 同时会显示进度条提示用户当前正在进行的操作
     */
    private fun checkScanState() {
        // Other status values start nothing, though the progress view is still shown.
        when (LargeFileIndex.getStatus().get()) {
            0 -> startScan()
            1 -> startPolling()
            2 -> loadFilesInBackground()
        }
        // Hide calls arrive later through the main-thread queue, so showing the progress view
        // after the work starts still comes before any hide.
        showProgress()
    }

    /**
     * 初始化视图组件
     *
     * 该方法设置了活动的主要视图组件：
     * 1. 工具栏标题（由两个字符串组合而成）
     * 2. ViewPager 和适配器
     * 3. TabLayout（设置为不可见）
     * 4. 设置当前页为第二个位置
     * 5. 禁用 ViewPager 的滑动功能
     */
    private fun initViews() {
        // 设置视图
        setContentView(R.layout.act_largefile)

        // 设置标题
        val title = "${getString(R.string.large_file_title_pictures)} ${getString(R.string.large_file_title_all)}"
        setupToolbar(findCachedView(R.id.toolbar) as Toolbar, title)

        // 初始化 ViewPager
        (findCachedView(R.id.view_pager) as NoScrollViewPager).apply {
            adapter = LargeFilePagerAdapter(this@BigImageFileActivity, supportFragmentManager)
            // Keeping as many offscreen pages as there are type indices leaves every page alive,
            // even though only one is reachable.
            offscreenPageLimit = BaseLargeFile.getTypeIndices().size
        }
        (findCachedView(R.id.tab_layout) as TabLayout).apply {
            setupWithViewPager(findCachedView(R.id.view_pager) as NoScrollViewPager)
            // The tabs stay wired to the pager but are hidden, so the user cannot switch pages
            // through them.
            visibility = View.GONE
        }

        (findCachedView(R.id.view_pager) as NoScrollViewPager).apply {
            // Position 1 is the only page this screen presents.
            currentItem = 1
            setScrollable(false)
        }
    }

    /**
     * 在后台线程加载文件扫描结果
     *
     * 该方法使用 RxJava 在后台线程获取扫描结果，
     * 然后在主线程(Android 主线程)更新 UI：
     * 1. 获取扫描快照
     * 2. 更新 LiveData
     * 3. 隐藏进度条
     * 错误时显示错误日志
     */
    private fun loadFilesInBackground() {
        Log.d(TAG, StringDecoder.decode(""))

        // Only the snapshot fetch runs on an IO thread; the emitted item carries no data.
        val loadObservable = Observable.create { emitter ->
            scanResult = LargeFileIndex.getSnapshot()
            emitter.onNext(Any())
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
         .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        disposables.add(
            loadObservable.subscribe(
                { 
                    Log.d(TAG, StringDecoder.decode(""))
                    // liveData must be set on the main thread, which observeOn ensures. If it is
                    // null, nothing is published.
                    LargeFileViewModel.liveData?.value = scanResult 
                    hideProgress()
                },
                { throwable -> Log.e(TAG, throwable.localizedMessage) },
                { Log.d(TAG, StringDecoder.decode("")) }
            )
        )
    }

    /**
     * 显示进度条
     */
    private fun showProgress() {
        (findCachedView(R.id.progress_view) as ProgressView).visibility = View.VISIBLE
    }

    /**
     * 开始文件扫描
     *
     * 该方法在后台线程启动扫描过程：
     * 1. 在后台线程启动扫描
     * 2. 开始轮询扫描状态
     */
    private fun startScan() {
        Log.d(TAG, StringDecoder.decode(""))

        // The single item is observed on an IO thread, where the scan starts. Polling is started
        // right away, in parallel with the scan.
        disposables.add(Observable.just(1)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe { LargeFileIndex.startScan() } )
        startPolling()
    }

    /**
     * 隐藏进度条
     */
    private fun hideProgress() {
        (findCachedView(R.id.progress_view) as ProgressView).visibility = View.GONE
    }

    /**
     * 开始轮询扫描状态
     *
     * 该方法使用 RxJava 定时检查扫描状态：
     * 1. 每500毫秒检查一次扫描状态
     * 2. 设置最大轮询时长为30秒
     * 3. 当扫描完成时加载结果并停止轮询
     * 错误时显示错误日志
     */
    private fun startPolling() {
        Log.d(TAG, StringDecoder.decode(""))

        // With a 500 ms period and a 30 s limit, at most about 60 checks run. When the limit is
        // hit, the completion callback hides the progress view whether or not the scan has
        // finished.
        val pollObservable = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
            .take(30, TimeUnit.SECONDS) // 最长轮询30秒
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        pollDisposable = pollObservable.subscribe(
            {
                if (LargeFileIndex.getStatus().get() == 2) {
                    // Stops the timer before loading so the snapshot is fetched only once. After
                    // disposal, the completion callback does not fire.
                    pollDisposable?.dispose()
                    loadFilesInBackground()
                }
            },
            { throwable -> Log.e(TAG, throwable.localizedMessage) },
            { hideProgress() }
        )

        // Added so that onDestroy cancels polling too.
        disposables.add(pollDisposable as Disposable)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogHelper.debug(TAG, StringDecoder.decode(""))
        initViews()
        checkScanState()
        // The interstitial is requested with the splash ad id once the scan flow has begun.
        AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(), null)
    }

    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }
}
