/*
 * Hosts the private album as a ViewPager of SafePhotoFragment pages, one per CATEGORIES entry,
 * with tabs from a TabLayout, and drives a multi-select mode from a toolbar menu item. The pager
 * adapter stores each fragment it instantiates in fragments, which lets the activity call into
 * live pages. refreshFragments hides every page's promo, and setSelectMode switches selection on
 * one page. Selection ends on a tab change, on back, or on a second tap of the menu item, whose
 * title follows the mode.
 */
package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static com.teltator.explorer.clean.files.manager.StringDecoder.decode;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltator.explorer.clean.files.manager.R;

/**
 * 隐私相册首页：照片和视频两个 SafePhotoFragment 标签页
 */
public class SafePhotoMainActivity extends AppCompatActivity {

    /** 标签页对应的分类，与 SafePhotoFragment / FileCleaner 中比较的分类一致 */
    static final String[] CATEGORIES = {decode(""), decode("")};

    /**
     * Filled by instantiateItem and indexed like CATEGORIES; an entry stays null until its page is
     * created.
     */
    private final SafePhotoFragment[] fragments = new SafePhotoFragment[CATEGORIES.length];
    private ViewPager viewPager;
    private Menu menu;
    private boolean selectMode = false;
    /**
     * Page that entered multi-select; kept so leaving the mode reaches that fragment even after
     * the pager has moved to another tab.
     */
    private int selectPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jk_activity_safe_photo_main);

        Toolbar toolbar = findViewById(R.id.jk_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.jk_safe_photo_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.jk_view_pager);
        viewPager.setAdapter(new SafePhotoPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切换标签时退出多选
                if (selectMode) {
                    setSelectMode(false);
                }
            }
        });
        TabLayout tabLayout = findViewById(R.id.jk_tab_layout);
        // Tab titles come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 开启保险箱提示被接受后，各标签页收起提示条
     */
    public void refreshFragments() {
        for (SafePhotoFragment fragment : fragments) {
            // Only pages that exist and still have a view are told to hide the promo.
            if (fragment != null && fragment.getView() != null) {
                fragment.hidePromo();
            }
        }
    }

    /**
     * 进入或退出当前标签页的多选模式
     */
    public void setSelectMode(boolean selection) {
        selectMode = selection;
        // The page is captured only when entering, e.g. select on tab 0, swipe to tab 1, and the
        // page listener switches tab 0 off.
        if (selection && viewPager != null) {
            selectPage = viewPager.getCurrentItem();
        }
        SafePhotoFragment current = viewPager == null ? null : fragments[selectPage];
        if (current != null && current.getView() != null) {
            current.setSelectionMode(selection);
        }
        // menu is null before onCreateOptionsMenu runs, in which case the title update is skipped.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_choose);
            if (item != null) {
                item.setTitle(selection ? R.string.menu_select_cancel : R.string.menu_select_photos);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_choose) {
            setSelectMode(!selectMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select; only the next press closes the screen.
        if (selectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private class SafePhotoPagerAdapter extends FragmentPagerAdapter {

        SafePhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return SafePhotoFragment.newInstance(CATEGORIES[position]);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // instantiateItem also returns fragments the FragmentManager restored without calling
            // getItem, so recording here keeps the array pointing at the fragments actually shown.
            fragments[position] = (SafePhotoFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return CATEGORIES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the video title.
            return getString(position == 0 ? R.string.safe_tab_photo : R.string.safe_tab_video);
        }
    }
}
