/*
 * Immutable pairing of an influence id with its channel, read through open getters.
 */
package com.onesignal.f4.b

import com.onesignal.influence.domain.OSInfluenceChannel

open class a(private val influenceId: String, private val channel: OSInfluenceChannel) {
    open fun a(): OSInfluenceChannel = channel

    open fun b(): String = influenceId
}
