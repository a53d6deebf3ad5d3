package com.onesignal.f4.a

import com.onesignal.v2
import com.onesignal.x2
import org.json.JSONObject

class h(client: v2) : c_2(client) {
    override fun a(jsonObject: JSONObject, responseHandler: x2) {
        b().a("outcomes/measure", jsonObject, responseHandler)
    }
}
