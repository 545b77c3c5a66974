package com.velvafen.spoken.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tmall.ultraviewpager.UltraViewPager;

/**
 * The dots of a ViewPagerIndicator for an UltraViewPager: they follow the pager inside it, whose
 * current item is the real page.
 */
public class UltraViewPagerIndicator extends ViewPagerIndicator {

    public UltraViewPagerIndicator(Context context) {
        super(context);
    }

    public UltraViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(UltraViewPager pager) {
        setViewPager(pager.getViewPager());
    }
}
