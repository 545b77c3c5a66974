/*
 * Connects the star rate activity's swipe-refresh layout, auto-load list and title text to its
 * fields when the activity binds. It sends clicks on the back control to the activity's onClick,
 * and it nulls the three fields on unbind.
 */
package com.velvafen.spoken.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;

public class StarRateActivity$$ViewBinder<T extends StarRateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the description string, when an id is absent from the
    // source, so a layout lacking any of these views stops binding; castView then converts the
    // view to the field's type.
    view = finder.findRequiredView(source, R.id.star_SwipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.star_SwipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.star_listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.star_listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    // The debouncing listener drops repeated clicks that arrive together, so a quick double tap on
    // back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The back control is never stored in a field, so only the three view fields are cleared.
   */
  @Override public void unbind(T target) {
    target.mSwipeRefresh = null;
    target.mListView = null;
    target.tv_title = null;
  }
}
