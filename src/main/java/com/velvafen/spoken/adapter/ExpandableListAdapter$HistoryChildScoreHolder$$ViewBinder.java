/*
 * Connects a lesson row's name text and redo button to the holder's fields, failing when either id
 * is missing from the row view, and nulls both on unbind.
 */
package com.velvafen.spoken.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;

public class ExpandableListAdapter$HistoryChildScoreHolder$$ViewBinder<T extends ExpandableListAdapter.HistoryChildScoreHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated child row passed to the holder's constructor.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lesson_name, "field 'tv_lesson_name'");
    target.tv_lesson_name = finder.castView(view, R.id.tv_lesson_name, "field 'tv_lesson_name'");
    view = finder.findRequiredView(source, R.id.btn_reWork, "field 'btn_reWork'");
    target.btn_reWork = finder.castView(view, R.id.btn_reWork, "field 'btn_reWork'");
  }

  @Override public void unbind(T target) {
    target.tv_lesson_name = null;
    target.btn_reWork = null;
  }
}
