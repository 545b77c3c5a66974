/*
 * Fills the two view fields of a UserLoadDialog from its inflated layout when ButterKnife.bind is
 * called on the dialog, and clears them again in unbind.
 */
package com.velvafen.spoken.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velvafen.spoken.R;

public class UserLoadDialog$$ViewBinder<T extends UserLoadDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if tv_tip is missing from the source.
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'loadingMsg'");
        target.loadingMsg = finder.castView(view, R.id.tv_tip, "field 'loadingMsg'");
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingLayout'");
        target.loadingLayout = finder.castView(view, R.id.loading_view, "field 'loadingLayout'");
    }

    @Override
    public void unbind(T target) {
        target.loadingMsg = null;
        target.loadingLayout = null;
    }
}
