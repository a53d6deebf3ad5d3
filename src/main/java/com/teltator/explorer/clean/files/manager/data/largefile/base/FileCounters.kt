package com.teltator.explorer.clean.files.manager.data.largefile.base

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class FileCounters(
    private val id: Int,
) {
    val longCounter = AtomicLong(0)
    val intCounter = AtomicInteger(0)
}
