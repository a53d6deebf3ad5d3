package com.teltator.explorer.clean.files.manager.app.ui.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. It records whether the screen is stopped, so subclasses can leave
 * out work (closing from the toolbar, for example) once it is no longer visible.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True from onStop until the next onStart.
     */
    protected boolean stopped;

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }
}
