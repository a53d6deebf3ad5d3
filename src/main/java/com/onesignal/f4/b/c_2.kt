/*
 * Declares operations on outcome event records and notification influences: fetching, saving,
 * removing, and tracking sets of notification ids. The interface holds only abstract methods, so
 * each implementation supplies all storage and request behaviour.
 */
package com.onesignal.f4.b

import com.onesignal.OneSignalApiResponseHandler
import com.onesignal.influence.domain.OSInfluence
import com.onesignal.outcomes.domain.OSOutcomeEventParams

interface c_2 {
    fun a(
        notificationId: String,
        influences: MutableList<OSInfluence>
    ): List<OSInfluence>
    fun b(): List<OSOutcomeEventParams>
    fun c(
        notificationId: String,
        influenceId: Int,
        outcomeRecord: OSOutcomeEventParams,
        responseHandler: OneSignalApiResponseHandler
    )
    fun d(notificationId: String, influenceId: String)
    fun e(outcomeRecord: OSOutcomeEventParams)
    fun f(outcome: OSOutcomeEventParams)
    fun g(notifications: Set<String>)
    fun h(outcome: OSOutcomeEventParams)
    fun i(): MutableSet<String>
}
