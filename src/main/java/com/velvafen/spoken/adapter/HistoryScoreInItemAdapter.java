/*
 * Fills the expanded list of lessons inside one history row, with one row per Lesson showing its
 * name, a redo button and a star strip. The outer adapter calls setData on each bind, passing the
 * lessons and whether that record's end time is still ahead. That flag shows or hides every
 * lesson's redo button. Redo clicks report the tapped lesson to the listener the outer adapter
 * shares with this one.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.Lesson;
import com.velvafen.spoken.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryScoreInItemAdapter extends BaseAdapter {
    List<Lesson> mListData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Defaults to false, so redo buttons stay hidden until setData reports that the end time has
     * not passed.
     */
    private boolean isBeforeEndTime = false;
    private HistoryScoreAdapter.OnReWorkClickedListener mListener;
    public HistoryScoreInItemAdapter(Context context,HistoryScoreAdapter.OnReWorkClickedListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }
    /**
     * Keeps the given list reference; null makes getCount 0. Notifying here redraws the nested
     * list each time the outer row is rebound.
     */
    public void setData(List<Lesson> data, boolean isBeforeEndTime) {
        mListData = data;
        this.isBeforeEndTime = isBeforeEndTime;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Lesson getItem(int position) {
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryScoreHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_score_item_in_item, null);
            holder = new HistoryScoreHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryScoreHolder) convertView.getTag();
        }
        setViewData(holder, position);
        return convertView;
    }

    private void setViewData(HistoryScoreHolder holder, final int position) {
        // Set on every bind because a recycled row may come from a call that used the other flag
        // value.
        holder.btn_reWork.setVisibility(isBeforeEndTime ? View.VISIBLE : View.GONE);
        holder.btn_reWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onReWorkClicked(mListData.get(position));
            }
        });
        holder.tv_lesson_name.setText(mListData.get(position).lessonname);
        try {
            int starNum = mListData.get(position).passedcount;
            // The total comes from the lesson's passCount and falls back to 3 when below 1. For
            // example, passCount 0 and passedcount 1 give setData(3, 1). An exception is printed
            // and leaves the stars as they were.
            int starSum = mListData.get(position).passCount;
            if (starSum < 1) {
                starSum = 3;
            }
            holder.starAdapter.setData(starSum, starNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class HistoryScoreHolder {
        @Bind(R.id.tv_lesson_name)
        TextView tv_lesson_name;
        @Bind(R.id.btn_reWork)
        Button btn_reWork;
        @Bind(R.id.star_in_item)
        HorizontalListView star_in_item;
        StarAdapter starAdapter;

        /**
         * Binding first fills star_in_item, and the star adapter is then attached to it. The
         * adapter is kept and reused whenever this row view is recycled.
         */
        public HistoryScoreHolder(View view) {
            ButterKnife.bind(this, view);
            starAdapter = new StarAdapter(mContext);
            star_in_item.setAdapter(starAdapter);
        }
    }
}
