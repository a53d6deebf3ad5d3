/*
 * Shows one image file named by a path extra: the toolbar title is the file name, Glide loads the
 * image, and a text line gives size, modification time and full path. A missing extra becomes an
 * empty path.
 */
package com.teltator.explorer.clean.files.manager.appclear.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.teltator.explorer.clean.files.manager.R
import com.teltator.explorer.clean.files.manager.StringDecoder
import com.teltator.explorer.clean.files.manager.safe.ToolBarActivity
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter
import java.io.File
import java.text.DateFormat
import java.util.Date

/**
 * 应用数据清理中单张图片的查看页，由 ApplicationClearManager.openSimilarPhotoDetail 打开
 */
class SimilarPhotoDetailActivity : ToolBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jk_activity_similar_photo_detail)

        val path = intent?.getStringExtra(StringDecoder.decode("")) ?: ""
        val file = File(path)

        setupToolbar(findViewById<Toolbar>(R.id.jk_toolbar), file.name)

        Glide.with(this).load(file).into(findViewById<ImageView>(R.id.jk_photo))

        // Size and date are shown only for an existing file, since length and lastModified return
        // 0 for a missing one.
        findViewById<TextView>(R.id.jk_photo_info).text = if (file.exists()) {
            SizeFormatter.formatSize(file.length()) + "  " +
                DateFormat.getDateTimeInstance().format(Date(file.lastModified())) + "\n" + file.absolutePath
        } else {
            file.absolutePath
        }
    }
}
