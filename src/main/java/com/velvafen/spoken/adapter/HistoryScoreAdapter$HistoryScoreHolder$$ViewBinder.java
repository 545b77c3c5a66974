/*
 * Looks up each view of a history row by its resource id in the given source and stores it in the
 * matching field of the row holder, cast to that field's widget type. unbind sets those same
 * fields back to null. The holder's constructor calls ButterKnife.bind, which runs this binding
 * before the adapter writes anything to the row.
 */
package com.velvafen.spoken.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.HorizontalListView;
import com.velvafen.spoken.view.MeasureListView;

/**
 * The type parameter is bounded by the adapter's holder, so one binder serves that holder and any
 * subclass. The fields it writes have no access modifier in the holder, which is why the binder
 * lives in the same package.
 */
public class HistoryScoreAdapter$HistoryScoreHolder$$ViewBinder<T extends HistoryScoreAdapter.HistoryScoreHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view and fails with an exception naming the field if the id
   * is absent from the layout. It then casts the view and fails the same way if the view is not of
   * the field's type. The description string only feeds those messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_chapter_name, "field 'tv_chapter_name'");
    target.tv_chapter_name = (TextView) finder.castView(view, R.id.tv_chapter_name, "field 'tv_chapter_name'");
    view = (View) finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = (TextView) finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    view = (View) finder.findRequiredView(source, R.id.tv_finish_time, "field 'tv_finish_time'");
    target.tv_finish_time = (TextView) finder.castView(view, R.id.tv_finish_time, "field 'tv_finish_time'");
    view = (View) finder.findRequiredView(source, R.id.tv_rank_num, "field 'tv_rank_num'");
    target.tv_rank_num = (TextView) finder.castView(view, R.id.tv_rank_num, "field 'tv_rank_num'");
    view = (View) finder.findRequiredView(source, R.id.tv_star_rate, "field 'tv_star_rate'");
    target.tv_star_rate = (TextView) finder.castView(view, R.id.tv_star_rate, "field 'tv_star_rate'");
    view = (View) finder.findRequiredView(source, R.id.iv_overDate, "field 'iv_overDate'");
    target.iv_overDate = (ImageView) finder.castView(view, R.id.iv_overDate, "field 'iv_overDate'");
    view = (View) finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
    target.iv_arrow = (ImageView) finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
    view = (View) finder.findRequiredView(source, R.id.rl_down, "field 'rl_down'");
    target.rl_down = (RelativeLayout) finder.castView(view, R.id.rl_down, "field 'rl_down'");
    view = (View) finder.findRequiredView(source, R.id.lv_in_item, "field 'lv_in_item'");
    target.lv_in_item = (MeasureListView) finder.castView(view, R.id.lv_in_item, "field 'lv_in_item'");
    view = (View) finder.findRequiredView(source, R.id.rl_lesson_item, "field 'rl_lesson_item'");
    target.rl_lesson_item = (RelativeLayout) finder.castView(view, R.id.rl_lesson_item, "field 'rl_lesson_item'");
    view = (View) finder.findRequiredView(source, R.id.tv_lesson_name, "field 'tv_lesson_name'");
    target.tv_lesson_name = (TextView) finder.castView(view, R.id.tv_lesson_name, "field 'tv_lesson_name'");
    view = (View) finder.findRequiredView(source, R.id.btn_reWork, "field 'btn_reWork'");
    target.btn_reWork = (Button) finder.castView(view, R.id.btn_reWork, "field 'btn_reWork'");
    view = (View) finder.findRequiredView(source, R.id.star_in_item, "field 'star_in_item'");
    target.star_in_item = (HorizontalListView) finder.castView(view, R.id.star_in_item, "field 'star_in_item'");
  }

  /**
   * Clears the same thirteen fields that bind set, so the holder stops referencing the row's
   * views. The nested adapters the holder created are not touched here.
   */
  @Override public void unbind(T target) {
    target.tv_chapter_name = null;
    target.tv_end_time = null;
    target.tv_finish_time = null;
    target.tv_rank_num = null;
    target.tv_star_rate = null;
    target.iv_overDate = null;
    target.iv_arrow = null;
    target.rl_down = null;
    target.lv_in_item = null;
    target.rl_lesson_item = null;
    target.tv_lesson_name = null;
    target.btn_reWork = null;
    target.star_in_item = null;
  }
}
