/*
 * Hosts a SettingsFragment below a toolbar that serves as the action bar; the title and up button
 * are set only when the action bar exists. onNewIntent stores the newest intent so later getIntent
 * calls return it. One menu item id finishes the activity.
 */
package com.teltator.explorer.clean.files.manager.app.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.adapters.facebook.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseActivity;

public class AppSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle); // 调用父类方法
        setContentView(2131558457); // 设置设置界面的布局

        // 设置工具栏
        Toolbar toolbar = findViewById(R.id.toolbar); // 找到工具栏组件
        setSupportActionBar(toolbar); // 设置为操作栏
        getIntent();
        ActionBar supportActionBar = getSupportActionBar(); // 获取操作栏
        if (supportActionBar != null) {
            supportActionBar.setTitle(2131886127); // 设置标题
            supportActionBar.setDisplayHomeAsUpEnabled(true); // 设置返回按钮
        }

        // 显示设置页面
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment(), StringDecoder.decode("")).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent); // 调用父类方法
        setIntent(intent); // 设置意图
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the matching item id on an activity that is not already finishing closes it and
        // returns true; everything else goes to the superclass, whose result is returned.
        if (menuItem.getItemId() != 16908332 || isFinishing()) {
            return super.onOptionsItemSelected(menuItem); // 交给父类处理
        } else {
            finish(); // 结束当前活动
            return true;
        }
    }
}
