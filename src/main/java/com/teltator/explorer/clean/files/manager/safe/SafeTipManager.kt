/*
 * Builds security tips from three checks: a caller-supplied list of scanned apps, non-system apps
 * that have a recorded installer, and a secure setting read as an on/off value. Each SafetyTip has
 * an int type (0 scanned apps, 1 installer apps, 2 added only on request, 3 the setting). Types 0,
 * 1 and 3 each have a flag in AppSettings that dismissTip sets to hide the tip. resetDailyFlags
 * clears the flags when the day changes, and countTips and buildAllTips call it first, so a
 * dismissed tip returns the next day.
 */
package com.teltator.explorer.clean.files.manager.safe

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.settings.AppSettings
import com.teltator.explorer.clean.files.manager.safe.model.AppItem
import com.teltator.explorer.clean.files.manager.safe.model.SafetyTip
import com.teltator.explorer.clean.files.manager.utils.DateFormatter
import com.teltator.explorer.clean.files.manager.utils.EventTracker
import java.util.ArrayList

object SafeTipManager {

    @JvmField
    val extraKey = StringDecoder.decode("")
    /**
     * Holds the day string of the last reset.
     */
    private val lastCheckDateKey = StringDecoder.decode("")
    /**
     * This key and the next two are the flags for tip types 0, 1 and 3; true hides that tip until
     * the next daily reset.
     */
    @JvmField
    val appTipKey = StringDecoder.decode("")
    @JvmField
    val installerTipKey = StringDecoder.decode("")
    @JvmField
    val settingsTipKey = StringDecoder.decode("")
    @JvmField
    val enabledKey = StringDecoder.decode("")

    /**
     * Returns 0, 1 or 2, because only the installer tip and the setting tip are checked; no
     * scanned list is passed in, so type 0 is never counted.
     */
    @JvmStatic
    fun countTips(context: Context?): Int {
        resetDailyFlags()
        val tips: MutableList<SafetyTip> = ArrayList()

        var tip = buildInstalledAppsTip(context)
        tip?.let { tips.add(it) }

        tip = buildUnknownSourcesTip(context)
        tip?.let { tips.add(it) }

        return tips.size
    }

    /**
     * Always requests the type 2 tip, so the list is never empty.
     */
    @JvmStatic
    fun buildTips(context: Context?, scannedApps: List<AppItem>): List<SafetyTip> {
        return buildAllTips(context, true, scannedApps)
    }

    /**
     * Skips packages with no installer or an installer equal to one decoded name, and skips this
     * app itself. With a null context the installer lookup is null, so the result is empty.
     */
    @JvmStatic
    fun findThirdPartyInstalledApps(context: Context?): List<AppItem> {
        val packages = AppPackages.getNonSystemPackages(context)
        val pm = context?.packageManager
        val result: MutableList<AppItem> = ArrayList()
        packages?.let { list ->
            for (info in list) {
                val installer = pm?.getInstallerPackageName(info.packageName)
                if (installer.isNullOrEmpty() || TextUtils.equals(installer, StringDecoder.decode(""))) continue
                pm?.let { pp ->
                    if (TextUtils.equals(info.packageName, context?.packageName)) return@let
                    result.add(
                        AppItem(
                            info.applicationInfo.loadLabel(pp).toString(),
                            info.packageName,
                            context!!.getString(R.string.unknown_application)
                        )
                    )
                }
            }
        }
        return result
    }

    private fun buildSuspiciousAppsTip(scannedApps: List<AppItem>): SafetyTip? {
        if (scannedApps.size > 0 && !AppSettings.getInstance().getFlag(appTipKey)) {
            // tip type 0: apps from the given list
            return SafetyTip(0, scannedApps)
        }
        return null
    }

    private fun buildInstalledAppsTip(context: Context?): SafetyTip? {
        val installedApps = findThirdPartyInstalledApps(context)
        if (installedApps.size > 0 && !AppSettings.getInstance()
                .getFlag(installerTipKey)
        ) {
            // tip type 1: apps installed by a third-party installer
            return SafetyTip(1, installedApps)
        }
        return null
    }

