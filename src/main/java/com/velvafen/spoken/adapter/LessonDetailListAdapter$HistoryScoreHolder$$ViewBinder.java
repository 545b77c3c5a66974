/*
 * Binds the six views of a lesson detail row into a HistoryScoreHolder and releases them again:
 * bind looks up each id in the source view and casts it into the matching holder field, and unbind
 * nulls the same six fields so the holder keeps no view references.
 */
package com.velvafen.spoken.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.MeasureListView;

public class LessonDetailListAdapter$HistoryScoreHolder$$ViewBinder<T extends LessonDetailListAdapter.HistoryScoreHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source, so the row layout must contain
    // every one of these six ids; the quoted string only names the field in that failure message.
    view = finder.findRequiredView(source, R.id.tv_chapter_name, "field 'tv_chapter_name'");
    target.tv_chapter_name = finder.castView(view, R.id.tv_chapter_name, "field 'tv_chapter_name'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    view = finder.findRequiredView(source, R.id.tv_finish_time, "field 'tv_finish_time'");
    target.tv_finish_time = finder.castView(view, R.id.tv_finish_time, "field 'tv_finish_time'");
    view = finder.findRequiredView(source, R.id.iv_overDate, "field 'iv_overDate'");
    target.iv_overDate = finder.castView(view, R.id.iv_overDate, "field 'iv_overDate'");
    view = finder.findRequiredView(source, R.id.rl_down, "field 'rl_down'");
    target.rl_down = finder.castView(view, R.id.rl_down, "field 'rl_down'");
    view = finder.findRequiredView(source, R.id.lv_in_item, "field 'lv_in_item'");
    target.lv_in_item = finder.castView(view, R.id.lv_in_item, "field 'lv_in_item'");
  }

  @Override
  public void unbind(T target) {
    target.tv_chapter_name = null;
    target.tv_end_time = null;
    target.tv_finish_time = null;
    target.iv_overDate = null;
    target.rl_down = null;
    target.lv_in_item = null;
  }
}
