/*
 * Fills a list of rows, one per HistoryBean, each showing course name, end date, completion date,
 * class rank and an expandable set of lessons. getView recycles row views through a holder kept in
 * the view tag. setViewData then rewrites every widget from the bean at that position, including
 * the nested lesson adapter and star adapter that the holder owns. Expansion state lives in each
 * bean's isOpen flag, so tapping the header toggles that flag and redraws the whole list. Redo
 * clicks and star-rate clicks go to the OnReWorkClickedListener given at construction, which the
 * nested adapter shares.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.HistoryBean;
import com.velvafen.spoken.bean.Lesson;
import com.velvafen.spoken.view.HorizontalListView;
import com.velvafen.spoken.view.MeasureListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryScoreAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount is 0 before setData. setData may replace it with null,
     * which getCount and getItem also treat as empty.
     */
    List<HistoryBean> mListData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnReWorkClickedListener mListener;

    /**
     * onReWorkClicked receives the tapped lesson: either the first lesson from the collapsed
     * summary or any lesson from the nested list. onStarRateClicked receives the record's workid.
     */
    public interface OnReWorkClickedListener{
        void onReWorkClicked(Lesson lesson);
        void onStarRateClicked(String workId);
    }
    public HistoryScoreAdapter(Context context, OnReWorkClickedListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show after the next
     * notifyDataSetChanged.
     */
    public void setData(List<HistoryBean> data) {
        mListData = data;
        notifyDataSetChanged();
    }

    @Override
    public HistoryBean getItem(int position) {
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryScoreHolder holder;
        // A fresh row is inflated without a parent and given a holder, whose constructor also
        // builds the nested adapters. A recycled row reuses that holder and those adapters for the
        // new position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_score_item_layout, null);
            holder = new HistoryScoreHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryScoreHolder) convertView.getTag();
        }
        setViewData(holder, position);
        return convertView;
    }

    /**
     * One formatter is shared by all rows and prints year, month and day separated by dots.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

    private void setViewData(HistoryScoreHolder holder, final int position) {

        // Concatenating with an empty string means a null coursename shows as the text null
        // instead of failing.
        holder.tv_chapter_name.setText("" + mListData.get(position).coursename);
        // Timestamps are in seconds; appending "000" turns them into milliseconds
        holder.tv_end_time.setText("截止日期:" + formatter.format(new Date(Long.valueOf(mListData.get(position).endtime + "000"))));
        // An empty or null completedtime shows a dashed completion date. The not-finished rank
        // text set in that branch is always replaced by the rank block below.
        if (!TextUtils.isEmpty(mListData.get(position).completedtime)) {
            holder.tv_finish_time.setText("完成日期:" + formatter.format(new Date(Long.valueOf(mListData.get(position).completedtime + "000"))));

        } else {
            holder.tv_finish_time.setText("完成日期:------");
            holder.tv_rank_num.setText("未完成");

        }
        // The rank shows only when classrank is non-empty and is neither "0" nor "9999". For
        // example, "5" gives the completion-rank label followed by 5, while "0" gives the
        // not-finished label.
        if (TextUtils.isEmpty(mListData.get(position).classrank)) {
            holder.tv_rank_num.setText("未完成");

        } else if ("0".equals(mListData.get(position).classrank) || "9999".equals(mListData.get(position).classrank)) {
            holder.tv_rank_num.setText("未完成");

        } else {
            holder.tv_rank_num.setText("完成时间排名:" + mListData.get(position).classrank);

        }

        boolean isBeforeEndTime;
        // The end time is parsed again here on its own. An empty endtime passes the date line
        // above as "000" (epoch 0) but throws NumberFormatException here. A value of "1500000000"
        // becomes 1500000000000 ms.
        Long endTimeMillis = Long.parseLong(mListData.get(position).endtime) * 1000L;
        // isBeforeEndTime is true while the end time is still ahead of now. In that case the redo
        // button shows and the overdue icon hides.
        if (endTimeMillis > System.currentTimeMillis()) {
            isBeforeEndTime = true;

        } else {
            isBeforeEndTime = false;

        }
        holder.iv_overDate.setVisibility(isBeforeEndTime ? View.GONE : View.VISIBLE);
        holder.btn_reWork.setVisibility(isBeforeEndTime ? View.VISIBLE : View.GONE);
        // The nested list receives this row's lessons together with the same deadline flag, which
        // decides whether each lesson shows its own redo button.
        holder.adapter.setData(mListData.get(position).mLessonList, isBeforeEndTime);
        // Listeners are set anew on every bind and capture position, so a recycled view reports
        // the row it now shows. mListener must be non-null by the time a click happens.
        holder.tv_star_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onStarRateClicked(mListData.get(position).workid);
            }
        });
        // Rows with at least one lesson take the redo click, lesson name and stars from the first
        // lesson; a row with none clears those a recycled row held.
        if (mListData.get(position).mLessonList.size() > 0) {
            holder.btn_reWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onReWorkClicked(mListData.get(position).mLessonList.get(0));
                }
            });
            holder.tv_lesson_name.setText(mListData.get(position).mLessonList.get(0).lessonname);
            try {
                int starNum = mListData.get(position).mLessonList.get(0).passedcount;
                // The star total comes from the record's passcount, not the lesson's, and falls
                // back to 3 when below 1. For example, passcount 0 and passedcount 2 give
                // setData(3, 2). Any exception is printed, and the stars keep whatever they last
                // showed.
                int starSum = mListData.get(position).passcount;
                if (starSum < 1) {
                    starSum = 3;
                }
                holder.starAdapter.setData(starSum, starNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.btn_reWork.setOnClickListener(null);
            holder.tv_lesson_name.setText("");
            holder.starAdapter.setData(0, 0);
        }
        if (mListData.get(position).isOpen) {
            // The pivot is set to the arrow's centre so the 180 degree turn flips it in place.
            // Both branches set an absolute rotation because a recycled view may carry either one.
            holder.iv_arrow.setPivotX(holder.iv_arrow.getWidth() / 2);
            holder.iv_arrow.setPivotY(holder.iv_arrow.getHeight() / 2);
            holder.iv_arrow.setRotation(180);

        } else {
            holder.iv_arrow.setPivotX(holder.iv_arrow.getWidth() / 2);
            holder.iv_arrow.setPivotY(holder.iv_arrow.getHeight() / 2);
            holder.iv_arrow.setRotation(0);

        }
        // Open rows show the full nested list and hide the first-lesson summary; closed rows do
        // the reverse.
        holder.rl_lesson_item.setVisibility(mListData.get(position).isOpen ? View.GONE : View.VISIBLE);
        holder.lv_in_item.setVisibility(mListData.get(position).isOpen ? View.VISIBLE : View.GONE);
        holder.rl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the bean, not the view, so expansion survives recycling. The
                // redraw reruns setViewData, and with it the arrow and visibility code above.
                mListData.get(position).isOpen = !mListData.get(position).isOpen;
                notifyDataSetChanged();
            }
        });
    }

    class HistoryScoreHolder {
        @Bind(R.id.tv_chapter_name)
        TextView tv_chapter_name;
        @Bind(R.id.tv_end_time)
        TextView tv_end_time;
        @Bind(R.id.tv_finish_time)
        TextView tv_finish_time;
        @Bind(R.id.tv_rank_num)
        TextView tv_rank_num;
        @Bind(R.id.tv_star_rate)
        TextView tv_star_rate;
        @Bind(R.id.iv_overDate)
        ImageView iv_overDate;
        @Bind(R.id.iv_arrow)
        ImageView iv_arrow;
        @Bind(R.id.rl_down)
        RelativeLayout rl_down;
        @Bind(R.id.lv_in_item)
        MeasureListView lv_in_item;
        @Bind(R.id.rl_lesson_item)
        RelativeLayout rl_lesson_item;
        @Bind(R.id.tv_lesson_name)
        TextView tv_lesson_name;
        @Bind(R.id.btn_reWork)
        Button btn_reWork;
        @Bind(R.id.star_in_item)
        HorizontalListView star_in_item;
        HistoryScoreInItemAdapter adapter;
        StarAdapter starAdapter;

        /**
         * Binding must come first because the nested adapters attach to views that ButterKnife
         * fills. One inner adapter and one star adapter are made per row view and reused each time
         * that view is recycled.
         */
        public HistoryScoreHolder(View view) {
            ButterKnife.bind(this, view);
            adapter = new HistoryScoreInItemAdapter(mContext,mListener);
            lv_in_item.setAdapter(adapter);
            starAdapter = new StarAdapter(mContext);
            star_in_item.setAdapter(starAdapter);

        }
    }
}