    private fun buildUnknownSourcesTip(context: Context?): SafetyTip? {
        val enabled = isUnknownSourcesEnabled(context)
        if (enabled && !AppSettings.getInstance().getFlag(settingsTipKey)) {
            // tip type 3: unknown sources setting is on
            return SafetyTip(3, null)
        }
        return null
    }

    /**
     * The order is fixed: types 0, 1, 3, then 2. For example, with an empty scanned list, no
     * installer apps, the setting on and its flag unset, and includeAdTip true, the result holds
     * types 3 then 2.
     */
    @JvmStatic
    fun buildAllTips(context: Context?, includeAdTip: Boolean, scannedApps: List<AppItem>): List<SafetyTip> {
        resetDailyFlags()
        val tips: MutableList<SafetyTip> = ArrayList()

        var tip = buildSuspiciousAppsTip(scannedApps)
        tip?.let { tips.add(it) }

        tip = buildInstalledAppsTip(context)
        tip?.let { tips.add(it) }

        tip = buildUnknownSourcesTip(context)
        tip?.let { tips.add(it) }

        if (includeAdTip) {
            tips.add(SafetyTip(2, null))
        }
        return tips
    }

    /**
     * If the stored date equals today's formatted date it returns at once; otherwise it stores
     * today's date and clears all four flags.
     */
    private fun resetDailyFlags() {
        val settings = AppSettings.getInstance()
        val today = settings.getStringOrDefault(lastCheckDateKey, "")
        val appDate = DateFormatter.formatNow(DateFormatter.dayFormat)
        if (today == appDate) return
        AppSettings.getInstance().setString(lastCheckDateKey, DateFormatter.formatNow(DateFormatter.dayFormat))
        AppSettings.getInstance().setBoolean(appTipKey, false)
        AppSettings.getInstance().setBoolean(installerTipKey, false)
        AppSettings.getInstance().setBoolean(settingsTipKey, false)
        AppSettings.getInstance().setBoolean(enabledKey, false)
    }

    /**
     * Tries three intents in turn, and each catch falls through to the next. If all three fail,
     * nothing happens and no error reaches the caller. A null activity launches nothing.
     */
    @JvmStatic
    fun openInstallSettingsForResult(activity: Activity?, requestCode: Int) {
        try {
            val intent = Intent(StringDecoder.decode(""))
            activity?.startActivityForResult(intent, requestCode)
        } catch (ignore: Exception) {
            try {
                val intent2 = Intent()
                val componentName = ComponentName(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                intent2.component = componentName
                intent2.action = StringDecoder.decode("")
                activity?.startActivityForResult(intent2, requestCode)
            } catch (_: Exception) {
                try {
                    val intent3 = Intent(StringDecoder.decode(""))
                    activity?.startActivityForResult(intent3, requestCode)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Only types 0, 1 and 3 log an event and set their flag; any other type, including 2, changes
     * nothing.
     */
    @JvmStatic
    fun dismissTip(context: Context?, type: Int) {
        when (type) {
            0 -> {
                EventTracker.logEvent(StringDecoder.decode(""))
                AppSettings.getInstance().setBoolean(appTipKey, true)
            }

            1 -> {
                EventTracker.logEvent(StringDecoder.decode(""))
                AppSettings.getInstance().setBoolean(installerTipKey, true)
            }

            3 -> {
                EventTracker.logEvent(StringDecoder.decode(""))
                AppSettings.getInstance().setBoolean(settingsTipKey, true)
            }
        }
    }

    // Whether the risk behind tip type 3 is still there after the user came back from the install settings
    @JvmStatic
    fun isUnknownSourcesStillEnabled(context: Context?): Boolean {
        return isUnknownSourcesEnabled(context)
    }

    // Apps installed by a third-party installer (tip type 1), reloaded after the user handled some of them
    @JvmStatic
    fun loadRiskApps(context: Context?): List<AppItem> {
        return findThirdPartyInstalledApps(context)
    }

    /**
     * Reads the setting with a default of 0 and treats any positive value as enabled.
     */
    @JvmStatic
    fun isUnknownSourcesEnabled(context: Context?): Boolean {
        return Settings.Secure.getInt(
            context?.contentResolver,
            StringDecoder.decode(""),
            0
        ) > 0
    }
}
