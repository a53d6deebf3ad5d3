/*
 * Declares an empty class with no fields or methods.
 */
package com.teltator.explorer.clean.files.manager.app.ui.settings;

public class SettingsPlaceholderOne {
}
