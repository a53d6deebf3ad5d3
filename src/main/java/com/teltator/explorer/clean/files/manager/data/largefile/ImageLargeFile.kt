/*
 * Large-file entry fixed to type id 1, the image group in LargeFileIndex.
 */
package com.teltator.explorer.clean.files.manager.data.largefile

import com.teltator.explorer.clean.files.manager.data.largefile.base.BaseLargeFile

class ImageLargeFile : BaseLargeFile() {

    init {
        type = 1
    }
}
