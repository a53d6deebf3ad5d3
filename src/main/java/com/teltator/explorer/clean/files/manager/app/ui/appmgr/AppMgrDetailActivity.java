/*
 * Hosts an AppDetailFragment for one app under a toolbar titled with the app's name, and offers a
 * floating button that requests uninstalling that app. The package name and title come from the
 * launching intent. They are read before the views are set up, then copied, together with further
 * intent extras, into the fragment's arguments.
 */
package com.teltator.explorer.clean.files.manager.app.ui.appmgr;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.applog.tracker.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.base.BaseToolBarActivity;

public class AppMgrDetailActivity extends BaseToolBarActivity {

  @BindView(2131362262)
  Toolbar mToolbar;
  @BindView(2131362396)
  FloatingActionButton fab;

  /**
   * Package to show and uninstall; it stays null if the intent lacks that extra.
   */
  String packageName;
  String title;

  @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(2131558429);
      // Extras are read first because setupViews uses title for the toolbar and packageName for
      // the button.
      readIntentExtras();
      setupViews();
      // The fragment is added only on first creation. After recreation, the fragment manager
      // restores the existing fragment, so adding again would put a second copy in the container.
      if (savedInstanceState ==null) {
          Bundle arguments = new Bundle();
          arguments.putString(StringDecoder.decode(""), title);
          arguments.putString(StringDecoder.decode(""), packageName);
          arguments.putString(StringDecoder.decode(""), getIntent().getStringExtra(StringDecoder.decode("")));
          arguments.putString(StringDecoder.decode(""), getIntent().getStringExtra(StringDecoder.decode("")));
          // This extra is copied into the arguments only when the intent carries it.
          if (getIntent().hasExtra(StringDecoder.decode(""))) {
              arguments.putString(StringDecoder.decode(""),
                      getIntent().getStringExtra(StringDecoder.decode("")));
          }
          AppDetailFragment fragment = new AppDetailFragment();
          fragment.setArguments(arguments);
          getSupportFragmentManager().beginTransaction().add(2131362629, fragment).commit();
      }
  }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this screen.
        if (item.getItemId()==android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        ButterKnife.bind(this);
        // Uses a fixed string resource as the toolbar title when the intent gave none.
        if (title!=null) {
            setupToolbar(mToolbar, title);
        } else {
            setupToolbar(mToolbar, getString(2131886220));
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Tracker.onClick(view);
                AppDetailLauncher.requestUninstall(AppMgrDetailActivity.this, packageName);
            }
        });
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra(StringDecoder.decode(""))) {
            packageName = getIntent().getStringExtra(StringDecoder.decode(""));
        }
        if (getIntent().hasExtra(StringDecoder.decode(""))) {
            title = getIntent().getStringExtra(StringDecoder.decode(""));
        }
    }
}
