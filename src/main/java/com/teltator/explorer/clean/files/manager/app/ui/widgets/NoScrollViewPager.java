/*
 * Lets swipe paging on a ViewPager be switched off. While scrollable is false, both touch hooks
 * return false before the pager handles the event, so the pager neither intercepts its children's
 * touches nor changes page. setScrollable can change this at any time, and paging starts enabled.
 */
package com.teltator.explorer.clean.files.manager.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean scrollable = true;
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
