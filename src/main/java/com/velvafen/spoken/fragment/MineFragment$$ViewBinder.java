/*
 * Connects MineFragment to its inflated layout through ButterKnife. bind looks up each required
 * view in the source, casts it into the matching target field, and gives the two clickable rows
 * listeners that forward to target.onClick. unbind clears the view fields again.
 */
package com.velvafen.spoken.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;

public class MineFragment$$ViewBinder<T extends com.velvafen.spoken.fragment.MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, and the quoted text names the
    // field in that error, so each layout id here must exist.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.imgView_user_icon, "field 'headIcon'");
    target.headIcon = finder.castView(view, R.id.imgView_user_icon, "field 'headIcon'");
    view = finder.findRequiredView(source, R.id.tv_nickName, "field 'tv_nickName'");
    target.tv_nickName = finder.castView(view, R.id.tv_nickName, "field 'tv_nickName'");
    view = finder.findRequiredView(source, R.id.tv_realName, "field 'tv_realName'");
    target.tv_realName = finder.castView(view, R.id.tv_realName, "field 'tv_realName'");
    view = finder.findRequiredView(source, R.id.tv_school, "field 'tv_school'");
    target.tv_school = finder.castView(view, R.id.tv_school, "field 'tv_school'");
    view = finder.findRequiredView(source, R.id.tv_class, "field 'tv_class'");
    target.tv_class = finder.castView(view, R.id.tv_class, "field 'tv_class'");
    // Both rows call the same target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.rl_history, "method 'onClick'");
    // The debouncing listener ignores a second click that arrives while an earlier one is still
    // pending, which keeps a quick double tap from opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_count_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are nulled; the click listeners stay attached to the views.
    target.titleLayout = null;
    target.tv_title = null;
    target.headIcon = null;
    target.tv_nickName = null;
    target.tv_realName = null;
    target.tv_school = null;
    target.tv_class = null;
  }
}
