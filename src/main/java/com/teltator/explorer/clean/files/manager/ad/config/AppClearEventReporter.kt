/*
 * Keeps sessionId and deviceId in shared state and reports a named event. init stores the ids,
 * replaces empty ones with defaults, then sends the event through three EventTracker channels.
 * Each report carries the stored sessionId and a category that mapCategory derives from the stored
 * deviceId, so init's assignments must come before reporting.
 */
package com.teltator.explorer.clean.files.manager.ad.config

import android.app.Application
import android.text.TextUtils
import ads.log.Logger2
import analytics.dispatch.EventTracker
import com.teltator.explorer.clean.files.manager.StringDecoder
import java.util.HashMap
import java.util.Locale

object AppClearEventReporter {
    private var application: Application? = null
    private val keySessionId = StringDecoder.decode("")
    private val keyCategory = StringDecoder.decode("")
    @JvmField val tagSdk = StringDecoder.decode("")
    @JvmField val tagVersion = StringDecoder.decode("")
    @JvmField val tagPlatform = StringDecoder.decode("")
    @JvmField val tagLocale = StringDecoder.decode("")
    @JvmField val tagModel = StringDecoder.decode("")
    @JvmField val tagOsVersion = StringDecoder.decode("")
    @JvmField val tagAppName = StringDecoder.decode("")
    @JvmField val defaultSessionId = StringDecoder.decode("")
    @JvmField val valueAndroid = StringDecoder.decode("")
    @JvmField val valueTablet = StringDecoder.decode("")
    @JvmField val categoryVideo = StringDecoder.decode("")
    @JvmField val categoryImage = StringDecoder.decode("")
    @JvmField val categoryAudio = StringDecoder.decode("")
    @JvmField val categoryDocument = StringDecoder.decode("")
    @JvmField val categoryOther = StringDecoder.decode("")
    @JvmField val categoryArchive = StringDecoder.decode("")
    @JvmField val categoryApk = StringDecoder.decode("")
    @JvmField val tagBrand = StringDecoder.decode("")
    @JvmField val unknownCategory = StringDecoder.decode("")

    @JvmField var sessionId: String = StringDecoder.decode("")
    @JvmField var deviceId: String = StringDecoder.decode("")

    /**
     * Lowercases the value and tests substrings in a fixed order. The first match wins, so a value
     * containing two of them maps to the earlier category.
     */
    private fun mapCategory(fileType: String?): String? {
        try {
            val category = fileType?.lowercase(Locale.getDefault())
            Logger2.logVerbose(Logger2.fallbackTag, StringDecoder.decode("") + category)

            if (category != null) {
                return when {
                    category.contains(StringDecoder.decode("")) -> categoryVideo
                    category.contains(StringDecoder.decode("")) -> categoryImage
                    category.contains(StringDecoder.decode("")) -> categoryAudio
                    category.contains(StringDecoder.decode("")) -> categoryDocument
                    category.contains(StringDecoder.decode("")) -> categoryOther
                    category.contains(StringDecoder.decode("")) -> categoryArchive
                    category.contains(StringDecoder.decode("")) -> categoryApk
                    // no match: the value is passed on as given
                    else -> fileType
                }
            }
        } catch (e: Exception) {
        }
        // Reached for a null value or when a step throws; the exception is swallowed.
        return unknownCategory
    }

    @JvmStatic
    fun withTrackingParams(args: HashMap<String, Any?>? = null): HashMap<String, Any?> {
        val safeArgs = args ?: HashMap()
        Logger2.logVerbose(Logger2.fallbackTag, StringDecoder.decode("") + sessionId + StringDecoder.decode("") + deviceId)
        return safeArgs.apply {
            put(keySessionId, sessionId)
            put(keyCategory, mapCategory(deviceId))
        }
    }

    private fun reportEvent(name: String) {
        // One map is built and shared by all three sends.
        val args = withTrackingParams()
        EventTracker.sendJsonEventDefault(application, name, null, args)
        EventTracker.sendBundleToServiceDefault(application, name, null, args)
        EventTracker.sendBundleEventDefault(application, name, null, args)
    }


    @JvmStatic
    fun init(sessionId: String, deviceId: String, name: String) {
        this.sessionId = sessionId
        this.deviceId = deviceId
        // Empty arguments fall back to the defaults before the event is sent.
        if (TextUtils.isEmpty(this.sessionId)) this.sessionId = defaultSessionId
        if (TextUtils.isEmpty(this.deviceId)) this.deviceId = unknownCategory
        // The report reads the fields just set, so it carries this call's ids.
        reportEvent(name)
    }
}
