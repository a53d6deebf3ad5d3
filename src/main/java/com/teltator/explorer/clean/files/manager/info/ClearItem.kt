/*
 * Describes one clearable file; only selected can change after construction.
 */
package com.teltator.explorer.clean.files.manager.info

data class ClearItem (
    val category: String,
    val filePath: String,
    val fileName: String,
    val size: Long,
    val time: Long,
    val baseName: String,
    var selected: Boolean,
)
