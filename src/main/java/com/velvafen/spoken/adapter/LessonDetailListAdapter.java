/*
 * Feeds a list of LessonDetailListBean items into a ListView, one inflated row per item. setData
 * swaps the list and triggers a redraw, and getView reuses recycled rows through the
 * HistoryScoreHolder stored as the row's tag. It then hands the holder and position to setViewData
 * to fill in.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.velvafen.spoken.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程Adapter
 */
public class LessonDetailListAdapter extends BaseAdapter {
    List<LessonDetailListBean> mListData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public LessonDetailListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }


    /**
     * The list is stored as given, not copied, and null is accepted: getCount then reports zero
     * rows.
     */
    public void setData(List<LessonDetailListBean> mListData) {
        this.mListData = mListData;
        this.notifyDataSetChanged();
    }

    @Override
    public LessonDetailListBean getItem(int position) {
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HistoryScoreHolder historyScoreHolder = null;
        // A fresh row is inflated and bound once and its holder kept as the tag; a recycled row
        // takes its holder back from the tag, so each row's views are looked up only once.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.lesson_detail_list_item_layout, null);
            historyScoreHolder = new HistoryScoreHolder(convertView);
            convertView.setTag(historyScoreHolder);
        } else {
            historyScoreHolder = (HistoryScoreHolder) convertView.getTag();
        }
        setViewData(historyScoreHolder, position);
        return convertView;
    }

    private void setViewData(HistoryScoreHolder historyScoreHolder, int position) {
    }

    class HistoryScoreHolder {

        @Bind(R.id.tv_chapter_name)
        TextView tv_chapter_name;
        @Bind(R.id.tv_end_time)
        TextView tv_end_time;
        @Bind(R.id.tv_finish_time)
        TextView tv_finish_time;
        @Bind(R.id.iv_overDate)
        ImageView iv_overDate;
        @Bind(R.id.rl_down)
        RelativeLayout rl_down;
        @Bind(R.id.lv_in_item)
        MeasureListView lv_in_item;

        public HistoryScoreHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
