/*
 * Lets a list row be dragged left to show the actions behind it. Touches first pass through
 * onInterceptTouchEvent, which lets a child take the press until checkDrag sees a horizontal move
 * past the touch slop. From then on, onTouchEvent moves the surface with the finger through
 * setOffset, which also places the bottom view and tells each SwipeListener. On release, settle
 * animates to open or closed and stores the result in mOpen, which onLayout uses to put the
 * surface back.
 */
package com.selvirel.view.widget.zlist.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selvirel.view.widget.zlist.enums.DragEdge;
import com.selvirel.view.widget.zlist.enums.ShowMode;
import com.selvirel.view.widget.zlist.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe row of two children: the bottom view (child 0), at the right edge, and the surface view
 * (child 1), which a drag to the left moves aside to show the bottom view. In PullOut mode the
 * bottom view moves in with the surface; otherwise it lies still under it. The rows use the drag
 * edge Right, or NONE for a row that does not slide.
 */
public class ZSwipeItem extends FrameLayout {

    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    private boolean mCanSlide = true;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private final int mTouchSlop;
    /**
     * One tracker serves every gesture: onDown clears it and onTouchEvent feeds it each event.
     */
    private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    /**
     * mOffset is the surface's X translation, kept between getOpenOffset() (minus the bottom
     * view's width) and 0; mStartOffset is mOffset at the down, so a drag on an open row carries
     * on from there.
     */
    private float mDownX, mDownY, mStartOffset, mOffset;
    private boolean mDragging;
    /**
     * Settled state, changed only by close and at the end of settle's animation.
     */
    private boolean mOpen;

    public ZSwipeItem(Context context) {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        // The layout pass reaches onLayout, which calls setOffset again so the bottom view takes
        // the new mode's place.
        requestLayout();
    }

    public void setDragEdge(DragEdge edge) {
        mDragEdge = edge;
    }

    public void setCanSlide(boolean canSlide) {
        mCanSlide = canSlide;
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    /**
     * Closes the row at once, without animation.
     */
    public void close() {
        mOpen = false;
        // Listeners get onUpdate through setOffset but no onClose.
        setOffset(0);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private View getSurfaceView() {
        return getChildAt(1);
    }

    /**
     * Signed distance the surface moves when the row is open.
     */
    private float getOpenOffset() {
        // Before layout the bottom width is 0, so the open offset is 0 too.
        return -getBottomView().getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        // Pins the bottom view to the right edge at the top, over where FrameLayout placed it.
        bottomView.layout(getWidth() - bottomView.getMeasuredWidth(), 0, getWidth(),
                bottomView.getMeasuredHeight());
        // Layout keeps the state: with a bottom view 200 px wide, an open row goes back to -200.
        setOffset(mOpen ? getOpenOffset() : 0);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        // In PullOut the bottom view trails the surface by its own width: with width 200, offset 0
        // gives +200 (past the right edge), -100 gives +100 and -200 gives 0. In other modes it
        // stays put.
        float bottomOffset = mShowMode == ShowMode.PullOut ? offset - getOpenOffset() : 0;
        View surface = getSurfaceView();
        surface.setTranslationX(offset);
        getBottomView().setTranslationX(bottomOffset);
        for (SwipeListener l : mSwipeListeners) {
            // Listeners get the surface's visual left edge, cut to int.
            l.onUpdate(this, (int) (surface.getLeft() + offset), surface.getTop());
        }
    }

    private boolean canDrag() {
        // Any edge but NONE behaves as Right here.
        return mCanSlide && mDragEdge != DragEdge.NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            // The down is only recorded, not taken, so a child can still receive the press and
            // click.
            return false;
        }
        // Once a move passes checkDrag, the rest of the gesture comes to onTouchEvent.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reached only when no child took the down; otherwise onInterceptTouchEvent already
            // recorded it.
            onDown(ev);
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            super.onTouchEvent(ev);
            // Returning true keeps the rest of the gesture coming here.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mDragging && !checkDrag(ev)) {
                // Until the move counts as a drag it goes to super, so a tap still clicks.
                return super.onTouchEvent(ev);
            }
            // With a bottom view 200 wide and a start of 0, a finger at -80 gives -80, at -300
            // gives -200 and at +50 gives 0; from open, +120 gives -80.
            setOffset(Math.max(getOpenOffset(), Math.min(0, mStartOffset + ev.getX() - mDownX)));
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (!mDragging) {
                return super.onTouchEvent(ev);
            }
            mDragging = false;
            // Pixels per second; the velocities go only to listeners and do not choose the end
            // state.
            mVelocityTracker.computeCurrentVelocity(1000);
            for (SwipeListener l : mSwipeListeners) {
                l.onHandRelease(this, mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
            }
            // Opens past half the bottom width: with 200, -101 opens and -100 closes.
            settle(Math.abs(mOffset) > Math.abs(getOpenOffset()) / 2);
            return true;
        default:
            return super.onTouchEvent(ev);
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
        mVelocityTracker.clear();
    }

    private boolean checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Either direction may start a drag once the horizontal move beats both the slop and the
        // vertical move; the clamp in onTouchEvent then stops a rightward move on a closed row.
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            // Keeps the ListView from taking the gesture as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            // the press that started the drag is no click
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        // Stays true until the next down or until the drag ends in onTouchEvent.
        return mDragging;
    }

    private void settle(final boolean open) {
        for (SwipeListener l : mSwipeListeners) {
            if (open) {
                l.onStartOpen(this);
            } else {
                l.onStartClose(this);
            }
        }
        // Runs from wherever the finger left the surface to the chosen end.
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, open ? getOpenOffset() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Until this last frame, onLayout still uses the earlier state.
                mOpen = open;
                for (SwipeListener l : mSwipeListeners) {
                    if (open) {
                        l.onOpen(ZSwipeItem.this);
                    } else {
                        l.onClose(ZSwipeItem.this);
                    }
                }
            }
        });
        animator.start();
    }
}
