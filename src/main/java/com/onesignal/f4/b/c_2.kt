package com.onesignal.f4.b

import com.onesignal.x2

interface c_2 {
    fun a(
        notificationId: String,
        influences: MutableList<com.onesignal.influence.domain.a>
    ): List<com.onesignal.influence.domain.a>
    fun b(): List<b_2>
    fun c(
        notificationId: String,
        influenceId: Int,
        outcomeRecord: b_2,
        responseHandler: x2
    )
    fun d(notificationId: String, influenceId: String)
    fun e(outcomeRecord: b_2)
    fun f(outcome: b_2)
    fun g(notifications: Set<String>)
    fun h(outcome: b_2)
    fun i(): MutableSet<String>
}
