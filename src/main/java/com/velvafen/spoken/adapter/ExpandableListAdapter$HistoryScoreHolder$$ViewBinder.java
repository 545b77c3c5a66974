/*
 * Connects the seven views of a history course row to the holder's fields: the chapter name, end
 * and finish dates, rank, overdue icon, rl_down and lv_in_item. It nulls the same seven fields on
 * unbind.
 */
package com.velvafen.spoken.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;

public class ExpandableListAdapter$HistoryScoreHolder$$ViewBinder<T extends ExpandableListAdapter.HistoryScoreHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws with the field description when its id is absent, so the row
   * layout must hold all seven ids. castView then converts each view to the field's declared type,
   * so a widget of another type also fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_chapter_name, "field 'tv_chapter_name'");
    target.tv_chapter_name = finder.castView(view, R.id.tv_chapter_name, "field 'tv_chapter_name'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    view = finder.findRequiredView(source, R.id.tv_finish_time, "field 'tv_finish_time'");
    target.tv_finish_time = finder.castView(view, R.id.tv_finish_time, "field 'tv_finish_time'");
    view = finder.findRequiredView(source, R.id.tv_rank_num, "field 'tv_rank_num'");
    target.tv_rank_num = finder.castView(view, R.id.tv_rank_num, "field 'tv_rank_num'");
    view = finder.findRequiredView(source, R.id.iv_overDate, "field 'iv_overDate'");
    target.iv_overDate = finder.castView(view, R.id.iv_overDate, "field 'iv_overDate'");
    view = finder.findRequiredView(source, R.id.rl_down, "field 'rl_down'");
    target.rl_down = finder.castView(view, R.id.rl_down, "field 'rl_down'");
    view = finder.findRequiredView(source, R.id.lv_in_item, "field 'lv_in_item'");
    target.lv_in_item = finder.castView(view, R.id.lv_in_item, "field 'lv_in_item'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tv_chapter_name = null;
    target.tv_end_time = null;
    target.tv_finish_time = null;
    target.tv_rank_num = null;
    target.iv_overDate = null;
    target.rl_down = null;
    target.lv_in_item = null;
  }
}
