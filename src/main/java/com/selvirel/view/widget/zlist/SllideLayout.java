/*
 * Shows one of two stacked child panels and swaps them on a horizontal swipe, but only after
 * setSlide turns sliding on. onTouchEvent records the raw down point and compares each later move
 * with it. A qualifying move calls switchView, which checks the children and then lets onOpen or
 * onClose toggle their visibility.
 */
package com.selvirel.view.widget.zlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SllideLayout extends FrameLayout {
	/**
	 * 滑动判定的最小距离
	 */
	private final float MIN_X_DISTANCE = 100f;
	/**
	 * Vertical travel must exceed this before any horizontal distance is checked.
	 */
	private final float MIN_Y_DISTANCE = 5f;
	/**
	 * 手指按下时的屏幕坐标，X 是横坐标，Y是纵坐标
	 */
	private float mDownX, mDownY;
	private boolean canSlide = false;

	public SllideLayout(Context context) {
		this(context, null);
	}

	public SllideLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SllideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			// Taken when sliding is on, so that the moves of this gesture arrive here.
			return super.onTouchEvent(event) || canSlide;
		}
		case MotionEvent.ACTION_MOVE: {
			float moveX = event.getRawX();
			float moveY = event.getRawY();
			// 移动被消费，方向足够明显时切换视图
			if (canSlide && Math.abs(moveY - mDownY) > MIN_Y_DISTANCE) {
				// Example: down at raw x 300 and a move at x 420 with y changed by 10 gives dy 10
				// > 5 and dx 120 > 100, so onClose shows the up view. Every later qualifying move
				// of the gesture repeats the same switch.
				if (moveX > mDownX && moveX - mDownX > MIN_X_DISTANCE) {
					// 向右滑
					switchView(false);
				} else if (moveX < mDownX && mDownX - moveX > MIN_X_DISTANCE) {
					switchView(true);
				}
				return true;
			}
			// A move that does not qualify returns false; later moves of this gesture still arrive
			// here, since the down was taken.
			return false;
		}
			
		}

		return super.onTouchEvent(event);

	}

	private void switchView(boolean open) {
		// Both checks run on each switch, so a layout without exactly two ViewGroup children
		// throws only at the first qualifying swipe.
		if (getChildCount() != 2) {
			throw new IllegalStateException("You need 2  views in SwipeLayout");
		}

		if (!(getChildAt(0) instanceof ViewGroup)
				|| !(getChildAt(1) instanceof ViewGroup)) {
			throw new IllegalArgumentException(
					"The 2 children in SwipeLayout must be an instance of ViewGroup");
		}
		if (open) {
			onOpen();
		} else {
			onClose();
		}
	}

	public void onOpen() {
		getUpView().setVisibility(View.GONE);
		getDownView().setVisibility(View.VISIBLE);
		invalidate();
	}

	public void onClose() {
		getUpView().setVisibility(View.VISIBLE);
		getDownView().setVisibility(View.GONE);
		invalidate();
	}

	/**
	 * A FrameLayout draws child 1 above child 0, which is why child 1 is taken as the up view.
	 */
	public ViewGroup getUpView() {
		return (ViewGroup) getChildAt(1);
	}

	public ViewGroup getDownView() {
		return (ViewGroup) getChildAt(0);
	}

	public void setSlide(boolean can) {
		canSlide = can;
	}
}
