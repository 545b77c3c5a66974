/*
 * Binds a list of Content items to swipeable rows. Each row shows either a sentence with its
 * source and recording audio buttons, or a panel of scores. generateView inflates the row layout.
 * fillValues fills the row through initZlistView, then turns sliding on or off for the row's
 * ZSwipeItem from the visibilities just set. Row appearance depends on shared state: the subtitle
 * mode, the selected row, and the source and recording play indexes. Clicks on the audio buttons,
 * score views and row go to the ListView's item click listener.
 */
package com.selvirel.view.widget.zlist;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.Content;
import com.selvirel.view.widget.SpreakPlayLengthView;
import com.selvirel.view.widget.zlist.adapter.BaseSwipeAdapter;
import com.selvirel.view.widget.zlist.enums.DragEdge;
import com.selvirel.view.widget.zlist.enums.ShowMode;
import com.selvirel.view.widget.zlist.listener.SimpleSwipeListener;
import com.selvirel.view.widget.zlist.view.ZSwipeItem;

import java.util.ArrayList;
import java.util.List;

public class ZListViewAdapter extends BaseSwipeAdapter {
    protected List<Content> mList = new ArrayList<Content>();
    protected static final String TAG = "ListViewAdapter";
    private final ListView mListView;
    private Activity mContext;
    private View.OnClickListener mOnClickListener;
    private int mSubtitle = 1;//1:英文，2:中文，3：关闭
    /**
     * Starts at 0, so the first row is highlighted until setClickItem selects another.
     */
    private int mSelectIndex = 0;
    /**
     * -1 matches no row, so no source or recording button starts in its playing state.
     */
    private int mCurrentPlayIndex=-1;
    private int mRecorderPlayIndex=-1;

