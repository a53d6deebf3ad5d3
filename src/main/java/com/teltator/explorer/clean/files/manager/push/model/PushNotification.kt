/*
 * Carries the fields of one push notification: mostly nullable values, two required TextPair
 * actions and a private integer style. Equality and hashing cover all ten properties, including
 * the private style, so two notifications that differ only in style are not equal, and toString
 * prints every field in declaration order.
 */
package com.teltator.explorer.clean.files.manager.push.model

import com.teltator.explorer.clean.files.manager.StringDecoder

class PushNotification(
    val id: String?,
    val badge: Int?,
    val channelId: String?,
    val sound: String?,
    val secondaryImage: String?,
    val subtitle: String?,
    val primaryAction: TextPair,
    val secondaryAction: TextPair,
    val message: String?,
    private val style: Int
) {
    /**
     * Nullable fields compare with Kotlin's null-aware !=, so two nulls count as equal, and the
     * two actions compare through TextPair.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushNotification) return false

        if (id != other.id) return false
        if (badge != other.badge) return false
        if (channelId != other.channelId) return false
        if (sound != other.sound) return false
        if (secondaryImage != other.secondaryImage) return false
        if (subtitle != other.subtitle) return false
        if (primaryAction != other.primaryAction) return false
        if (secondaryAction != other.secondaryAction) return false
        if (message != other.message) return false
        if (style != other.style) return false

        return true
    }

    /**
     * A null field adds 0, and style is added as its raw int, so with every nullable field null,
     * both actions TextPair(null, null) and style 0, the result is 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (badge?.hashCode() ?: 0)
        result = 31 * result + (channelId?.hashCode() ?: 0)
        result = 31 * result + (sound?.hashCode() ?: 0)
        result = 31 * result + (secondaryImage?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + primaryAction.hashCode()
        result = 31 * result + secondaryAction.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + style
        return result
    }

    /**
     * String concatenation renders null fields as the text null.
     */
    override fun toString(): String {
        return StringDecoder.decode("") + id +
                StringDecoder.decode("") + badge +
                StringDecoder.decode("") + channelId +
                StringDecoder.decode("") + sound +
                StringDecoder.decode("") + secondaryImage +
                StringDecoder.decode("") + subtitle +
                StringDecoder.decode("") + primaryAction +
                StringDecoder.decode("") + secondaryAction +
                StringDecoder.decode("") + message +
                StringDecoder.decode("") + style + ")"
    }
}
