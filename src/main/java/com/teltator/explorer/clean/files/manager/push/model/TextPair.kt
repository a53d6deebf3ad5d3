/*
 * A pair of nullable strings, the type of PushNotification's two actions, compared and hashed by
 * both values.
 */
package com.teltator.explorer.clean.files.manager.push.model

import com.teltator.explorer.clean.files.manager.StringDecoder

class TextPair(
    val first: String? = "",
    val second: String? = StringDecoder.decode("")
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextPair) return false

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }

    /**
     * Null parts add 0, so TextPair(null, null) hashes to 31 * 0 + 0 = 0.
     */
    override fun hashCode(): Int {
        var result = first?.hashCode() ?: 0
        result = 31 * result + (second?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("") + first +
                StringDecoder.decode("") + second + ")"
    }
}
