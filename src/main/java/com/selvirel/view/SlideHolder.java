/*
 * Moves the content child by its translationX between 0 and the menu's width, either animated by
 * slideTo or following the finger while dragging. onInterceptTouchEvent and onTouchEvent share the
 * down point and drag state set by onDown, and checkDrag decides once per gesture whether it
 * becomes a drag. mOpened changes only when an animation ends, so touches during a slide are
 * judged by the old state. The menu stays invisible while closed and is shown as soon as a slide
 * or drag begins.
 */
package com.selvirel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Slide menu container: the first child is the menu (kept at its own width at the left), the
 * second is the content, which slides right to show the menu. A horizontal drag on the content
 * opens or closes it; a tap on the content while open closes it.
 */
public class SlideHolder extends FrameLayout {

    public interface OnSlideListener {
        /** Called when an open or close has finished. */
        void onSlideCompleted(boolean opened);

        /** Called on every finger up that passes through the holder. */
        void onTouchActionUp();

        /** Screen y range (start, end) where horizontal drags belong to the content, not the menu. */
        Pair<Integer, Integer> getSpreakViewSize();
    }

    private OnSlideListener mListener;
    private final int mTouchSlop;
    private boolean mOpened;
    private boolean mDragging;
    private boolean mCanDrag;
    /**
     * Down position in holder coordinates, and the content's translation at that moment, so a drag
     * continues from where the content already is.
     */
    private float mDownX, mDownY, mStartOffset;

    public SlideHolder(Context context) {
        this(context, null);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mListener = listener;
    }

    public void open() {
        slideTo(true);
    }

    public void close() {
        slideTo(false);
    }

    private View getMenu() {
        return getChildAt(0);
    }

    private View getContent() {
        return getChildAt(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Hidden at start; slideTo and checkDrag make it visible again.
        getMenu().setVisibility(View.INVISIBLE);
    }

    private void slideTo(final boolean open) {
        getMenu().setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(getContent(), "translationX",
                open ? getMenu().getWidth() : 0);
        animator.setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mOpened = open;
                if (!open) {
                    getMenu().setVisibility(View.INVISIBLE);
                }
                if (mListener != null) {
                    mListener.onSlideCompleted(open);
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener hears every finger up after the children have had it, whether or not they
        // or the holder handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onTouchActionUp();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onDown(ev);
            // while open, every touch on the content belongs to the holder
            return mOpened && ev.getX() >= getContent().getTranslationX();
        case MotionEvent.ACTION_MOVE:
            return checkDrag(ev);
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onDown(ev);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (checkDrag(ev)) {
                // E.g. started at 0, down at x 50, now at 200: offset 150, then kept within 0 and
                // the menu width.
                float offset = mStartOffset + ev.getX() - mDownX;
                getContent().setTranslationX(Math.max(0, Math.min(getMenu().getWidth(), offset)));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragging) {
                // Snaps by the halfway mark: with a 300 px menu, a release at 160 opens and one at
                // 150 closes; the width is halved in integers.
                slideTo(getContent().getTranslationX() > getMenu().getWidth() / 2);
            } else if (mOpened && ev.getX() >= getContent().getTranslationX()) {
                close();
            }
            mDragging = false;
            return true;
        default:
            return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = getContent().getTranslationX();
        mDragging = false;
        mCanDrag = true;
        // When closed, a down inside the listener's band, compared in screen y, can't start a
        // drag, so horizontal moves there stay with the children.
        if (!mOpened && mListener != null) {
            Pair<Integer, Integer> band = mListener.getSpreakViewSize();
            mCanDrag = ev.getRawY() < band.first || ev.getRawY() > band.second;
        }
    }

    private boolean checkDrag(MotionEvent ev) {
        if (!mDragging && mCanDrag) {
            float dx = ev.getX() - mDownX;
            // A drag starts only past the touch slop, more horizontal than vertical, and toward
            // the other state: leftward when open, rightward when closed.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                    && (mOpened ? dx < 0 : dx > 0)) {
                mDragging = true;
                getMenu().setVisibility(View.VISIBLE);
            }
        }
        return mDragging;
    }
}
