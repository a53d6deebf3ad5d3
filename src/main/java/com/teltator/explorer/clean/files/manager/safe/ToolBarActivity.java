/*
 * Base activity for screens with a toolbar. It installs a Toolbar as the support action bar with a
 * title and an up arrow, offers a status-bar transparency toggle, and maps the home button to
 * finish.
 */
package com.teltator.explorer.clean.files.manager.safe;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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

        // getSupportActionBar can return null, in which case the title and up arrow are skipped.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);

            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * 按 id 查找视图；子类可缓存查找结果
     */
    public View findCachedView(int id) {
        // No caching happens here; each call does a fresh findViewById.
        return findViewById(id);
    }

    /**
     * 状态栏透明、内容延伸到状态栏下；false 时恢复
     */
    protected void setStatusBarTransparent(boolean transparent) {
        // Below Lollipop the method does nothing, because setStatusBarColor needs API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (transparent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // The two layout flags are OR-ed into the current visibility, so any other system UI
            // flags stay set. The other branch clears only these two.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes only when the activity is not already finishing and not stopped; otherwise
        // the superclass decides.
        if (item.getItemId() == android.R.id.home && !isFinishing() && !stopped) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
