/*
 * Static helpers that copy a URL's content into a local file, recolor a drawable resource in a
 * single color, and decode bitmaps from a URL or a file path. The decoding helpers log failures
 * and return null instead of throwing, which lets loadBitmapOrDefault fall back. downloadFile
 * instead rethrows its failures. The log tag is the only shared state.
 */
package com.teltator.explorer.clean.files.manager.push

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import com.teltator.explorer.clean.files.manager.StringDecoder
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

object BitmapLoader {
    private val TAG = StringDecoder.decode("")

    //下载网络文件
    @JvmStatic
    @Throws(IOException::class)
    fun downloadFile(imgUrl: String, target: String) {
        val conn = URL(imgUrl).openConnection()

        var inStream: InputStream? = null
        var outStream: FileOutputStream? = null
        try {
            inStream = conn.getInputStream()
            outStream = FileOutputStream(target)

            // Copies one byte per read call until read returns -1 at the end of the stream.
            var bt = inStream.read()
            while (bt != -1) {
                outStream.write(bt)
                bt = inStream.read()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is printed and then rethrown, so callers still see the failure; the
            // finally block closes whichever streams were opened.
            throw e
        } finally {
            outStream?.close()
            inStream?.close()
        }
    }


    //对drawable做单色着色处理
    @JvmStatic
    fun tintDrawable(context: Context, id: Int, colorStr: String?): Bitmap {
        // 颜色
        val color = Color.parseColor(colorStr)

        val d = context.resources.getDrawable(id)
            ?: throw NullPointerException(StringDecoder.decode(""))

        // The cast throws ClassCastException if the resource is not a BitmapDrawable, for example
        // a vector or shape drawable.
        val bitmap = (d as BitmapDrawable).bitmap
        val tintedBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(tintedBitmap)
        val paint = Paint()
        paint.color = color
        // extractAlpha keeps only each pixel's alpha, and the paint fills that shape with the
        // parsed color. A pixel at alpha 128 comes out as the color at half opacity, and
        // transparent pixels stay transparent.
        canvas.drawBitmap(bitmap.extractAlpha(), 0f, 0f, paint)
        return tintedBitmap
    }

    //加载网络图片
    @JvmStatic
    fun loadBitmapOrDefault(context: Context, icon: String, defaultId: Int): Bitmap? {
        try {
            val trim = icon.trim()
            if (trim.startsWith(StringDecoder.decode("")) || trim.startsWith(StringDecoder.decode(""))) {
                // A null from decodeUrl, or any exception thrown on the way, ends in
                // defaultBitmap.
                return decodeUrl(trim) ?: defaultBitmap(context, defaultId)
            }
        } catch (e: Exception) {
        }
        return defaultBitmap(context, defaultId)
    }

    //默认位图
    @JvmStatic
    fun defaultBitmap(context: Context, defaultId: Int): Bitmap? {
        return null
    }

    @JvmStatic
    fun decodeUrl(url: String?): Bitmap? {
        return try {
            val inputStream: InputStream = URL(url).openConnection().getInputStream()
            // decodeStream returns null when the data is not a decodable image; URL and network
            // errors are caught below and also give null.
            BitmapFactory.decodeStream(inputStream)
        } catch (e: Throwable) {
            Log.d(TAG, StringDecoder.decode(""), e)
            null
        }
    }

    //读bitmap对象
    @JvmStatic
    fun decodeFile(filePath: String?): Bitmap? {
        // Stays null if the file is missing, reading fails or the content cannot be decoded as an
        // image.
        var bitmap: Bitmap? = null
        try {
            val bis = BufferedInputStream(FileInputStream(filePath))
            bitmap = BitmapFactory.decodeStream(bis)
            bis.close()
        } catch (exception: FileNotFoundException) {
            exception.printStackTrace()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
        return bitmap
    }

}
