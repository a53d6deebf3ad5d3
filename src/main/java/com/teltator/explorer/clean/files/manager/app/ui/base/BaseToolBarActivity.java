package com.teltator.explorer.clean.files.manager.app.ui.base;

import com.teltator.explorer.clean.files.manager.safe.ToolBarActivity;

/**
 * Base of the screens with a toolbar. The toolbar handling (setupToolbar(toolbar, title): the toolbar
 * becomes the action bar with the title and an up arrow, and the up arrow closes the screen) is
 * the one in {@link ToolBarActivity}; this is its name in the app.ui screens.
 */
public class BaseToolBarActivity extends ToolBarActivity {
}
