/*
 * Posts an outcome JSON payload to the outcomes/measure_sources endpoint; the response goes to the
 * supplied responseHandler.
 */
package com.onesignal.f4.a

import com.onesignal.OneSignalAPIClient
import com.onesignal.OneSignalApiResponseHandler
import org.json.JSONObject

class j(client: OneSignalAPIClient) : c_2(client) {
    override fun a(jsonObject: JSONObject, responseHandler: OneSignalApiResponseHandler) {
        b().post("outcomes/measure_sources", jsonObject, responseHandler)
    }
}
