/*
 * Connects a HomeWorkFragment to its inflated layout. bind looks up each of sixteen views by
 * resource id in source, casts it to the type of the matching target field and assigns it; it also
 * gives the history button a click listener that calls target.onClick. unbind clears the same
 * sixteen fields to null. bind has to run before the fragment touches any of these fields, and
 * unbind releases the view references once the views are gone.
 */
package com.velvafen.spoken.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;

public class HomeWorkFragment$$ViewBinder<T extends HomeWorkFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout missing any of these ids makes bind fail rather than
   * leave a field null; the quoted text names the field in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for every lookup, and each cast result goes straight into the
    // target field.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.rl_indicator_container, "field 'rl_indicator_container'");
    target.rl_indicator_container = finder.castView(view, R.id.rl_indicator_container, "field 'rl_indicator_container'");
    view = finder.findRequiredView(source, R.id.imgView_user_icon, "field 'imgView_user_icon'");
    target.imgView_user_icon = finder.castView(view, R.id.imgView_user_icon, "field 'imgView_user_icon'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    // The field name differs from its id here (progress becomes progressView), and likewise for
    // page_indicator, which becomes pagerIndicator.
    view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.ultra_viewpager, "field 'ultraViewPager'");
    target.ultraViewPager = finder.castView(view, R.id.ultra_viewpager, "field 'ultraViewPager'");
    view = finder.findRequiredView(source, R.id.page_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.page_indicator, "field 'pagerIndicator'");
    // The description names both the field and the onClick method, because this view is also given
    // a click handler below.
    view = finder.findRequiredView(source, R.id.btn_history, "field 'btn_history' and method 'onClick'");
    target.btn_history = finder.castView(view, R.id.btn_history, "field 'btn_history'");
    // ButterKnife's debouncing listener drops extra taps that arrive before the previous click has
    // been handled, so one quick double tap opens the history screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The tapped view is forwarded so that target.onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_student_time, "field 'tv_student_time'");
    target.tv_student_time = finder.castView(view, R.id.tv_student_time, "field 'tv_student_time'");
    view = finder.findRequiredView(source, R.id.tv_term, "field 'tv_term'");
    target.tv_term = finder.castView(view, R.id.tv_term, "field 'tv_term'");
    view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tv_no_data'");
    target.tv_no_data = finder.castView(view, R.id.tv_no_data, "field 'tv_no_data'");
    view = finder.findRequiredView(source, R.id.tv_teacher_time, "field 'tv_teacher_time'");
    target.tv_teacher_time = finder.castView(view, R.id.tv_teacher_time, "field 'tv_teacher_time'");
    view = finder.findRequiredView(source, R.id.rl_progress, "field 'rl_progress'");
    target.rl_progress = finder.castView(view, R.id.rl_progress, "field 'rl_progress'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
    view = finder.findRequiredView(source, R.id.tv_work_title, "field 'tv_work_title'");
    target.tv_work_title = finder.castView(view, R.id.tv_work_title, "field 'tv_work_title'");
    view = finder.findRequiredView(source, R.id.tv_work_status_title, "field 'tv_work_status_title'");
    target.tv_work_status_title = finder.castView(view, R.id.tv_work_status_title, "field 'tv_work_status_title'");
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the button
   * view, which is released along with the layout.
   */
  @Override public void unbind(T target) {
    target.titleLayout = null;
    target.rl_indicator_container = null;
    target.imgView_user_icon = null;
    target.tv_count = null;
    target.progressView = null;
    target.ultraViewPager = null;
    target.pagerIndicator = null;
    target.btn_history = null;
    target.tv_student_time = null;
    target.tv_term = null;
    target.tv_no_data = null;
    target.tv_teacher_time = null;
    target.rl_progress = null;
    target.rl_bottom = null;
    target.tv_work_title = null;
    target.tv_work_status_title = null;
  }
}
