/*
 * Holds a running byte total and file count in atomic fields that threads can update without
 * locks.
 */
package com.teltator.explorer.clean.files.manager.data.largefile.base

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class FileCounters(
    private val id: Int,
) {
    val totalBytes = AtomicLong(0)
    val fileCount = AtomicInteger(0)
}
