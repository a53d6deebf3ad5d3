package com.manager.file.uinew;

/**
 * How a file or app list is laid out: one item per row, or a two-column grid.
 */
public enum LayoutManagerType {
    LINEAR_LAYOUT_MANAGER,
    GRID_LAYOUT_MANAGER
}
