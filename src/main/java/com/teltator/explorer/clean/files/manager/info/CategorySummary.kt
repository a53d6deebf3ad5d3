/*
 * An immutable pair of a total size and an item count, compared by value.
 */
package com.teltator.explorer.clean.files.manager.info

data class CategorySummary (
    val totalSize: Long,
    val count: Int
)
