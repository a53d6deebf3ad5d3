/*
 * Shows one BrowseFragment inside this activity's layout and binds the layout's views with
 * ButterKnife. The fragment is added only on first creation.
 */
package com.teltator.explorer.clean.files.manager;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;
import com.teltator.explorer.clean.files.manager.dialog.BrowseFragment;

public class BrowseActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the fragment_container view, because the transaction below adds
        // the fragment into it.
        setContentView(R.layout.activity_browse);
        ButterKnife.bind(this);

        // After a recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new BrowseFragment())
                    .commit();
        }
    }

}
