/*
 * Lays out adapter views in a single row. setAdapter and the data-set observer both call
 * fillViews, which throws away all children and asks the adapter for a new view at every position.
 * onMeasure makes the row as wide as the sum of the children plus padding and as tall as the
 * tallest child. onLayout places the children one after another from the left padding, aligned to
 * the top.
 */
package com.velvafen.spoken.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that shows every item of its adapter side by side in one row, left to right,
 * and rebuilds the row whenever the adapter's data changes. It is meant for a few items (such as
 * a row of stars) and does not scroll.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * The observer rebuilds the row on any change or invalidation. It is registered only with the
     * current adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first means the old adapter's changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    @Override
    public View getSelectedView() {
        // There is no selection: getSelectedView returns null and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fillViews() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Passing a null convertView means there is no recycling; each rebuild inflates a
                // new view for every item.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // A view inflated without a parent may have no layout params, so default ones are
                // supplied before adding it.
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                // addViewInLayout with true skips each child's own layout request; the
                // requestLayout below covers the whole batch.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // An UNSPECIFIED width lets each child take its natural width, while the height follows
        // the parent's spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthSpec, heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // For example, three children 40px wide and 30px tall with 5px padding on every side want
        // 130x40. An EXACTLY spec overrides this, and an AT_MOST spec caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that run past the right edge are still laid out there, since the row never
            // wraps or scrolls.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }
}
