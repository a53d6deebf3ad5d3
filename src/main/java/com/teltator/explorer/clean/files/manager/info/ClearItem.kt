package com.teltator.explorer.clean.files.manager.info

data class ClearItem (
    val path: String,
    val label: String,
    val icon: String,
    val size: Long,
    val time: Long,
    val packageName: String,
    var selected: Boolean,
)
