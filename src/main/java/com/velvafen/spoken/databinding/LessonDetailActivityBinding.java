/*
 * Holds typed references to the views of the lesson_detail_activity layout, obtained either by
 * inflating that layout or by binding an existing view whose tag matches. The constructor asks the
 * base class to walk the view tree and fill a 13-slot array, placing views with ids by the static
 * id-to-slot table, and then casts each slot into a public field. The layout declares no binding
 * variables, so setVariable refuses every id and executeBindings only clears the dirty flags.
 */
package com.velvafen.spoken.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.ViewPagerIndicator;

public class LessonDetailActivityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the array built by mapBindings; slot 0 is the
     * root view, so the ids take slots 1 to 12.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final LinearLayout llTop;
    @NonNull
    public final ViewPagerIndicator pageIndicator;
    @NonNull
    public final RelativeLayout rLLeft;
    @NonNull
    public final RelativeLayout rLRight;
    @NonNull
    public final RelativeLayout rlBottom;
    @NonNull
    public final View titleLayout;
    @NonNull
    public final TextView tvCompleteRate;
    @NonNull
    public final TextView tvDayCount;
    @NonNull
    public final TextView tvEndTime;
    @NonNull
    public final TextView tvLessonText01;
    @NonNull
    public final TextView tvQualifiedCount;
    @NonNull
    public final LinearLayout tvQualifiedScore;
    @NonNull
    public final ViewPager viewpager;
    /**
     * Starts with all bits set, so hasPendingBindings reports pending work until the first
     * executeBindings; 1 marks a full rebind and 0 means nothing is left to bind.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.ll_top, 1);
        sViewsWithIds.put(R.id.tv_day_count, 2);
        sViewsWithIds.put(R.id.tv_end_time, 3);
        sViewsWithIds.put(R.id.tv_qualified_score, 4);
        sViewsWithIds.put(R.id.tv_qualified_count, 5);
        sViewsWithIds.put(R.id.tv_complete_rate, 6);
        sViewsWithIds.put(R.id.tv_lesson_text01, 7);
        sViewsWithIds.put(R.id.rl_bottom, 8);
        sViewsWithIds.put(R.id.page_indicator, 9);
        sViewsWithIds.put(R.id.rL_left, 10);
        sViewsWithIds.put(R.id.rL_right, 11);
        sViewsWithIds.put(R.id.viewpager, 12);
    }

    public LessonDetailActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 is the slot count: the root at index 0 plus the twelve ids registered in
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.llTop = (LinearLayout) bindings[1];
        // Clears the layout marker tag that bind() checked, before setRootTag attaches this
        // binding to the root.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pageIndicator = (ViewPagerIndicator) bindings[9];
        this.rLLeft = (RelativeLayout) bindings[10];
        this.rLRight = (RelativeLayout) bindings[11];
        this.rlBottom = (RelativeLayout) bindings[8];
        // Same slot as mboundView0, so titleLayout and mboundView0 refer to the one root view and
        // both setTag calls act on it.
        this.titleLayout = (View) bindings[0];
        this.titleLayout.setTag(null);
        this.tvCompleteRate = (TextView) bindings[6];
        this.tvDayCount = (TextView) bindings[2];
        this.tvEndTime = (TextView) bindings[3];
        this.tvLessonText01 = (TextView) bindings[7];
        this.tvQualifiedCount = (TextView) bindings[5];
        this.tvQualifiedScore = (LinearLayout) bindings[4];
        this.viewpager = (ViewPager) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // mDirtyFlags is read and written only under this lock, in invalidateAll,
            // hasPendingBindings and executeBindings.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * The layout has no binding variables, so every variable id is refused with false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flags to 0; the local copy goes unused because no expressions are bound to
     * any view.
     */
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LessonDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LessonDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (LessonDetailActivityBinding) DataBindingUtil.inflate(inflater, R.layout.lesson_detail_activity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LessonDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LessonDetailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind(), so the inflated root must carry
        // the layout marker tag.
        return bind(inflater.inflate(R.layout.lesson_detail_activity, null, false), bindingComponent);
    }

    @NonNull
    public static LessonDetailActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LessonDetailActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this marker is accepted; any other view, including one with
        // a null tag, raises a RuntimeException.
        if ("layout/lesson_detail_activity_0".equals(view.getTag())) {
            return new LessonDetailActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
