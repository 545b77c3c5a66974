/*
 * Scrolls itself with scrollX, one child width per page, while its children sit side by side from
 * x 0. A move past the touch slop takes the gesture from the children; onTouchEvent then follows
 * the finger and, on release, picks a page for snapToPage, whose Scroller animation computeScroll
 * plays out frame by frame. mCurPage is the page the callbacks have reported so far.
 */
package com.selvirel.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages its children side by side, one screen wide each, and snaps to a page when the finger is
 * lifted. It reports page changes, a tap, and a drag past the last page to its listener.
 */
public class ScrollLayout extends ViewGroup {

    public interface OnScrollListener {
        /** Moved back to the previous page. */
        void onScrollLeft();

        /** Moved on to the next page. */
        void onScrollRight();

        /** Dragged on past the last page. */
        void onScrollOutOfRange();

        /** Tapped without dragging. */
        void onScrollClick();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private OnScrollListener mListener;
    private int mCurPage = 0;
    private float mDownX, mLastX;
    private boolean mMoved;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to the holder's full size, which the page arithmetic below
            // relies on.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (changed) {
            // After a size change the scroll is reset to the current page's new offset.
            scrollTo(mCurPage * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = mLastX = ev.getX();
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Recomputed on each move, so the children keep the gesture until the horizontal
            // distance from the down point passes the slop.
            mMoved = Math.abs(ev.getX() - mDownX) > mTouchSlop;
            break;
        }
        return mMoved;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mScroller.forceFinished(true);
            mDownX = mLastX = x;
            mMoved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!mMoved && Math.abs(x - mDownX) > mTouchSlop) {
                mMoved = true;
            }
            if (mMoved) {
                int maxX = (getChildCount() - 1) * getWidth();
                // Moves by the finger's step since the last event, clamped to the pages: with
                // width 1080 and three children, scrollX stays within 0 and 2160.
                int newX = (int) Math.max(0, Math.min(maxX, getScrollX() + mLastX - x));
                scrollTo(newX, 0);
            }
            mLastX = x;
            break;
        case MotionEvent.ACTION_UP:
            if (!mMoved) {
                if (mListener != null) {
                    mListener.onScrollClick();
                }
            } else if (mCurPage == getChildCount() - 1 && mDownX - x > getWidth() / 4) {
                if (mListener != null) {
                    mListener.onScrollOutOfRange();
                }
            } else {
                // Rounds to the nearest page: scrollX 600 at width 1080 gives (600 + 540) / 1080 =
                // 1.
                snapToPage((getScrollX() + getWidth() / 2) / getWidth());
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture returns to the page it was on.
            snapToPage(mCurPage);
            break;
        }
        return true;
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        int delta = page * getWidth() - getScrollX();
        // Duration in ms equals the distance in pixels.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // mCurPage steps one page at a time, so a two-page jump gives two callbacks, all before
        // the animation runs.
        while (mCurPage != page) {
            if (page > mCurPage) {
                mCurPage++;
                if (mListener != null) {
                    mListener.onScrollRight();
                }
            } else {
                mCurPage--;
                if (mListener != null) {
                    mListener.onScrollLeft();
                }
            }
        }
    }
}