    public ZListViewAdapter(Activity context, ListView listView) {
        this.mListView = listView;
        this.mContext = context;
        this.mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position comes from the tag stored under the view's own id and already
                // includes the ListView header count. With 2 headers, row 3 reports position 5,
                // and getItemId passes 5 as the id as well.
                int position = (Integer) v.getTag(v.getId());
                if (mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(mListView,
                            v, position, getItemId(position));
                }
            }
        };
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return mContext.getLayoutInflater().inflate(
                R.layout.spreak_follow_fragment_item, parent, false);
    }

    public void initZlistView(int position, View convertView) {
        Content item = mList.get(position);
        // The selected row is tinted light green and every other row is set back to white.
        if (mSelectIndex == position) {
        	convertView.setBackgroundColor(Color.rgb(221, 237, 203));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        View upView = convertView.findViewById(R.id.item_up_view);
        View downView = convertView.findViewById(R.id.item_down_view);
        // isShowUp picks which of the two panels is visible; fillValues later reads this choice to
        // decide whether the row can slide.
        if (item.isShowUp()) {
            upView.setVisibility(View.VISIBLE);
            downView.setVisibility(View.GONE);

        } else {
            upView.setVisibility(View.GONE);
            downView.setVisibility(View.VISIBLE);

        }
        TextView courseText = (TextView) convertView
                .findViewById(R.id.item_course_text);
        // Mode 3 clears the text; a value outside 1 to 3 leaves whatever text the view already
        // had.
        if (mSubtitle == 1) {
            courseText.setText(item.getEn());
        } else if (mSubtitle == 2) {
            courseText.setText(item.getCn());
        } else if (mSubtitle == 3) {
            courseText.setText(null);
        }
        /**
         * 播放原音
         */
        SpreakPlayLengthView leftSpreakView = (SpreakPlayLengthView) convertView
                .findViewById(R.id.item_course_source_audio);
        leftSpreakView.setVisibility(View.VISIBLE);
        leftSpreakView.setPlayLength(item.getCalculationPlayLength());
        // The tag is keyed by the view's id because mOnClickListener reads it back with that same
        // key. Adding the header count makes the value match ListView positions.
        leftSpreakView.setTag(leftSpreakView.getId(),
                mListView.getHeaderViewsCount() + position);
        leftSpreakView.setOnClickListener(mOnClickListener);
        
        // The text is highlighted and the playing state shown only when this row is both the
        // selected row and the source play index.
        if (mSelectIndex == position&&mCurrentPlayIndex==position) {
            courseText.setTextColor(Color.rgb(141, 149, 82));
            leftSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.LEFT_PLAY);
        } else {
           courseText.setTextColor(mContext.getResources().getColor(R.color.black));
            leftSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.LEFT);
        }
        /**
         * 播放录音
         */
        SpreakPlayLengthView rightSpreakView = (SpreakPlayLengthView) convertView
                .findViewById(R.id.item_course_record_audio);
        // With no up score, the recording button is hidden but keeps its space, and the text color
        // stays as the source branch set it. With a score, this branch sets the final text color.
        // Example: selected 2, source index 2, recording index -1 and a score of 80 turn row 2's
        // text green above, then black here.
        if(TextUtils.isEmpty(item.getUpScore())){
            rightSpreakView.setVisibility(View.INVISIBLE);
            rightSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.RIGHT);
        }else{
            rightSpreakView.setVisibility(View.VISIBLE);
            rightSpreakView.setPlayLength(item.getDuration());
            if (mSelectIndex == position&&mRecorderPlayIndex==position) {
                courseText.setTextColor(Color.rgb(141, 149, 82));
                rightSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.RIGHT_PLAY);
            } else {
                  courseText.setTextColor(mContext.getResources().getColor(R.color.black));
                rightSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.RIGHT);
            }
        }

        rightSpreakView.setTag(rightSpreakView.getId(),
                mListView.getHeaderViewsCount() + position);
        rightSpreakView.setOnClickListener(mOnClickListener);
        TextView upScoreText = (TextView) convertView
                .findViewById(R.id.item_course_score);
        upScoreText.setTag(upScoreText.getId(),
                mListView.getHeaderViewsCount() + position);
        upScoreText.setOnClickListener(mOnClickListener);
        // An empty score is shown as it is; any other score is put into the get_score_text format
        // string.
        if(TextUtils.isEmpty(item.getUpScore())){
            upScoreText.setText(item.getUpScore());
        }else{
            upScoreText.setText(String.format(
                    mContext.getString(R.string.get_score_text),item.getUpScore()));
        }
        RelativeLayout downScoreText = (RelativeLayout) convertView
                .findViewById(R.id.total_score_view);
        downScoreText.setTag(downScoreText.getId(),
                mListView.getHeaderViewsCount() + position);
        downScoreText.setOnClickListener(mOnClickListener);
        TextView totalScore=(TextView)convertView.findViewById(R.id.total_score);
        TextView contentScore=(TextView)convertView.findViewById(R.id.content_score);
        TextView pronunciationScore=(TextView)convertView.findViewById(R.id.pronunciation_score);
        TextView rhythmScore=(TextView)convertView.findViewById(R.id.rhythm_score);
        TextView toneScore=(TextView)convertView.findViewById(R.id.tone_score);
        TextView volumeScore=(TextView)convertView.findViewById(R.id.volume_score);
        // Each score view is colored right after its text is set, because setTextViewColor reads
        // that text back.
        totalScore.setText(item.getDownScore());
        setTextViewColor(totalScore);
        contentScore.setText(item.getContentScore());
        setTextViewColor(contentScore);
        pronunciationScore.setText(item.getPronunciationScore());
        setTextViewColor(pronunciationScore);
        rhythmScore.setText(item.getRhythmScore());
        setTextViewColor(rhythmScore);
        toneScore.setText(item.getToneScore());
        setTextViewColor(toneScore);
        volumeScore.setText(item.getVolumeScore());
        setTextViewColor(volumeScore);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        initZlistView(position, convertView);
        // Sliding is decided after initZlistView because it depends on the visibilities that
        // method has just set.
        ZSwipeItem swipeItem = (ZSwipeItem) convertView
                .findViewById(R.id.swipe_item);
        View downView = convertView.findViewById(R.id.item_down_view);
        View rightScoreView = convertView
                .findViewById(R.id.item_course_record_audio);
        // The row slides from the right edge when it has a recording or shows the score panel. An
        // item with an empty up score and isShowUp true has both hidden, so sliding is off.
        if (rightScoreView.getVisibility() == View.VISIBLE
                || downView.getVisibility() == View.VISIBLE) {
            swipeItem.setShowMode(ShowMode.NONE);
            swipeItem.setDragEdge(DragEdge.Right);
            swipeItem.setCanSlide(true);
        } else {
            swipeItem.setCanSlide(false);
            swipeItem.setShowMode(ShowMode.NONE);
            swipeItem.setDragEdge(DragEdge.NONE);

        }
        // The listener only logs; position is final, so each message names the row it was added
        // for.
        swipeItem.addSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onOpen(ZSwipeItem layout) {
                Log.d(TAG, "打开:" + position);
            }

            @Override
            public void onClose(ZSwipeItem layout) {
                Log.d(TAG, "关闭:" + position);
            }

            @Override
            public void onStartOpen(ZSwipeItem layout) {
                Log.d(TAG, "准备打开:" + position);
            }

            @Override
            public void onStartClose(ZSwipeItem layout) {
                Log.d(TAG, "准备关闭:" + position);
            }

            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
                Log.d(TAG, "手势释放");
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset,
                                 int topOffset) {
                Log.d(TAG, "位置更新");
            }

        });
        swipeItem.setOnClickListener(mOnClickListener);
    }

    /**
     * @param list the list to set
     */
    public void setData(List<Content> list) {
        // Keeps the given list itself and does not refresh; changes to that list appear only after
        // the next notifyDataSetChanged.
        this.mList = list;
    }

    /**
     * @return the list
     */
    public List<Content> getData() {
        return mList;
    }

    private void setTextViewColor(TextView tv) {
        // The text must be empty or an integer string, since Integer.parseInt throws
        // NumberFormatException on anything else. Empty text leaves the color untouched.
        String score=tv.getText().toString();
        if (!TextUtils.isEmpty(score)){
        	int num=Integer.parseInt(score);
        	int colorId; 
            // 85 and up is good and 59 and below is low, so 60 to 84, such as 72, is normal.
            if(num>=85){
            	colorId = R.color.score_good;
            }else if(num<=59){
            	colorId = R.color.score_low;
            }else{
            	colorId = R.color.score_normal;
            }
            tv.setTextColor(mContext.getResources().getColor(colorId));
        }
    }
    /**
     * 设置字幕显示模式
     *
     * @param mode 1:英文，2:中文，3：关闭
     */
    public void setSubtitle(int mode) {
        this.mSubtitle = mode;
    }

    @Override
    public void setClickItem(int position) {
        // Kept here for the highlight and playing checks in initZlistView; the base class also
        // receives the position.
        mSelectIndex = position;
        super.setClickItem(position);
    }

    /**
     * 显示需要显示的评分
     *
     * @param showUpView show down or up view
     * @param position   position
     */
    public void setShowScoreView(boolean showUpView, int position) {
        // Changes the item's flag and then calls notifyDataSetChanged, so rows are redrawn with
        // the other panel and a new slide setting.
        Content showContent = mList.get(position);
        showContent.setShowUp(showUpView);
        this.notifyDataSetChanged();
    }
    /**
     * 设置当前选中的播放下标
     *
     * @param playIndex
     */
    public void setCurrentPlayIndex(int playIndex){
        // Does not refresh; call notifyDataSetChanged afterwards for the playing state to show.
        // Passing -1 clears it, and the same holds for setRecorderPlayIndex.
        this.mCurrentPlayIndex=playIndex;
    }

    public void setRecorderPlayIndex(int recorderIndex) {
        this.mRecorderPlayIndex=recorderIndex;
    }
}
