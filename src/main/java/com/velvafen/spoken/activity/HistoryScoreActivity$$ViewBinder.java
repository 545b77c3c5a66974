/*
 * Binds a HistoryScoreActivity to its layout by finding three required views by id and casting
 * each into the matching activity field. It also sends clicks on the back area to the activity's
 * onClick through a debouncing listener. unbind sets those three fields back to null.
 */
package com.velvafen.spoken.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.AutoLoadListView;

public class HistoryScoreActivity$$ViewBinder<T extends HistoryScoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_SwipeRefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.history_SwipeRefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.history_listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.history_listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // The back view is looked up only to attach its listener, and no field keeps it, so unbind
    // leaves this listener on the view.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSwipeRefresh = null;
    target.mListView = null;
    target.tv_title = null;
  }
}
