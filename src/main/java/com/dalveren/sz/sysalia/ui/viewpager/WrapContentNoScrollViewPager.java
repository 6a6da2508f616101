package com.dalveren.sz.sysalia.ui.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A wrap-content-height ViewPager whose pages change only through setCurrentItem (swipes are
 * ignored).
 */
public class WrapContentNoScrollViewPager extends WrapContentHeightViewPager {

    public WrapContentNoScrollViewPager(Context context) {
        super(context);
    }

    public WrapContentNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
