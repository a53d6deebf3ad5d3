/*
 * Callback that receives a clicked item's position and returns a boolean result.
 */
package com.teltator.explorer.clean.files.manager.expandable.listeners;

public interface ItemClickListener {
    boolean onItemClick(int i);
}
