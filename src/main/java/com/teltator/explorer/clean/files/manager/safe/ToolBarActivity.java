package com.teltator.explorer.clean.files.manager.safe;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;

/**
 * Toolbar页面标题栏管理
 */
public class ToolBarActivity extends BaseActivity {

    private ActionBar actionBar;

    protected void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isFinishing() && !stopped) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
