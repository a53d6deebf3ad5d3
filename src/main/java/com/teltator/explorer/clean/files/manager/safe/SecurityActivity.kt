/*
 * Runs a security scan screen that plays a two-stage progress animation and then scans installed
 * apps, first waiting for a cloud scan and otherwise falling back to a paced local pass over
 * non-system packages. The preparation animation fills one bar to 100 and then fills the scan bar
 * up to minProgress, at which point startScan takes over the remaining range up to 100. Cloud
 * callbacks and the local loop share localScanStarted and progressReported: the first progress
 * callback commits to the cloud path, while starting the local pass makes later cloud progress and
 * result callbacks return early. Both paths end in handleScanResults, which builds tips, publishes
 * risk items, opens a result screen and finishes.
 */
package com.teltator.explorer.clean.files.manager.safe

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.teltator.explorer.clean.files.manager.MyApp
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.ResourceStrings
import com.teltator.explorer.clean.files.manager.ads.AdConfigResolver
import com.teltator.explorer.clean.files.manager.ads.AdManager
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity
import com.teltator.explorer.clean.files.manager.safe.model.AppItem
import com.teltator.explorer.clean.files.manager.safe.model.RiskItemsLiveData
import com.teltator.explorer.clean.files.manager.utils.PackageUtils
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import com.teltator.explorer.clean.files.manager.utils.firebase.ConfigManager
import com.teltator.explorer.clean.files.manager.view.AnimTextView
import com.trustlook.sdk.cloudscan.b_2
import com.trustlook.sdk.cloudscan.c_2
import com.trustlook.sdk.data.AppInfo
import com.trustlook.sdk.data.Region
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SecurityActivity : ToolBarActivity() {
    private val TAG = ResourceStrings.decode("")
    private val scope = MainScope()
    /**
     * Set only when the local fallback begins; from then on the cloud progress and result
     * overrides return without touching the UI, so only one path produces the final result.
     */
    private var localScanStarted = false
    private var progressReported = false   // 收到云扫描进度回调后为 true，此时不再走本地扫描
    private var cloudScanner: b_2? = null
    /**
     * Chosen in onCreate from 40 to 49; both scan paths map their own progress into the range from
     * this value up to 100.
     */
    private var minProgress = 0

    /**
     * Progress and result overrides ignore events once the local scan has started; the other
     * overrides only log and record events.
     */
    private var cloudScanCallback: c_2 = object : c_2 {
        override fun b(now: Int, msg: String?) {
            if (localScanStarted) {
                Log.d(TAG, ResourceStrings.decode(""))
            }
            Log.d(TAG, ResourceStrings.decode("") + now + ResourceStrings.decode("") + msg)
            EventTracker.logEvent(now.toString())
        }

        override fun d(now: Int, total: Int, appInfo: AppInfo?) {
            if (localScanStarted) {
                Log.d(TAG, ResourceStrings.decode(""))
                return
            }
            progressReported = true
            Log.d(TAG, ResourceStrings.decode("") + now + ResourceStrings.decode("") + total + ResourceStrings.decode("") + appInfo?.getAppName())
            // Example: with minProgress 45, now 3 and total 10, integer math gives 45 + 165/10 =
            // 61.
            val progress = (minProgress + (now * (100 - minProgress) / total))
            findViewById<TextView>(R.id.scan_progress_text).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.scan_progress_bar).progress = (progress )
            // The bar takes the raw value, but the percentage text is only rewritten while the
            // value is at most 100.
            if(progress<=100){
                findViewById<TextView>(R.id.scan_progress_text).text = String.format(getString(2131886973), "${progress}%")
            }
        }

        override fun a() {
            Log.d(TAG, ResourceStrings.decode(""))
            EventTracker.logEvent(ResourceStrings.decode(""))
        }

        override fun e() {
            Log.d(TAG, ResourceStrings.decode(""))
            EventTracker.logEvent(ResourceStrings.decode(""))
        }

        override fun c(appInfoList: List<AppInfo>?) {
            if (localScanStarted) {
                Log.d(TAG, ResourceStrings.decode(""))
                return
            }

            EventTracker.logEvent(ResourceStrings.decode(""))
            handleScanResults(appInfoList)
        }
    }
    /**
     * Counted once in onCreate; it is the end value of the first tips count animation and the
     * start value of the one in handleScanResults.
     */
    private var totalTips = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558455)

        cloudScanner = b_2.c_2(this)
            .e(Region.INTL)
            .d(30_000)
            .f(30_000)
            .c()
        AdManager.loadInterstitial(MyApp.getContext(), AdConfigResolver.getSplashAdId(), null)
        // Random().nextInt(10) yields 0 to 9, so the handoff point falls between 40 and 49.
        minProgress = (Random().nextInt(10)+40)

        totalTips = SafeTipManager.countTips( applicationContext )
        EventTracker.logEvent(ResourceStrings.decode(""))

        setupViews()

        // 先动画到 100，再动画到 minProgress，之后开始扫描
        val randpoint = Random().nextInt(minProgress)
        val animator = ValueAnimator.ofInt(100)
        animator.duration = 4000
        animator.addUpdateListener {
            // Animator updates can still arrive after the activity is gone, so each update bails
            // out before looking up views.
            if (PackageUtils.isActivityGone(this)) return@addUpdateListener
            val current = it.animatedValue as Int
            findViewById<ProgressBar>(R.id.prepare_progress_bar).progress = current
            // The second stage is created and started only from the update that reports 100.
            if (current >= 100) {
                val animator2 = ValueAnimator.ofInt(minProgress)
                animator2.duration = 2000
                animator2.addUpdateListener { it2 ->
                    if (PackageUtils.isActivityGone(this)) return@addUpdateListener
                    val current2 = it2.animatedValue as Int
                    findViewById<TextView>(R.id.scan_progress_text).visibility = View.VISIBLE
                    try{
                        findViewById<TextView>(R.id.scan_progress_text).text = String.format(getString(2131886973), "${current2}%")
                    }catch (E: java.lang.Exception){}

                    findViewById<ProgressBar>(R.id.scan_progress_bar).progress = current2
                    if(current2>0 && current2==randpoint){
                        findViewById<AnimTextView>(R.id.tips_count_text).start(ResourceStrings.decode(""), 0, totalTips, 800)
                    }
                    // Reaching minProgress is what triggers the scan; no scan starts before the
                    // second animation gets there.
                    if(current2>=minProgress){
                        startScan()
                    }
                }
                animator2.start()
            }
        }
        animator.start()
    }

    private fun setupViews() {
        setupToolbar(findViewById<Toolbar>(R.id.toolbar), getString(2131886977))
        val composition = LottieComposition.Factory.fromFileSync(this, ResourceStrings.decode(""))
        composition?.let { findViewById<LottieAnimationView>(R.id.scan_lottie)?.setComposition(it) }
        findViewById<LottieAnimationView>(R.id.scan_lottie)?.repeatCount = ValueAnimator.INFINITE
        findViewById<LottieAnimationView>(R.id.scan_lottie)?.playAnimation()
    }

    // 处理扫描结果，本地扫描结束和云扫描完成回调都会调用
    private fun handleScanResults(appInfoList: List<AppInfo>?) {
        // The cloud callback or the coroutine may arrive after the screen has gone, in which case
        // nothing is built or launched.
        if (PackageUtils.isActivityGone(this)) return

        val appItems = ArrayList<AppItem>()
        if (appInfoList != null) {
            for (appInfo in appInfoList) {
                Log.d(TAG, ResourceStrings.decode("") + appInfo.score + ResourceStrings.decode("") + appInfo.appName)
                // Only apps whose score is above 5 become AppItems; an app with score 5 is left
                // out.
                if (appInfo.score > 5) {
                    Log.d(TAG, ResourceStrings.decode("") + appInfo.virusName)
                    appItems.add(AppItem(appInfo.getAppName(), appInfo.packageName,
                        AppPackages.getCategoryName(this, appInfo.virusName)))
                }
            }
        }

        // This list drives both the count animation and the choice of the next screen, while the
        // list from buildTips is what gets published for the result screen.
        val list = SafeTipManager.buildAllTips( applicationContext, false, appItems )

        findViewById<AnimTextView>(R.id.tips_count_text).start(
            ResourceStrings.decode(""), totalTips,  list.size, 500
        )

        RiskItemsLiveData.getData().setValue(SafeTipManager.buildTips( applicationContext, appItems ) )
        // A non-empty tip list opens the security result screen; otherwise the done screen opens
        // with the extra set to 5 and an event is logged.
        if (list.size > 0) {
            startActivity(Intent(this, SecurityResultActivity::class.java))
        } else {
            val intent = Intent(this, DoneResultActivity::class.java)
            intent.putExtra(ResourceStrings.decode(""), 5)
            startActivity(intent)
            EventTracker.logEvent(ResourceStrings.decode(""))
        }
        // Finishing here leaves the next screen in place of the scan screen.
        finish()
    }

    private fun startScan() {
        scope.launch {
            // With a timeout of zero or less the cloud scan is never started, the delay returns at
            // once, and progressReported stays false, so the local pass runs immediately.
            val timeout = ConfigManager.getFetchTimeout()
            if(timeout>0){
                startCloudScan()
            }
            withContext(Dispatchers.IO) { delay(timeout) }
            // 等待期间没有收到云扫描进度回调，走本地扫描
            if (!progressReported) {
                EventTracker.logEvent(ResourceStrings.decode(""))
                localScanStarted = true

                val packages = AppPackages.getNonSystemPackages( this@SecurityActivity )
                val totalPackages = packages.size
                packages.forEachIndexed { index, pkg ->
                    Log.d(TAG, ResourceStrings.decode("") + index + ResourceStrings.decode("") + totalPackages + ResourceStrings.decode("") + pkg?.applicationInfo?.packageName+ResourceStrings.decode("")+minProgress)
                    // The 50 ms pause per package paces the visible progress; the UI updates that
                    // follow run on the main scope after the pause.
                    withContext(Dispatchers.IO) { delay(50) }

                    // Example: minProgress 40 with 4 packages gives 55, 70, 85, then 100 on the
                    // last package.
                    val progress = minProgress + ((index + 1) * (100-minProgress) / totalPackages)
                    findViewById<TextView>(R.id.scan_progress_text).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.scan_progress_bar).progress = progress
                    if(progress<=100){
                        try{
                            findViewById<TextView>(R.id.scan_progress_text).text = String.format(getString(2131886973), "${progress}%")
                        }catch (E: java.lang.Exception){}
                    }
                    // Only the last package ends the local pass, and it hands an empty list on, so
                    // the result carries no flagged apps.
                    if (index >= totalPackages - 1) {
                        EventTracker.logEvent(ResourceStrings.decode(""))
                        handleScanResults(ArrayList())
                    }
                }
            }
        }
    }


    private fun startCloudScan() {
        cloudScanner?.M(cloudScanCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the pending wait or the local package loop so it cannot touch
        // views after destruction.
        scope.cancel()
        findViewById<LottieAnimationView>(R.id.scan_lottie)?.cancelAnimation()
        cloudScanner?.B()
    }
}
