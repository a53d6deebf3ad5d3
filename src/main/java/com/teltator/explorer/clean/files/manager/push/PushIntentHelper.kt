/*
 * Copies a path taken from the launching intent's data URI, with a decoded substring removed, into
 * extras on the target intent, then logs it and records a click event. The same target intent is
 * returned. It comes back unchanged when the original intent, its data or the URI path is null.
 */
package com.teltator.explorer.clean.files.manager.push

import ads.log.Logger2
import android.content.Intent
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.utils.EventTracker

object PushIntentHelper {

    @JvmStatic
    fun attachPushPath(intent: Intent, original: Intent?): Intent {
        original?.data?.let { uri ->
            val pushPath = uri.path?.replace(StringDecoder.decode(""), "")
            Logger2.logVerbose(
                Logger2.fallbackTag,
                StringDecoder.decode("") + uri + StringDecoder.decode("") + pushPath
            )
            pushPath?.let {
                // copy the push path into the target intent and record the click
                intent.putExtra(StringDecoder.decode(""), it)
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                intent.putExtra(StringDecoder.decode(""), it)
                EventTracker.logEvent(StringDecoder.decode(""))
            }
        }
        return intent
    }
}
