/*
 * Shows the lesson list, where each row displays a lesson's name and either its score or a lock
 * icon, and one row at a time can expand into a ranking panel with its own nested list of rank
 * entries. The owner pushes lesson entities, unlocked lesson ids and per-lesson scores through the
 * setters, and expands a row with addScoreDetailList or collapses it with resetScores. setData,
 * setOpenData, setScoreData and addScoreDetailList call notifyDataSetChanged whenever they store
 * data, so getView redraws. Clicks on a row's head or title are rerouted to the ListView's own
 * item click listener with the header-adjusted position, so the owner handles them in one place.
 */
package com.velvafen.spoken.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.RankEntity;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Used for its header view count and its item click listener.
     */
    private ListView mListView;

    private List<SpreakLessonItemEntity> mLessonData = new ArrayList<>();
    /**
     * Ids of unlocked lessons; a lesson without a positive score shows the unlock icon if its id
     * is here or it is the first row.
     */
    private List<String> mOpenData = new ArrayList<>();
    /**
     * Maps lesson id to score as text; only a string that parses to a positive int is shown as a
     * score.
     */
    private Map<String,String> mScoreData = new HashMap<>();

    private boolean mShowDetail = false;

    public LessonListAdapter(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
        // Field initializers run before this body, so mScoreDetails is already set here even
        // though it is declared further down.
        mScoreDetails.clear();
        // One listener is shared by all rows; each clicked view carries its position as a tag
        // keyed by its own id, set in getView.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag already includes the header offset, so it matches the positions the
                // ListView passes to its own item click listener; with two header views, data row
                // 3 reports 5.
                int position = (int) v.getTag(v.getId());
                if (null != mListView.getOnItemClickListener()) {
                    mListView.getOnItemClickListener().onItemClick(mListView, v, position, getItemId(position));
                }
            }
        };
    }

    @Override
    public int getCount() {
        return mLessonData.size();
    }

    @Override
    public Object getItem(int position) {
        return mLessonData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        // Views are found once per inflated row and kept in a ViewHolder tag; recycled rows reuse
        // them.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lesson_item, null);
            vh.mShowNormalItem = (LinearLayout) convertView.findViewById(R.id.show_normal_item);
            vh.mShowNormalItemHead = (RelativeLayout) convertView.findViewById(R.id.show_normal_item_head);
            vh.mLessionItemImage = (ImageView) convertView.findViewById(R.id.lession_item_image);
            vh.mLessionItemScore = (TextView) convertView.findViewById(R.id.lession_item_score);
            vh.mLessionItemContent = (TextView) convertView.findViewById(R.id.lession_item_content);
            vh.mShowOpenDetailItem = (LinearLayout) convertView.findViewById(R.id.show_open_detail_item);
            vh.mItemDetailScoreRank = (TextView) convertView.findViewById(R.id.item_detail_score_rank);
            vh.mItemDetailScoreMax = (TextView) convertView.findViewById(R.id.item_detail_score_max);
            vh.mItemDetailStudyNumber = (TextView) convertView.findViewById(R.id.item_detail_study_number);
            vh.mItemLessionDetailListview = (ListView) convertView.findViewById(R.id.item_lession_detail_listview);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Tags and listeners are set on every call, not only at inflation, because a recycled row
        // may now show a different position.
        vh.mShowNormalItemHead.setTag(vh.mShowNormalItemHead.getId(), mListView.getHeaderViewsCount() + position);
        vh.mShowNormalItemHead.setOnClickListener(onClickListener);

        vh.mLessionItemContent.setTag(vh.mLessionItemContent.getId(), mListView.getHeaderViewsCount() + position);
        vh.mLessionItemContent.setOnClickListener(onClickListener);

        if (mLessonData != null && mLessonData.size() > 0) {
            SpreakLessonItemEntity entity = mLessonData.get(position);
            vh.mLessionItemContent.setText(entity.getName());

            // Example: a score of "85" shows the score text and hides the lock image; a missing,
            // empty or "0" score hides the score and shows the lock or unlock icon instead.
            String scoreStr = mScoreData.get(entity.getId());
            if (!TextUtils.isEmpty(scoreStr) && Integer.parseInt(scoreStr) > 0) {
                vh.mLessionItemScore.setVisibility(View.VISIBLE);
                vh.mLessionItemScore.setText(scoreStr);
                vh.mLessionItemImage.setVisibility(View.INVISIBLE);
            } else {
                vh.mLessionItemScore.setVisibility(View.INVISIBLE);
                vh.mShowNormalItemHead.setBackgroundDrawable(null);
                if (mOpenData != null) {
                    vh.mLessionItemImage.setVisibility(View.VISIBLE);
                    // Row 0 is always shown unlocked, whatever mOpenData holds.
                    if (mOpenData.contains(entity.getId()) || position == 0) {
                        vh.mLessionItemImage.setImageResource(R.drawable.unlock);
                    } else {
                        vh.mLessionItemImage.setImageResource(R.drawable.lock);
                    }
                }
            }

            // mScoreDetails is keyed by the data index, not the header-adjusted position, so for
            // every row but the expanded one get returns null and the panel is hidden.
            if (mScoreDetails.size() > 0) {
                RankEntity openEntity = mScoreDetails.get(position);
                if (openEntity != null) {
                    // The expanded row removes the lock image from layout entirely and shows the
                    // rank summary instead.
                    vh.mLessionItemImage.setVisibility(View.GONE);
                    vh.mShowOpenDetailItem.setVisibility(View.VISIBLE);
                    vh.mItemDetailScoreRank.setText("我的排名:" + openEntity.getMyRank());
                    vh.mItemDetailScoreMax.setText("全网最高成绩:" + openEntity.getTopscore());
                    vh.mItemDetailStudyNumber.setText("学习人次:" + openEntity.getStudentNum());
                    // A new inner adapter is built each time the expanded row is redrawn.
                    LessonScoreItemAdapter scoreAdapter = new LessonScoreItemAdapter(mContext, openEntity.getRankDetails());
                    ViewGroup.LayoutParams params = vh.mItemLessionDetailListview.getLayoutParams();
                    // The nested list gets a fixed height of one item height per rank entry, e.g.
                    // 5 entries at a 48px dimension make 240px, so all entries are laid out at
                    // once inside the outer list.
                    params.height = openEntity.getRankDetails().size() * mContext.getResources().getDimensionPixelSize(R.dimen.lession_list_item_height);
                    vh.mItemLessionDetailListview.setLayoutParams(params);
                    vh.mItemLessionDetailListview.setAdapter(scoreAdapter);
                } else {
                    vh.mShowOpenDetailItem.setVisibility(View.GONE);
                }
            } else {
                vh.mShowOpenDetailItem.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Empty lists are ignored, so this setter cannot clear earlier data; a non-empty list is kept
     * by reference.
     */
    public void setData(List<SpreakLessonItemEntity> data) {
        if (data.size() > 0) {
            mLessonData = data;
            notifyDataSetChanged();
        }

    }

    /**
     * Same empty-list rule; getView checks these ids with contains.
     */
    public void setOpenData(List<String> openEntity) {
        if (openEntity.size() > 0) {
            mOpenData = openEntity;
            notifyDataSetChanged();
        }
    }

    /**
     * An empty map is ignored, so earlier scores stay shown.
     */
    public void setScoreData(Map<String,String> scoreData) {
        if(scoreData.size()>0) {
            mScoreData = scoreData;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds at most one entry, because addScoreDetailList clears the map before each put. So only
     * one row is expanded at a time.
     */
    private final HashMap<Integer,RankEntity> mScoreDetails = new HashMap<Integer,RankEntity>(1);

    /**
     * position is the data index that getView looks up; a null entity or negative position leaves
     * the current expansion unchanged. Calling it for another row replaces, and so collapses, the
     * previously expanded one.
     */
    public void addScoreDetailList(RankEntity list, int position) {
        if (null != list && position >= 0) {
            mScoreDetails.clear();
            mScoreDetails.put(position, list);
            notifyDataSetChanged();
        }
    }

    /**
     * True while a row is expanded.
     */
    public boolean isShowScoreDetail() {
        return null != mScoreDetails && !mScoreDetails.isEmpty();
    }

    /**
     * Redraws only when a row was actually expanded, so an already-collapsed list is not refreshed
     * again.
     */
    public void resetScores() {
        if (null != mScoreDetails && !mScoreDetails.isEmpty()) {
            mScoreDetails.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Assigned in the constructor; field initializers run first, so this null initializer does not
     * overwrite it.
     */
    private View.OnClickListener onClickListener = null;

    public void isShowDetail(boolean b) {
        mShowDetail = b;
    }

    class ViewHolder {
        LinearLayout mShowNormalItem;
        RelativeLayout mShowNormalItemHead;
        ImageView mLessionItemImage;
        TextView mLessionItemScore;
        TextView mLessionItemContent;
        LinearLayout mShowOpenDetailItem;
        TextView mItemDetailScoreRank;
        TextView mItemDetailScoreMax;
        TextView mItemDetailStudyNumber;
        ListView mItemLessionDetailListview;
    }

    /**
     * Inner adapter for the expanded row's ranking list; it keeps the given list by reference and
     * reads its size and entries directly.
     */
    class LessonScoreItemAdapter extends BaseAdapter {
        private final Context mContext;
        private List<RankEntity.SingleRank> mRankList = new ArrayList<>();

        LessonScoreItemAdapter(Context cxt, List<RankEntity.SingleRank> rankList) {
            mContext = cxt;
            mRankList = rankList;
        }

        @Override
        public int getCount() {
            return mRankList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Unlike the outer adapter there is no holder, so the five views are looked up on
            // every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lesson_socre_item, null);
            }
            TextView scoreId = (TextView) convertView.findViewById(R.id.socre_id);
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            TextView schoolTv = (TextView) convertView.findViewById(R.id.school_tv);
            TextView rankTv = (TextView) convertView.findViewById(R.id.rank_tv);
            SimpleDraweeView headIv = (SimpleDraweeView) convertView.findViewById(R.id.head_iv);
            RankEntity.SingleRank rankItem = mRankList.get(position);
            // The avatar value is appended to a fixed base URL; with no avatar, setImageURI is not
            // called.
            if (!TextUtils.isEmpty(rankItem.getAvatar())) {
                headIv.setImageURI(Uri.parse("http://assets.example/" + rankItem.getAvatar()));
            }
            schoolTv.setText(rankItem.getSchool());
            rankTv.setText(rankItem.getScore());
            nameTv.setText(rankItem.getName());
            // The current user's row shows their own rank string when present, else the position
            // plus one, and is highlighted in colour; other rows always show position plus one,
            // e.g. index 0 shows 1.
            if (rankItem.isSelf()) {
                if (!TextUtils.isEmpty(rankItem.getRank())) {
                    scoreId.setText(rankItem.getRank());
                } else {
                    scoreId.setText(String.valueOf(position + 1));
                }
                nameTv.setTextColor(mContext.getResources().getColor(R.color.score_good));
                rankTv.setTextColor(mContext.getResources().getColor(R.color.score_good));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_course_item_sub_bg));
            } else {
                scoreId.setText(String.valueOf(position + 1));
                // Other rows reset the background to white, which matters for recycled rows that
                // were highlighted before.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            return convertView;
        }

    }
}
