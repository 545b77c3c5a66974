/*
 * Binds ShowScoreResultActivity's user icon, score and pass-count labels, result image, continue
 * button and star list to their views. It installs debouncing click listeners that forward clicks
 * on the continue button, the confirm container and the look-score button to target.onClick. A
 * required view that is absent makes binding fail with the quoted description. unbind nulls the
 * six view fields only.
 */
package com.velvafen.spoken.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;

public class ShowScoreResultActivity$$ViewBinder<T extends ShowScoreResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgView_user_icon, "field 'imgView_user_icon'");
    target.imgView_user_icon = finder.castView(view, R.id.imgView_user_icon, "field 'imgView_user_icon'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_score, "field 'tv_score'");
    view = finder.findRequiredView(source, R.id.tv_pass_time, "field 'tv_pass_time'");
    target.tv_pass_time = finder.castView(view, R.id.tv_pass_time, "field 'tv_pass_time'");
    view = finder.findRequiredView(source, R.id.iv_result, "field 'iv_result'");
    target.iv_result = finder.castView(view, R.id.iv_result, "field 'iv_result'");
    // The continue button is both stored in a field and given a listener, so its lookup
    // description names both uses.
    view = finder.findRequiredView(source, R.id.btn_continue, "field 'btn_continue' and method 'onClick'");
    target.btn_continue = finder.castView(view, R.id.btn_continue, "field 'btn_continue'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.star_in_item, "field 'star_in_item'");
    target.star_in_item = finder.castView(view, R.id.star_in_item, "field 'star_in_item'");
    // The confirm container and look-score button only get listeners and are not kept as fields,
    // which is why unbind does not touch them.
    view = finder.findRequiredView(source, R.id.rl_confirm_container, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_look_score, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.imgView_user_icon = null;
    target.tv_score = null;
    target.tv_pass_time = null;
    target.iv_result = null;
    target.btn_continue = null;
    target.star_in_item = null;
  }
}
