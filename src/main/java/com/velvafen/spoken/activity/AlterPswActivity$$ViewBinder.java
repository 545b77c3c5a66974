/*
 * Connects AlterPswActivity to its layout. bind looks up the two password fields and the title by
 * id, casts them into the activity's fields, and routes taps on the confirm and back rows to the
 * activity's single onClick. The quoted description strings name the field or method in the error
 * ButterKnife raises when a required view is missing. unbind clears only the view fields and
 * leaves the click listeners on the views.
 */
package com.velvafen.spoken.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;

public class AlterPswActivity$$ViewBinder<T extends com.velvafen.spoken.activity.AlterPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_re_psw, "field 'et_re_psw'");
    target.et_re_psw = finder.castView(view, R.id.et_re_psw, "field 'et_re_psw'");
    view = finder.findRequiredView(source, R.id.et_psw, "field 'et_psw'");
    target.et_psw = finder.castView(view, R.id.et_psw, "field 'et_psw'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_confirm, "method 'onClick'");
    // DebouncingOnClickListener drops a second tap that arrives right after the first, so a quick
    // double tap on confirm reaches onClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.et_re_psw = null;
    target.et_psw = null;
    target.tv_title = null;
  }
}
