/*
 * Immutable wrapper that holds a single integer position.
 */
package com.teltator.explorer.clean.files.manager.selection.model;

public class PositionKey {
    public final int position;

    public PositionKey(int position) {
        this.position = position;
    }
}
