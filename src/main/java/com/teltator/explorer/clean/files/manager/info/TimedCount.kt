package com.teltator.explorer.clean.files.manager.info

data class TimedCount (
    val timestamp: Long,
    val count: Int
)
