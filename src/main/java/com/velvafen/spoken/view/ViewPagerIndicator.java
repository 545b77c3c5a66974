package com.velvafen.spoken.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.tmall.ultraviewpager.UltraViewPager;

/**
 * One dot per page of a ViewPager, the current page's dot highlighted. The dots follow page
 * changes and adapter replacements; they are drawn from the focus and normal images when those
 * are set, otherwise as white and grey circles.
 */
public class ViewPagerIndicator extends View {
    private ViewPager mPager;
    private UltraViewPager.Orientation mOrientation = UltraViewPager.Orientation.HORIZONTAL;
    private int mGravity = Gravity.CENTER;
    private int mRadius;
    private Drawable mFocus;
    private Drawable mNormal;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mContainer = new Rect();
    private final Rect mDots = new Rect();

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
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

    public ViewPagerIndicator setOrientation(UltraViewPager.Orientation orientation) {
        mOrientation = orientation;
        requestLayout();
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

    private boolean isHorizontal() {
        return mOrientation == UltraViewPager.Orientation.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int length = count == 0 ? 0 : count * 2 * mRadius + (count - 1) * mRadius;
        int across = 2 * mRadius;
        int width = (isHorizontal() ? length : across) + getPaddingLeft() + getPaddingRight();
        int height = (isHorizontal() ? across : length) + getPaddingTop() + getPaddingBottom();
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
        Gravity.apply(mGravity, isHorizontal() ? length : 2 * mRadius,
                isHorizontal() ? 2 * mRadius : length, mContainer, mDots);
        for (int i = 0; i < count; i++) {
            int offset = i * 3 * mRadius;
            int left = isHorizontal() ? mDots.left + offset : mDots.left;
            int top = isHorizontal() ? mDots.top : mDots.top + offset;
            Drawable drawable = i == current ? mFocus : mNormal;
            if (drawable != null) {
                drawable.setBounds(left, top, left + 2 * mRadius, top + 2 * mRadius);
                drawable.draw(canvas);
            } else {
                mPaint.setColor(i == current ? Color.WHITE : Color.GRAY);
                canvas.drawCircle(left + mRadius, top + mRadius, mRadius, mPaint);
            }
        }
    }
}
