/*
 * Shows lesson rows built from three inputs: the lesson list, the ids of opened lessons, and a
 * score string per lesson id. Each row shows its score when that score is positive, and otherwise
 * a lock or unlock icon. The one row held in mScoreDetails expands into a ranking panel whose
 * nested list uses LessonScoreItemAdapter. Taps on a row's head or title are passed to the
 * ListView's own item click listener, so callers handle them like normal item clicks.
 */
package com.selvirel.adapter;

import android.content.Context;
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
import com.selvirel.util.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonListAdapter extends BaseAdapter {
    private List<SpreakLessonItemEntity> mLessonData = new ArrayList<SpreakLessonItemEntity>();
    /**
     * Lesson ids counted as opened; a row whose id is listed here shows the unlock icon.
     */
    private List<String> mOpenData = new ArrayList<String>();
    /**
     * Score strings keyed by lesson id; getView parses them as integers.
     */
    private Map<String, String> mScoreData = new HashMap<String, String>();
    private Context mContext;
    private ListView mListView;
    private boolean mShowDetail = false;

    private View.OnClickListener onClickListener = null;

    /**
     * Holds at most one entry, keyed by adapter position, because addScoreDetailList clears it
     * before every put.
     */
    private final HashMap<Integer, RankEntity> mScoreDetails = new HashMap<Integer, RankEntity>(1);

    public LessonListAdapter(Context context, ListView list) {
        mContext = context;
        this.mListView = list;
        mScoreDetails.clear();
        //实例化内部监听器
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取得设置的Tag值
                int index = (Integer) v.getTag(v.getId());
                // The index read from the tag already includes the ListView header count, so it
                // matches the positions the list's own item click listener receives.
                if (mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(mListView, v, index, getItemId(index));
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
        ViewHolder vh = null;
        // Rows are recycled: a new row caches its child views in a ViewHolder stored as the row
        // tag, and a reused row reads them back.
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
        //获取索引并设置
        vh.mShowNormalItemHead.setTag(vh.mShowNormalItemHead.getId(), mListView.getHeaderViewsCount() + position);
        //按钮动作
        vh.mShowNormalItemHead.setOnClickListener(onClickListener);
        // Like the head, the title gets a tag keyed by its own view id that holds header count
        // plus position, so 1 header and position 2 give 3. The tag is set on every bind because
        // rows are recycled.
        vh.mLessionItemContent.setTag(vh.mLessionItemContent.getId(), mListView.getHeaderViewsCount() + position);
        //按钮动作
        vh.mLessionItemContent.setOnClickListener(onClickListener);

        //设置每项的显示内容
        if (mLessonData != null && mLessonData.size() > 0) {
            SpreakLessonItemEntity item = mLessonData.get(position);
            vh.mLessionItemContent.setText(item.getName());
            String scores = mScoreData.get(item.getId());
            // A positive score shows the number and hides the lock icon. An empty, zero or
            // negative score falls through to the lock state, and a non-numeric string makes
            // parseInt throw.
            if (!TextUtils.isEmpty(scores) && Integer.parseInt(scores) > 0) {
                vh.mLessionItemScore.setVisibility(View.VISIBLE);
                vh.mLessionItemScore.setText(scores);
                vh.mLessionItemImage.setVisibility(View.INVISIBLE);
            } else {
                vh.mLessionItemScore.setVisibility(View.INVISIBLE);
                vh.mShowNormalItemHead.setBackgroundDrawable(null);
                if (mOpenData != null) {
                    vh.mLessionItemImage.setVisibility(View.VISIBLE);
                    // The first row is always unlocked; any other row is unlocked only when its id
                    // is in mOpenData.
                    if (mOpenData.contains((item.getId())) || position == 0) {
                        vh.mLessionItemImage.setImageResource(R.drawable.unlock);
                    } else {
                        vh.mLessionItemImage.setImageResource(R.drawable.lock);
                    }
                }
            }
            // Only the row whose position is the key in mScoreDetails expands. The key is compared
            // with the adapter position without the header offset, so callers of
            // addScoreDetailList must pass that position. Every other row hides the panel, which
            // matters because a recycled row may have been expanded.
            if (mScoreDetails.size() > 0) {
                RankEntity bean = mScoreDetails.get(position);
                if (bean != null) {
                    vh.mLessionItemImage.setVisibility(View.GONE);
                    vh.mShowOpenDetailItem.setVisibility(View.VISIBLE);
                    vh.mItemDetailScoreRank.setText("我的排名:" + bean.getMyRank());
                    vh.mItemDetailScoreMax.setText("全网最高成绩:"+bean.getTopscore());
                    vh.mItemDetailStudyNumber.setText("学习人次:"+bean.getStudentNum());
                    LessonScoreItemAdapter adapter = new LessonScoreItemAdapter(mContext, bean.getRankDetails());
                    ViewGroup.LayoutParams params = vh.mItemLessionDetailListview.getLayoutParams();
                    // Fixes the nested list's height at one lession_list_item_height per ranking
                    // entry, so five entries give five times that height and every entry is laid
                    // out inside the row.
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.lession_list_item_height) * bean.getRankDetails().size();
                    vh.mItemLessionDetailListview.setLayoutParams(params);
                    vh.mItemLessionDetailListview.setAdapter(adapter);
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
     * An empty list is ignored and the previous data stays; a non-empty list replaces it by
     * reference. setOpenData and setScoreData follow the same rule.
     */
    public void setData(List<SpreakLessonItemEntity> LessonData) {
        if (LessonData.size() > 0) {
            mLessonData = LessonData;
            notifyDataSetChanged();
        }
    }

    public void setOpenData(List<String> OpenData) {
        if (OpenData.size() > 0) {
            mOpenData = OpenData;
            notifyDataSetChanged();
        }
    }

    public void setScoreData(Map<String, String> scodeData) {
        if (scodeData.size() > 0) {
            mScoreData = scodeData;
            notifyDataSetChanged();
        }
    }

    /**
     * A null entry or a negative position is ignored and leaves the current expansion in place.
     */
    public void addScoreDetailList(RankEntity d, int position) {
        if (d != null && position >= 0) {
            mScoreDetails.clear();
            mScoreDetails.put(position, d);
            notifyDataSetChanged();
        }
    }

    public boolean isShowScoreDetail() {
        return mScoreDetails != null && !mScoreDetails.isEmpty();
    }

    /**
     * Notifies only when a row was expanded, so a call with nothing expanded causes no redraw.
     */
    public void resetScores() {
        if (mScoreDetails != null && !mScoreDetails.isEmpty()) {
            mScoreDetails.clear();
            notifyDataSetChanged();
        }
    }

    public void isShowDetail(boolean isShowDetail) {
        mShowDetail = isShowDetail;
    }

    /**
     * Fills the nested ranking list inside an expanded row, one row per RankEntity.SingleRank, and
     * keeps the caller's list by reference.
     */
    class LessonScoreItemAdapter extends BaseAdapter {
        private final Context mContext;
        private List<RankEntity.SingleRank> mRankList = new ArrayList<>();

        LessonScoreItemAdapter(Context context, List<RankEntity.SingleRank> bean) {
            mContext = context;
            mRankList = bean;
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
            if(convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.lesson_socre_item,null);
            }
            TextView scoreId = (TextView) convertView.findViewById(R.id.socre_id);
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            TextView schoolTv = (TextView) convertView.findViewById(R.id.school_tv);
            TextView rankTv = (TextView) convertView.findViewById(R.id.rank_tv);
            ImageView headIv = (ImageView) convertView.findViewById(R.id.head_iv);
            RankEntity.SingleRank singleRank = mRankList.get(position);

            // An empty avatar skips the image load; otherwise the path is appended to the image
            // host, with default_head as the placeholder.
            if (!TextUtils.isEmpty(singleRank.getAvatar())) {
                String SingleRankUrl = "http://images.example/" + singleRank.getAvatar();
                ImageLoaderHelper.getInstance().displayImage(SingleRankUrl, headIv, R.drawable.default_head, null);
            }
            schoolTv.setText(singleRank.getSchool());
            rankTv.setText(singleRank.getScore());
            nameTv.setText(singleRank.getName());
            // The entry marked as self shows its own rank string, falling back to position + 1
            // when that string is empty, and gets highlight colors. Other entries show position +
            // 1, so the third entry shows 3. Both branches set colors and background because rows
            // are recycled.
            if(singleRank.isSelf())
            {
                scoreId.setText(TextUtils.isEmpty(singleRank.getRank())?String.valueOf(position+1):singleRank.getRank());
                nameTv.setTextColor(mContext.getResources().getColor(R.color.score_good));
                rankTv.setTextColor(mContext.getResources().getColor(R.color.score_good));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_course_item_sub_bg));
            }else
            {
                scoreId.setText(String.valueOf(position+1));
                nameTv.setTextColor(mContext.getResources().getColor(R.color.selvirel_rank_item_color));
                rankTv.setTextColor(mContext.getResources().getColor(R.color.selvirel_rank_item_color));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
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
}
