/*
 * Bundles one date's items with their total size and display state.
 */
package com.teltator.explorer.clean.files.manager.info

data class DateGroup(
    val name: String,
    val size: Long,
    val items: MutableList<ClearItem>,
    var isExpanded: Boolean,
    var isGroupSelected: Boolean
)
