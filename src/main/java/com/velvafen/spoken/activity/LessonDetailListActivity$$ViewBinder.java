/*
 * Wires LessonDetailListActivity's views into its fields. bind looks up each required view in
 * source by id, casts it to the field's type and stores it on the target. It also gives the back
 * area a debouncing click listener that forwards to target.onClick. The quoted labels name the
 * field or method in the error raised when a view is absent, and unbind clears the three view
 * fields.
 */
package com.velvafen.spoken.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;

public class LessonDetailListActivity$$ViewBinder<T extends LessonDetailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lessonList_SwipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.lessonList_SwipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.lessonList_listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lessonList_listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSwipeRefresh = null;
    target.mListView = null;
    target.tv_title = null;
  }
}
