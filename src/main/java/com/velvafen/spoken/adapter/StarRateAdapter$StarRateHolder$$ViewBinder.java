/*
 * Binds the user name and star count text views of a StarRateHolder from the source view by id,
 * and nulls both fields on unbind; each lookup fails if its id is missing from the row layout.
 */
package com.velvafen.spoken.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;

public class StarRateAdapter$StarRateHolder$$ViewBinder<T extends StarRateAdapter.StarRateHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = finder.castView(view, R.id.tv_user_name, "field 'tv_user_name'");
    view = finder.findRequiredView(source, R.id.tv_rank_num, "field 'tv_rank_num'");
    target.tv_rank_num = finder.castView(view, R.id.tv_rank_num, "field 'tv_rank_num'");
  }

  @Override
  public void unbind(T target) {
    target.tv_user_name = null;
    target.tv_rank_num = null;
  }
}
