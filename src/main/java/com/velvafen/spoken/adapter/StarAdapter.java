/*
 * Shows a row of crown icons, one per cell, where the first pass cells are lit and the rest are
 * dim. The count comes from total, not from a list, so setData(total, pass) alone changes what is
 * drawn; until it is called, three unlit crowns are shown.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.HistoryBean;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends BaseAdapter {
    List<HistoryBean> mListData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int total = 3;
    private int pass = 0;

    public StarAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return total;
    }

    /**
     * Example: setData(5, 2) gives five cells, positions 0 and 1 on and 2 to 4 off; a pass of zero
     * or below leaves all off, and a pass above total lights all.
     */
    public void setData(int total, int pass) {
        this.total = total;
        this.pass = pass;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // There is no backing item, so the position itself is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        StarHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.star_layout, null);
            holder = new StarHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StarHolder) convertView.getTag();
        }
        setViewData(holder, position);
        return convertView;
    }

    private void setViewData(StarHolder holder, int position) {
        // Positions are compared against pass on each redraw, so recycled cells are always set to
        // on or off and never keep a stale icon.
        if (position < pass) {
            holder.iv_star.setImageResource(R.mipmap.crown_on);
        } else {
            holder.iv_star.setImageResource(R.mipmap.crown_off);
        }
    }

    class StarHolder {

        @Bind(R.id.iv_star)
        ImageView iv_star;

        public StarHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
