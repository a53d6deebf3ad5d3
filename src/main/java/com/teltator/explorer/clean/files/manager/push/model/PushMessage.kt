/*
 * Holds one push message as five non-null strings that Gson fills from JSON by their serialized
 * names, and gives it value semantics: equals and hashCode cover all five fields, and toString
 * joins them after decoded labels.
 */
package com.teltator.explorer.clean.files.manager.push.model

import com.google.gson.annotations.SerializedName
import com.teltator.explorer.clean.files.manager.StringDecoder

class PushMessage(
    @field:SerializedName("title") val title: String,
    @field:SerializedName("content") val content: String,
    @field:SerializedName("image_url") val imageUrl: String,
    @field:SerializedName("local_image_path") val localImagePath: String,
    @field:SerializedName("url") val url: String
) {
    /**
     * Two messages are equal only when all five strings match, and hashCode uses the same fields,
     * so equal messages always hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PushMessage) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (imageUrl != other.imageUrl) return false
        if (localImagePath != other.localImagePath) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Folds each field into the running total with the multiply-by-31 step, so each field's
     * position affects the result.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + localImagePath.hashCode()
        result = 31 * result + url.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder.decode("") + title +
                StringDecoder.decode("") + content +
                StringDecoder.decode("") + imageUrl +
                StringDecoder.decode("") + localImagePath +
                StringDecoder.decode("") + url + ")"
    }
}
