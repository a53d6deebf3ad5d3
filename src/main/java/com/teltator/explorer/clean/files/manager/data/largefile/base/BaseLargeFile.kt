/*
 * Describes one file on disk by its path, name, size, modification time, type code and extension,
 * and passes it between Android components as a Parcelable. openFile looks up a mime type for the
 * extension in the companion table, wraps the path in a content or file uri and starts a viewing
 * activity. deleteFile removes the file from disk without changing the object's fields.
 */
package com.teltator.explorer.clean.files.manager.data.largefile.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.core.content.FileProvider
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.safedk.android.utils.Logger
import java.io.File

open class BaseLargeFile() : Parcelable {
    var filePath: String = ""
    /**
     * A type code that defaults to 4; the companion's typeIndices lists the codes 0 to 4.
     */
    var type: Int = 4
    var name: String = ""
    /**
     * Only openFile and the parcel constructor set this. It is written to the parcel, so a
     * receiver sees the value from the last openFile call.
     */
    private var mimeType: String = ""
    private var extension: String = ""
    var size: Long = 0L
    var lastModified: Long = 0L

    /**
     * Reads fields in exactly the order writeToParcel writes them: filePath, type, name, size,
     * lastModified, mimeType, extension. Changing either side alone shifts every later value, and
     * the !! throws if a string slot holds null.
     */
    constructor(parcel: Parcel) : this() {
        filePath = parcel.readString()!!
        type = parcel.readInt()
        name = parcel.readString()!!
        size = parcel.readLong()
        lastModified = parcel.readLong()
        mimeType = parcel.readString()!!
        extension = parcel.readString()!!
    }

    // Returns a FileProvider uri on API 24 and above, a plain file uri below
    private fun toUri(file: File, context: Context) : Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when the authority or the file's
            // directory is not covered by a declared FileProvider. This call runs before
            // openFile's try block, so such an exception reaches openFile's caller.
            FileProvider.getUriForFile(
                context, context.packageName + StringDecoder.decode(""), file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Deletes only a regular file: a missing path or a directory is left alone. The boolean from
     * delete is ignored, so a failed delete is silent, and filePath and size keep their old values
     * either way.
     */
    fun deleteFile() {
        val file = File(filePath)
        if (file.exists() && file.isFile) {
            file.delete()
        }
    }

    fun setExtension(extension: String) {
        this.extension = extension
    }

    fun openFile(context: Context) {
        // Recomputed on each call from the current extension, so setExtension must run first for
        // the lookup to match. An extension absent from the table gets the decoded fallback type.
        mimeType = mimeTypes[extension] ?: StringDecoder.decode("")
        val uri = toUri(File(filePath), context)
        val intent = Intent(StringDecoder.decode(""))
        // Lets the receiving app read the content uri produced on API 24 and above, which it could
        // not open without this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        Log.d(TAG, StringDecoder.decode("") + mimeType + StringDecoder.decode("") + uri)
        intent.setDataAndType(uri, mimeType)
        // Errors from starting the activity, such as no installed app handling this uri and type,
        // are logged here instead of thrown.
        try {
            startActivitySafely(context, intent)
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage ?: "")
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeLong(lastModified)
        parcel.writeString(mimeType)
        parcel.writeString(extension)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        private val TAG: String = BaseLargeFile::class.java.simpleName

        // file extension to mime type
        private val mimeTypes: Map<String, String> = mapOf(
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to StringDecoder.decode("")
        )

        // file type list
        private val typeIndices: List<Int> = listOf(0, 1, 2, 3, 4)

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * framework looks for it when it recreates the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BaseLargeFile> = object : Parcelable.Creator<BaseLargeFile> {
            override fun createFromParcel(parcel: Parcel): BaseLargeFile {
                return BaseLargeFile(parcel)
            }

            override fun newArray(size: Int): Array<BaseLargeFile?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Returns the companion's own read-only map, not a copy.
         */
        fun getMimeTypes(): Map<String, String> = mimeTypes

        fun getTypeIndices(): List<Int> = typeIndices

        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored. Exceptions from startActivity are not caught here and
            // propagate to the caller, as in openFile.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
