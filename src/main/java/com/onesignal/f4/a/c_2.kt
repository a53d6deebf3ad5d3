package com.onesignal.f4.a

import com.onesignal.OneSignalAPIClient
import com.onesignal.OneSignalApiResponseHandler
import org.json.JSONObject

/**
 * Sends outcome events through OneSignal's API client; each subclass names the endpoint.
 */
abstract class c_2(private val client: OneSignalAPIClient) {
    fun b(): OneSignalAPIClient = client

    abstract fun a(jsonObject: JSONObject, responseHandler: OneSignalApiResponseHandler)
}
