package com.selvirel.view.widget.zlist.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvirel.view.widget.zlist.view.ZSwipeItem;

/**
 * Adapter of swipe rows: subclasses create a row in generateView and bind it in fillValues. A
 * recycled row is closed before it is bound again.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * @return the id of the ZSwipeItem inside the row at position
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
        } else {
            ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
            if (swipeItem != null) {
                swipeItem.close();
            }
        }
        fillValues(position, convertView);
        return convertView;
    }

    /**
     * The position is kept by subclasses; this only redraws the rows.
     */
    public void setClickItem(int position) {
        notifyDataSetChanged();
    }
}
