/*
 * Base adapter whose rows come from the static World.mExciseList, so every instance shares one
 * list. setData stores the list there and posts an XatRefreshBean with refresh set through the
 * default EventBus instead of notifying this adapter, which leaves the redraw to subscribers.
 */
package com.selvirel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvafen.spoken.bean.event.XatRefreshBean;
import com.velvafen.spoken.utils.World;
import com.selvirel.entity.Content;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelviRelBaseAdapter extends BaseAdapter {

    protected Context mContext;

    public SelviRelBaseAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Content> list) {
        World.mExciseList = list;
        XatRefreshBean refreshBean = new XatRefreshBean();
        refreshBean.refresh = true;
        EventBus.getDefault().post(refreshBean);
    }

    public List<Content> getData() {
        return World.mExciseList;
    }

    @Override
    public int getCount() {
        return World.mExciseList.size();
    }

    @Override
    public Object getItem(int position) {
        return World.mExciseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Ignores position here and redraws every row.
     */
    public void setClickItem(int position) {
        notifyDataSetChanged();
    }

}
