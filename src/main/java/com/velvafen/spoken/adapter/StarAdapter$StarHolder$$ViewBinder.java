/*
 * Binds the single star image of a StarHolder by looking up iv_star in the source view, and clears
 * that field again on unbind so the holder no longer refers to the view.
 */
package com.velvafen.spoken.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;

public class StarAdapter$StarHolder$$ViewBinder<T extends StarAdapter.StarHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_star, "field 'iv_star'");
    target.iv_star = finder.castView(view, R.id.iv_star, "field 'iv_star'");
  }

  @Override
  public void unbind(T target) {
    target.iv_star = null;
  }
}
