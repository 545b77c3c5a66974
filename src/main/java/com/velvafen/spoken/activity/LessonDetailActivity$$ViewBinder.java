/*
 * Binds a LessonDetailActivity to its layout by finding five views by id and casting each into the
 * matching activity field. It also sends clicks on four views (back, left arrow, right arrow and
 * star rate) to the same onClick, so the activity's switch on the view id picks the action. Each
 * lookup is required, so a layout missing any of these ids fails when bind runs. Each click
 * listener is a DebouncingOnClickListener, which keeps a rapid repeat tap from calling onClick
 * again. unbind clears only the five fields.
 */
package com.velvafen.spoken.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.ViewPagerIndicator;

public class LessonDetailActivity$$ViewBinder<T extends LessonDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_lesson_text01, "field 'tv_lesson_text01'");
    target.tv_lesson_text01 = finder.castView(view, R.id.tv_lesson_text01, "field 'tv_lesson_text01'");
    view = finder.findRequiredView(source, R.id.rl_right_text, "field 'rl_right_text'");
    target.rl_right_text = finder.castView(view, R.id.rl_right_text, "field 'rl_right_text'");
    view = finder.findRequiredView(source, R.id.page_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = finder.castView(view, R.id.page_indicator, "field 'pagerIndicator'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'ultraViewPager'");
    target.ultraViewPager = finder.castView(view, R.id.viewpager, "field 'ultraViewPager'");
    // The four click targets are looked up only to attach listeners, and no field keeps them.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rL_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rL_right, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_star_rate, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the bound fields are cleared; the four click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_lesson_text01 = null;
    target.rl_right_text = null;
    target.pagerIndicator = null;
    target.ultraViewPager = null;
  }
}
