/*
 * Shows a star leaderboard where each row gives a user's display name and star count. setData
 * replaces the list by reference and redraws, and getView recycles rows through the StarRateHolder
 * kept as the tag, then fills them in setViewData.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.StarRateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分榜Adapter
 */
public class StarRateAdapter extends BaseAdapter {
    List<StarRateBean> mListData = new ArrayList<>();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
    private Context mContext;
    private LayoutInflater mInflater;

    public StarRateAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list from setData is treated as empty.
        return mListData == null ? 0 : mListData.size();
    }


    public void setData(List<StarRateBean> mListData) {
        this.mListData = mListData;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the StarRateBean at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        StarRateHolder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.star_rate_item_layout, null);
            holder = new StarRateHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StarRateHolder) convertView.getTag();
        }
        setViewData(holder, position);
        return convertView;
    }

    private void setViewData(StarRateHolder holder, int position) {
        // The real name is preferred; when it is null or empty the username is shown instead, e.g.
        // realname "" and username "user01" displays "user01".
        holder.tv_user_name.setText(TextUtils.isEmpty(mListData.get(position).realname)?mListData.get(position).username:mListData.get(position).realname);
        // Concatenating with an empty string turns the star count into text; passing an int
        // straight to setText would be read as a string resource id.
        holder.tv_rank_num.setText(mListData.get(position).starscount + "");
    }

    class StarRateHolder {

        @Bind(R.id.tv_user_name)
        TextView tv_user_name;
        @Bind(R.id.tv_rank_num)
        TextView tv_rank_num;

        public StarRateHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
