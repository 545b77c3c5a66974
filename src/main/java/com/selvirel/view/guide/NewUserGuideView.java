/*
 * Wraps an inflated three-page guide layout and keeps a zero-based page index in step with
 * ScrollLayout scroll callbacks, enabling only the selector dot for the current page. Scrolling
 * past the end notifies the UserGuideListener, and so do onClick and onScrollClick, but only while
 * the last page is showing. The Context is held through a WeakReference, and the host places the
 * view returned by getView.
 */
package com.selvirel.view.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvafen.spoken.R;

import java.lang.ref.WeakReference;

public class NewUserGuideView implements View.OnClickListener, ScrollLayout.OnScrollListener {

    /**
     * Sizes pageSelector and bounds the loop in onPageChange, so it must match the three select
     * views looked up in the constructor.
     */
    private static final int TOTAL_IMAGE = 3;
    private UserGuideListener mListener;
    private final View mView;
    private final WeakReference<Context> mContext;
    private int mIndex = 0;
    private View[] pageSelector = new View[TOTAL_IMAGE];
    private ScrollLayout scrollLayout;
	private LinearLayout pageLayout;

    public NewUserGuideView(Context context) {
        super();

        mContext = new WeakReference<Context>(context);
        mView = LayoutInflater.from(mContext.get()).inflate(R.layout.widget_new_user_guide, null);
        scrollLayout = ((ScrollLayout) mView.findViewById(R.id.ScrollLayout));
        scrollLayout.setOnScrollListener(this);
        pageLayout = ((LinearLayout) mView.findViewById(R.id.seletor));

        pageSelector[0] = mView.findViewById(R.id.select0);
        pageSelector[1] = mView.findViewById(R.id.select1);
        pageSelector[2] = mView.findViewById(R.id.select2);
        // Runs once here so that select0 is enabled and the other dots disabled before any scroll
        // happens.
        onPageChange();
    }

    public interface UserGuideListener {
        public void onUserGuideListener();
    }

    public void setUserGuideListener(UserGuideListener listener) {
        mListener = listener;
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        // pageSelector.length - 1 is 2, so only a tap on the third page ends the guide; taps on
        // earlier pages do nothing.
        if (mIndex == pageSelector.length - 1) {
            onScrollOutOfRange();
        }
    }

    /**
     * Enables only the dot at mIndex and disables the rest; for example, with mIndex 1 only
     * select1 is enabled.
     */
    private void onPageChange() {
        for (int i = 0; i < TOTAL_IMAGE; i++) {
            if (mIndex == i) {
                pageSelector[i].setEnabled(true);
            } else {
                pageSelector[i].setEnabled(false);
            }
        }
        pageLayout.requestLayout();
    }

    @Override
    public void onScrollLeft() {
        // The guard keeps the index from dropping below the first page.
        if (mIndex > 0) {
            mIndex--;
            onPageChange();
        }
    }

    @Override
    public void onScrollRight() {
        if (mIndex < TOTAL_IMAGE) {
            mIndex++;
            onPageChange();
        }
    }

    @Override
    public void onScrollOutOfRange() {
        // Without a registered listener, reaching the end does nothing.
        if (mListener != null) {
            mListener.onUserGuideListener();
        }
    }

    @Override
    public void onScrollClick() {
        if (mIndex == pageSelector.length - 1) {
            onScrollOutOfRange();
        }
    }
}
