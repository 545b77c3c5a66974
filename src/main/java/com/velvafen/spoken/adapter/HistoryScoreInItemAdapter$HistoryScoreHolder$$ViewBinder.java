/*
 * Looks up the lesson name label, redo button and star strip of a nested lesson row by resource id
 * and stores them, cast to their declared types, in the inner holder's fields. unbind sets the
 * same three fields to null. The inner holder's constructor triggers this binding through
 * ButterKnife before attaching its star adapter, which needs star_in_item already filled.
 */
package com.velvafen.spoken.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.HorizontalListView;

public class HistoryScoreInItemAdapter$HistoryScoreHolder$$ViewBinder<T extends HistoryScoreInItemAdapter.HistoryScoreHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_lesson_name, "field 'tv_lesson_name'");
    target.tv_lesson_name = (TextView) finder.castView(view, R.id.tv_lesson_name, "field 'tv_lesson_name'");
    view = (View) finder.findRequiredView(source, R.id.btn_reWork, "field 'btn_reWork'");
    target.btn_reWork = (Button) finder.castView(view, R.id.btn_reWork, "field 'btn_reWork'");
    view = (View) finder.findRequiredView(source, R.id.star_in_item, "field 'star_in_item'");
    target.star_in_item = (HorizontalListView) finder.castView(view, R.id.star_in_item, "field 'star_in_item'");
  }

  @Override public void unbind(T target) {
    target.tv_lesson_name = null;
    target.btn_reWork = null;
    target.star_in_item = null;
  }
}
