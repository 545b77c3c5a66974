/*
 * Feeds an expandable list of history entries: each HistoryBean is a group row with course name,
 * end and finish dates, class rank and an overdue icon. Each entry in that bean's mLessonList is a
 * child row with a lesson name and a redo button. Rows are recycled through convertView, and a
 * holder kept in the view's tag means view lookups run once per inflated row. Every redo button
 * reports to the one listener given at construction, without saying which lesson was pressed.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.HistoryBean;
import com.velvafen.spoken.view.MeasureListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private OnReWorkClickedListener mListener;
    /**
     * Package-visible, so other code in the package can fill it; it starts empty, giving
     * getGroupCount 0 and no rows until it is filled.
     */
    List<HistoryBean> mListData = new ArrayList<>();
    /**
     * Formats dates as year.month.day in the default locale and time zone, and is shared by every
     * group row.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * The listener is stored as given and called from every child row's redo button.
     */
    public ExpandableListAdapter(Context context, OnReWorkClickedListener onReWorkClickedListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = onReWorkClickedListener;
    }

    @Override
    public int getGroupCount() {
        return mListData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null lesson list counts as no children, so a group whose mLessonList is null expands
        // to nothing.
        return mListData.get(groupPosition).mLessonList == null ? 0 : mListData.get(groupPosition).mLessonList.size()
                ;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Valid only for childPosition below getChildrenCount, which is 0 when the list is null.
        return mListData.get(groupPosition).mLessonList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: one id can name
        // different data after the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HistoryScoreHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.history_score_item_layout, null);
            holder = new HistoryScoreHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder in the tag, so no view lookup is
            // repeated.
            holder = (HistoryScoreHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, because a recycled row still shows the previous
        // group's values.
        setViewData(holder, groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
            parent) {
        HistoryChildScoreHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.history_score_item_in_item, null);
            holder = new HistoryChildScoreHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HistoryChildScoreHolder) convertView.getTag();
        }
        setChildViewData(holder, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void setViewData(HistoryScoreHolder holder, int groupPosition) {
        // Concatenating with "" yields a String; a null coursename shows as the text "null".
        holder.tv_chapter_name.setText("" + mListData.get(groupPosition).coursename);
        // endtime is a string of epoch seconds; appending "000" turns it into milliseconds.
        // Long.valueOf throws NumberFormatException if it is null or not numeric.
        Date endDate = new Date(Long.valueOf(mListData.get(groupPosition).endtime + "000"));
        String endTime = formatter.format(endDate);
        holder.tv_end_time.setText("截止日期:" + endTime);
        // completedtime is parsed the same way, but only when it is non-empty; an empty one, like
        // an empty rank, clears what a recycled row showed.
        if (!TextUtils.isEmpty(mListData.get(groupPosition).completedtime)) {
            Date finishDate = new Date(Long.valueOf(mListData.get(groupPosition).completedtime + "000"));
            String finishTime = formatter.format(finishDate);
            holder.tv_finish_time.setText("完成日期:" + finishTime);
        } else {
            holder.tv_finish_time.setText("");
        }
        // classrank is shown as given, with no parsing.
        if (!TextUtils.isEmpty(mListData.get(groupPosition).classrank)) {
            holder.tv_rank_num.setText("完成时间排名:" + mListData.get(groupPosition).classrank);
        } else {
            holder.tv_rank_num.setText("");
        }
        // The overdue icon shows once the end time has passed.
        Long endDateTime = endDate.getTime();
        // For example, endtime "1700000000" becomes 1700000000000 ms; if the current time is later
        // the icon is VISIBLE, and an end time exactly equal to now also counts as overdue.
        holder.iv_overDate.setVisibility(endDateTime > System.currentTimeMillis() ? View.GONE : View.VISIBLE);
    }

    private void setChildViewData(HistoryChildScoreHolder holder, int groupPosition, int childPosition) {
        // A new listener replaces the recycled row's old one on each bind; it ignores both
        // positions, so the callback cannot tell which lesson's button was pressed.
        holder.btn_reWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onReWorkClicked();
            }
        });
        // This is called only for positions below getChildrenCount, which is 0 when the list is
        // null, so the list exists here.
        holder.tv_lesson_name.setText(mListData.get(groupPosition).mLessonList.get(childPosition).lessonname);
    }

    /**
     * Holds a group row's views; rl_down and lv_in_item are bound but never written by this
     * adapter.
     */
    class HistoryScoreHolder {
        @Bind(R.id.tv_chapter_name)
        TextView tv_chapter_name;
        @Bind(R.id.tv_end_time)
        TextView tv_end_time;
        @Bind(R.id.tv_finish_time)
        TextView tv_finish_time;
        @Bind(R.id.tv_rank_num)
        TextView tv_rank_num;
        @Bind(R.id.iv_overDate)
        ImageView iv_overDate;
        @Bind(R.id.rl_down)
        RelativeLayout rl_down;
        @Bind(R.id.lv_in_item)
        MeasureListView lv_in_item;

        public HistoryScoreHolder(View v) {
            // Binding runs once per inflated row, when the holder is created.
            ButterKnife.bind(this, v);
        }
    }

    class HistoryChildScoreHolder {
        @Bind(R.id.btn_reWork)
        Button btn_reWork;
        @Bind(R.id.tv_lesson_name)
        TextView tv_lesson_name;

        public HistoryChildScoreHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Fired by any redo button press; it carries no group or lesson argument.
     */
    public interface OnReWorkClickedListener {
        void onReWorkClicked();
    }
}
