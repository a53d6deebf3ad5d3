/*
 * Logs the action of every broadcast this receiver gets, tagged with the class's simple name, and
 * does nothing more.
 */
package com.teltator.explorer.clean.files.manager.app.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.teltator.explorer.clean.files.manager.StringDecoder

class MyFEReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A null action is appended as the text "null".
        Log.d(TAG, StringDecoder.decode("") + action)
    }

    companion object {
        private val TAG: String = MyFEReceiver::class.java.simpleName
    }
}
