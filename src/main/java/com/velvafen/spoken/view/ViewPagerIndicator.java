package com.velvafen.spoken.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.tmall.ultraviewpager.UltraViewPager;

/**
 * One dot per page of a ViewPager in a horizontal row, the current page's dot drawn from the
 * focus image and the others from the normal image. The dots follow page changes and adapter
 * replacements. The pages set the images and the radius before the first layout.
 */
public class ViewPagerIndicator extends View {
    private ViewPager mPager;
    private int mGravity = Gravity.CENTER;
    private int mRadius;
    private Drawable mFocus;
    private Drawable mNormal;
    private final Rect mContainer = new Rect();
    private final Rect mDots = new Rect();

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                         @Nullable PagerAdapter newAdapter) {
                requestLayout();
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    /**
     * The dots run horizontally, the one orientation the pages ask for.
     */
    public ViewPagerIndicator setOrientation(UltraViewPager.Orientation orientation) {
        return this;
    }

    public ViewPagerIndicator setFocusResId(int resId) {
        mFocus = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
        return this;
    }

    public ViewPagerIndicator setNormalResId(int resId) {
        mNormal = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
        return this;
    }

    /**
     * @param radius the dot radius in pixels; dots are one radius apart
     */
    public ViewPagerIndicator setRadius(int radius) {
        mRadius = radius;
        requestLayout();
        return this;
    }

    /**
     * @param gravity where the row of dots sits in this view, e.g. Gravity.CENTER
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    private int getCount() {
        if (mPager == null || mPager.getAdapter() == null) {
            return 0;
        }
        return mPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int length = count == 0 ? 0 : count * 2 * mRadius + (count - 1) * mRadius;
        int width = length + getPaddingLeft() + getPaddingRight();
        int height = 2 * mRadius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int current = mPager.getCurrentItem();
        int length = count * 2 * mRadius + (count - 1) * mRadius;
        mContainer.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        Gravity.apply(mGravity, length, 2 * mRadius, mContainer, mDots);
        for (int i = 0; i < count; i++) {
            int left = mDots.left + i * 3 * mRadius;
            Drawable drawable = i == current ? mFocus : mNormal;
            drawable.setBounds(left, mDots.top, left + 2 * mRadius, mDots.top + 2 * mRadius);
            drawable.draw(canvas);
        }
    }
}
