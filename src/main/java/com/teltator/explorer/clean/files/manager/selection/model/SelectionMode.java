/*
 * Empty class with no fields or methods.
 */
package com.teltator.explorer.clean.files.manager.selection.model;

public class SelectionMode {
}
