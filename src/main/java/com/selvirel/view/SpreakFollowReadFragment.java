/*
 * Shows a lesson's sentences as a list for follow-reading practice. The sentences come from a
 * cached lesson file when it passes its md5 check, and are requested through a result receiver
 * otherwise; either way the bracketed prefix is cut from each English line before the adapter gets
 * it. The hosting activity drives the fragment through listener callbacks: it reports which row is
 * playing, passes raw scoring text that is parsed into that sentence's scores, and turns click
 * handling off while its center window shows. Child-view taps inside a row are forwarded to
 * onItemClick, where the tapped view's id picks the action. The selected row, the row playing
 * source audio and the row playing the recording are shared fields read by getView, so they must
 * be set before the adapter is notified.
 */
package com.selvirel.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.event.YHScoreToStars;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.utils.World;
import com.selvirel.activity.SpeakActivity;
import com.selvirel.adapter.SelviRelBaseAdapter;
import com.selvirel.entity.Content;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.SelvirelPlayer;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.view.dialog.DialogBuilder;
import com.selvirel.view.widget.SpreakPlayLengthView;
import com.selvirel.view.widget.zlist.SllideLayout;
import com.selvirel.view.widget.zlist.view.ZListView;

import java.util.ArrayList;
import java.util.List;

public class SpreakFollowReadFragment extends SpreakFragment implements OnActivityToFragmentListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SpreakFollowReadFragment";

    /**
     * Data index of the selected sentence, with the list header already subtracted; onGetScore
     * scores this item and the record-audio click plays this item's recording.
     */
    private int mCurrentSelectIndex = 0;
    /**
     * Rows whose source audio (left) or recorded audio (right) is drawn as playing; -1 means none,
     * and setting one side clears the other so only one side shows as playing.
     */
    private int mClickLeftIndex = -1, mClickRightIndex = -1;

    private SelvirelPlayer mRecoderPlayer;

    private ListenAdapter mContentAdapter;
    private ZListView mContentListView = null;
    /**
     * While false, onItemClick ignores every click; centerWindowShow sets it to the opposite of
     * the window's visibility.
     */
    private boolean mViewClickEnable = true;

    /**
     * True when no recording playback is running; it is cleared when a playback starts and set
     * again by the completion listener, so a second playback cannot start meanwhile.
     */
    private boolean isFinish = true;
    /**
     * Set by initData from the saved user's school and read by getView to pick the mipmap teacher
     * images over the drawable ones.
     */
    private boolean isShaoNian = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mViewClickEnable = true;
        mContentView = inflater.inflate(R.layout.spreak_read_fragment, null);
        mContentListView = (ZListView) mContentView.findViewById(R.id.spreak_read_lv);
        // The adapter keeps the list view so that taps on child views can be forwarded to the
        // list's item click listener set on the next lines.
        mContentAdapter = new ListenAdapter(getActivity(), mContentListView);
        mContentListView.setAdapter(mContentAdapter);
        mContentListView.setOnItemClickListener(this);
        mContentListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mContentListView.setPullLoadEnable(false);
        mContentListView.setPullRefreshEnable(false);
        ((SpeakActivity) getActivity()).initReadFragmentListener(this);

        // Loading starts right away, so the sentences may come in later through the receiver after
        // the view has been returned.
        initData();
        onCheckHeadSetDialog();
        return mContentView;
    }


    /**
     * Runs the whole load again, including the school check and the choice between cached file and
     * request.
     */
    public void reloadData() {
        initData();
    }

    @Override
    public void switchShowText() {

    }

    @Override
    public void switchReadMode() {

    }

    /**
     * Returns selection to the first row and clears both playing markers without notifying the
     * adapter, so rows show the change on their next redraw.
     */
    @Override
    public void resetReadMode() {
        this.mCurrentSelectIndex = 0;
        this.mClickLeftIndex = -1;
        this.mClickRightIndex = -1;
        this.isFinish = true;
    }

    private void initData() {
        // users of this school get a different teacher head image
        DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
        if (userInfo != null) {
            if ("北京市少年宫".equals(userInfo.school)) {
                isShaoNian = true;
            }
        }

        // The urls come from the activity's launching intent; only the xat url and its md5 are
        // used here, the others are only logged.
        Intent dataIntent = getActivity().getIntent();
        if (dataIntent != null) {
            String lesUrl = dataIntent.getStringExtra("spreak_les_url");
            String isbUrl = dataIntent.getStringExtra("spreak_isb_url");
            String xatUrl = dataIntent.getStringExtra("spreak_xat_url");
            String xatMd5 = dataIntent.getStringExtra("spreak_xat_url_md5");
            Flog.d(TAG, "lesUrl:" + lesUrl + " ,isbUrl:" + isbUrl + " ,xatUrl:" + xatUrl);
            // The cache path is the cache directory plus the url's last segment; it is null when
            // the url is empty or has no slash.
            String xatPath = getFilePath(xatUrl);
            if (FileOperator.adjustFileExists(xatPath, xatMd5)) {
                List<Content> contentList = FileDataUtil.getLessonContentData(getActivity(), xatPath);
                setXatData(contentList);
            } else {
                requestXat(xatUrl);
            }
        }
    }

    /**
     * The receiver gets a Handler made on the calling thread, so its result is handled on that
     * thread.
     */
    private void requestXat(String xatUrl) {
        String url = "http://lessons.example/" + xatUrl;
        SelviRelRequestHelper.requestSpreakPageData(getActivity(), url, new SpreakPageDataReceiver(this, new Handler()));
    }

    /**
     * Holds the fragment through WeakRefResultReceiver, so a pending request does not keep a
     * strong reference to the fragment.
     */
    private static class SpreakPageDataReceiver extends WeakRefResultReceiver<SpreakFollowReadFragment> {

        public SpreakPageDataReceiver(SpreakFollowReadFragment reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(SpreakFollowReadFragment reference, int resultCode, Bundle resultData) {
            // Results with any other code are dropped, and the list stays as it was.
            if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
                String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
                Flog.d(TAG, "requst xat onReceiveResult result:" + result);
                // The result string is handed to the same parser used for the cached file in
                // initData.
                List<Content> contentList = FileDataUtil.getLessonContentData(reference.getActivity(), result);
                reference.setXatData(contentList);
            }
        }
    }

    /**
     * Does nothing before onCreateView has created the adapter; the items are changed in place,
     * not copied.
     */
    public void setXatData(List<Content> list) {
        if (mContentAdapter != null) {
            List<Content> newData = new ArrayList<Content>();
            for (Content item : list) {
                String enText = item.getEn();
                // 移除enText[\01:00:00]:
                int startIndex = enText.indexOf("]:");
                if (startIndex > 0) {
                    item.setEn(enText.substring(startIndex + 2));
                }
                newData.add(item);
            }
            mContentAdapter.setData(newData);
            mContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<Content> getSpreakData() {
        // Needs onCreateView to have run, because the adapter is created there.
        return mContentAdapter.getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter tags each view with header count plus data position, so with one header,
        // data row 3 arrives as 4 and becomes 3 again here.
        position = position - 1;    //list header offset
        if (!mViewClickEnable) {
            Flog.d(TAG, "onItemClick center view clickable false");
            return;
        }

        // Every accepted click selects its row, including the score toggles.
        mCurrentSelectIndex = position;
        mContentAdapter.setClickItem(mCurrentSelectIndex);

        // The adapter forwards the tapped child view itself, so its id tells which part of the row
        // was tapped; a tap on the row's slide layout only selects it.
        switch (view.getId()) {
            case R.id.item_course_source_audio:
                //left play audio
                Flog.d(TAG, "onItemClick item_course_source_audio");
                mOnFragmentClickListener.onClickStartPlay(position);
                break;
            case R.id.total_score_view:
                //total_score_view click so show score_view
                Flog.d(TAG, "onItemClick total_score_view");
                mContentAdapter.setShowScoreView(true,position);
                break;
            case R.id.item_course_score:
                //hide score_view
                Flog.d(TAG, "onItemClick item_course_score");
                mContentAdapter.setShowScoreView(false,position);
                break;
            case R.id.item_course_record_audio:
                //right play record audio
                Flog.d(TAG, "onItemClick item_course_record_audio");
                // The recording path is read from World.mExciseList at the selected index, the
                // same list getView draws from.
                String recordFilePath = World.mExciseList.get(mCurrentSelectIndex).recordFilePath;
                // Starts only when no playback is running and the item has a recording.
                if (isFinish && !TextUtils.isEmpty(recordFilePath)) {
                    isFinish = false;
                    mClickRightIndex = position;
                    mClickLeftIndex = -1;
                    playRecordFile(recordFilePath);
                } else {
                    Flog.e(TAG, "item play not finish or record file path is null");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes a new player for each playback; on completion the right marker is cleared, rows are
     * redrawn and isFinish allows the next playback.
     */
    private void playRecordFile(String filePath) {
        mRecoderPlayer = new SelvirelPlayer(null);
        mRecoderPlayer.play(filePath);
        mRecoderPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Flog.d(TAG, "abc onCompletion");
                mClickRightIndex = -1;
                mContentAdapter.notifyDataSetChanged();
                isFinish = true;
            }
        });

    }

    @Override
    public int getSelectIndex() {
        return mCurrentSelectIndex;
    }

    /**
     * The id becomes the adapter's subtitle mode: 1 shows English with the weakest word marked, 2
     * shows getCn(), 3 clears the text.
     */
    @Override
    public void onItemModeClick(int id) {
        mContentAdapter.setSubtitle(id);
        mContentAdapter.notifyDataSetChanged();
    }

    @Override
    public void centerWindowShow(boolean windowViewShow) {
        mViewClickEnable = !windowViewShow;
    }

    @Override
    public void onPlayContent(String playContent) {

    }

    /**
     * Marks the row whose source audio plays and clears the recording marker; rows show it on
     * their next redraw.
     */
    @Override
    public void onPlayIndex(int position) {
        mClickLeftIndex = position;
        mClickRightIndex = -1;
    }

    @Override
    public void onCheckHeadSetDialog() {
        checkHeadsetOn();
    }

    /**
     * Scores the currently selected item and returns its up score, which is the first number on
     * the sentence line of the score text.
     */
    @Override
    public String onGetScore(String score, int duration) {
        Content selectContent = (Content) mContentAdapter.getItem(mCurrentSelectIndex);
        parseScore(selectContent, score, duration);
        mContentAdapter.notifyDataSetChanged();
        return selectContent.getUpScore();
    }

    public boolean getFollowStudyShow() {
        return ((SpeakActivity) getActivity()).isShowRecordScore();
    }

    /**
     * With pair.second "80 75 90 85 88", up and down score become "80", content "75",
     * pronunciation "90" and rhythm "85"; the fifth value is not stored. With fewer than five
     * values only the duration is set.
     */
    private void parseScore(Content selectContent, String score, int duration) {
        selectContent.setDuration(duration);
        Pair<String, String> pair = parseScoreResult(score);
        String newScore = pair.second;
        Flog.d(TAG, "parseScore newScore:" + newScore);
        String[] itemScore = newScore.split(" ");
        if (itemScore.length >= 5) {
            // An empty lowest word leaves the item's earlier lowest word in place.
            if (!TextUtils.isEmpty(pair.first)) {
                selectContent.setLowScoreStr(pair.first);
            }
            selectContent.setContentScore(itemScore[1]);
            selectContent.setPronunciationScore(itemScore[2]);
            selectContent.setRhythmScore(itemScore[3]);
            selectContent.setUpScore(itemScore[0]);
            selectContent.setDownScore(itemScore[0]);
        }
    }

    /**
     * Selects and highlights the row; the list is only scrolled, to position index - 1, when the
     * index is 2 or more.
     */
    @Override
    public void onSelectClick(int position) {
        mCurrentSelectIndex = position;
        mContentAdapter.setClickItem(mCurrentSelectIndex);
        if (mCurrentSelectIndex > 1) {
            mContentListView.requestFocusFromTouch();
            mContentListView.setSelection(mCurrentSelectIndex - 1);
        }
        mContentAdapter.notifyDataSetChanged();
    }


    public void notifyAdapter() {
        mContentAdapter.notifyDataSetChanged();
    }

    /**
     * Rows are drawn from World.mExciseList by position, while getSpreakData returns the adapter's
     * own data set in setXatData.
     */
    class ListenAdapter extends SelviRelBaseAdapter {
        /**
         * Subtitle mode; starts at 1, English text.
         */
        private int mSubtitle = 1;
        /**
         * Row drawn with the green background.
         */
        private int mSelectIndex = 0;
        private final ListView mListView;
        private View.OnClickListener mOnClickListener;

        public ListenAdapter(Context context, ListView listView) {
            super(context);
            this.mListView = listView;
            // One listener serves all the tappable child views: it reads the position tag stored
            // under the view's own id and calls the list's item click listener with that view.
            mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag(v.getId());
                    if (mListView.getOnItemClickListener() != null) {
                        mListView.getOnItemClickListener().onItemClick(
                                mListView, v, position,
                                getItemId(position));
                    }

                }
            };
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            super.getView(position, convertView, parent);
            // Indexes World.mExciseList by adapter position, so that list must hold at least as
            // many items as the adapter counts.
            Content item = (Content) World.mExciseList.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.spreak_follow_fragment_item, null);
            }
            // teacher head view
            ImageView teacherView = (ImageView) convertView.findViewById(R.id.spreak_teacher_view);
            if (isShaoNian) {
                teacherView.setImageResource(Content.getTeachSex(item.getTeachId()) ? R.mipmap.list_male : R.mipmap.list_female);
            } else {
                teacherView.setImageResource(Content.getTeachSex(item.getTeachId()) ? R.drawable.teach_male : R.drawable.teach_female);
            }

            SllideLayout layout = (SllideLayout) convertView.findViewById(R.id.swipe_item);
            // Tagged like the other child views, so a tap on the row body also reaches
            // onItemClick.
            layout.setTag(layout.getId(), mListView.getHeaderViewsCount() + position);
            layout.setOnClickListener(mOnClickListener);
            if (mSelectIndex == position) {
                convertView.setBackgroundColor(Color.rgb(221, 237, 203));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            View upView = convertView.findViewById(R.id.item_up_view);
            View downView = convertView.findViewById(R.id.item_down_view);
            // isShowUp chooses between the star row and the detailed score row; setShowScoreView
            // toggles it from the two score views.
            if (item.isShowUp()) {
                upView.setVisibility(View.VISIBLE);
                downView.setVisibility(View.GONE);
            } else {
                upView.setVisibility(View.GONE);
                downView.setVisibility(View.VISIBLE);
            }
            TextView courseText = (TextView) convertView.findViewById(R
                    .id.item_course_text);
            // 判断处于那个模式
            if (mSubtitle == 1) {

                if (TextUtils.isEmpty(item.getLowScoreStr()) || !item.getEn().contains(item.getLowScoreStr())) {
                    courseText.setText(item.getEn());
                } else {
                    SpannableString span = new SpannableString(item.getEn());
                    if (item.getEn().contains(item.getLowScoreStr())) {
                        int start = item.getEn().indexOf(item.getLowScoreStr());
                        int end = start + item.getLowScoreStr().length();
                        span.setSpan(new ForegroundColorSpan(getResources()
                                .getColor(R.color.red)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    courseText.setText(span);
                }
            } else if (mSubtitle == 2) {
                courseText.setText(item.getCn());
            } else if (mSubtitle == 3) {
                courseText.setText(null);
            }
            final SpreakPlayLengthView leftSpreakView = (SpreakPlayLengthView) convertView
                    .findViewById(R.id.item_course_source_audio);
            leftSpreakView.setVisibility(View.VISIBLE);
            leftSpreakView.setPlayLength(item
                    .getCalculationPlayLength());
            leftSpreakView.setTag(leftSpreakView.getId(), mListView.getHeaderViewsCount() + position);
            leftSpreakView.setOnClickListener(mOnClickListener);
            // 播放动画效果设置左右按钮状态
            if (mCurrentSelectIndex == position && mClickLeftIndex == position) {
                courseText.setTextColor(Color.rgb(141, 149, 82));
                leftSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.LEFT_PLAY);
            } else {
                courseText.setTextColor(getResources().getColor(R.color.black));
                leftSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.LEFT);
            }

            final SpreakPlayLengthView rightSpreakView = (SpreakPlayLengthView) convertView
                    .findViewById(R.id.item_course_record_audio);

            // INVISIBLE keeps the button's space; it appears once the item has a score and the
            // activity shows record scores.
            if (TextUtils.isEmpty(item.getUpScore()) || !getFollowStudyShow()) {
                rightSpreakView.setVisibility(View.INVISIBLE);
                rightSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.RIGHT);
            } else {
                rightSpreakView.setVisibility(View.VISIBLE);
                rightSpreakView.setPlayLength(item.recordVoiceTime);
                // When the button is visible, this branch sets the text color again, replacing the
                // color chosen for the left button.
                if (mCurrentSelectIndex == position && mClickRightIndex == position) {
                    courseText.setTextColor(Color.rgb(141, 149, 82));
                    rightSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.RIGHT_PLAY);
                } else {
                    courseText.setTextColor(getResources().getColor(R.color.black));
                    rightSpreakView.showViewStates(SpreakPlayLengthView.ViewStates.RIGHT);
                }
            }
            rightSpreakView.setTag(rightSpreakView.getId(), mListView.getHeaderViewsCount() + position);
            rightSpreakView.setOnClickListener(mOnClickListener);

            final TextView upScoreText = (TextView) convertView.findViewById(R.id.item_course_score);
            upScoreText.setTag(upScoreText.getId(), mListView.getHeaderViewsCount() + position);
            upScoreText.setOnClickListener(mOnClickListener);
            // Without a score the row cannot slide; with one it can slide and its stars are drawn
            // from the score.
            if (TextUtils.isEmpty(item.getUpScore())) {
                upScoreText.setText(item.getUpScore());
                layout.setSlide(false);
            } else {
                layout.setSlide(true);

                ViewGroup viewGroup = (ViewGroup) convertView.findViewById(R.id.item_course_stars);
                showScore(item.getUpScore(), viewGroup);
            }

            RelativeLayout downScoreText = (RelativeLayout) convertView.findViewById(R.id.total_score_view);
            downScoreText.setTag(downScoreText.getId(), mListView.getHeaderViewsCount() + position);
            downScoreText.setOnClickListener(mOnClickListener);


            TextView totalScore = (TextView) convertView.findViewById(R.id.total_score);
            TextView contentScore = (TextView) convertView.findViewById(R.id.content_score);
            TextView pronunciationScore = (TextView) convertView.findViewById(R.id.pronunciation_score);
            TextView rhythmScore = (TextView) convertView.findViewById(R.id.rhythm_score);
            TextView toneScore = (TextView) convertView.findViewById(R.id.tone_score);
            TextView volumeScore = (TextView) convertView.findViewById(R.id.volume_score);

            // Each score text is colored by its own value; an empty text keeps the color the
            // recycled view had.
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
            return convertView;
        }

        /**
         * Star drawing is left to YHScoreToStars, given the score string, the target group and the
         * activity.
         */
        public void showScore(String score, ViewGroup viewGroup) {
            SpeakActivity speakActivity = (SpeakActivity) getActivity();
            YHScoreToStars yhScoreToStars = new YHScoreToStars();
            yhScoreToStars.scoreStr = score;
            yhScoreToStars.group = viewGroup;
            yhScoreToStars.activity = speakActivity;
            yhScoreToStars.showStars();
        }


        private void setTextViewColor(TextView tv, String score) {
            if (!TextUtils.isEmpty(score)) {
                int num = Integer.parseInt(score);
                int colorId;
                if (num >= 85) {
                    colorId = R.color.score_good;
                } else if (num <= 59) {
                    colorId = R.color.score_low;
                } else {
                    colorId = R.color.score_normal;
                }
                tv.setTextColor(getResources().getColor(colorId));
            }
        }

        /**
         * 85 or more is good, 59 or less is low, and 60 to 84 (for example "72") is normal;
         * non-empty text must be an integer for parseInt.
         */
        private void setTextViewColor(TextView tv) {
            String score = tv.getText().toString();
            if (!TextUtils.isEmpty(score)) {
                int num = Integer.parseInt(score);
                int colorId;
                if (num >= 85) {
                    colorId = R.color.score_good;
                } else if (num <= 59) {
                    colorId = R.color.score_low;
                } else {
                    colorId = R.color.score_normal;
                }
                tv.setTextColor(getResources().getColor(colorId));
            }
        }

        private void setSubtitle(int mode) {
            mSubtitle = mode;
        }

        /**
         * Keeps the index for the background highlight, then passes it to the base adapter.
         */
        @Override
        public void setClickItem(int position) {
            this.mSelectIndex = position;
            super.setClickItem(position);
        }

        /**
         * set up and down view
         */
        private void setShowScoreView(boolean showUpView, int position) {
            Content showContent = World.mExciseList.get(position);
            showContent.setShowUp(showUpView);
            notifyDataSetChanged();
        }
    }

    // first line holds the sentence scores, the following lines hold one word each
    private Pair<String, String> parseScoreResult(String score) {
        // The lowest word score wins, and on a tie the earlier word stays; for lines "hello
        // WB=+0.80" and "world WB=+0.65", "world" with 65 is kept.
        String[] sources = score.split("\n");
        Pair<String, Integer> tempPair = null;
        String[] arr = sources[0].split(" ");
        int isAllSameCount = 0;
        for (int i = 1, length = sources.length; i < length; i++) {
            Pair<String, Integer> itemPair = parseSingle(sources[i].split(" "));
            if (tempPair == null) {
                tempPair = itemPair;
            } else if (itemPair.second < tempPair.second) {
                tempPair = itemPair;
            } else if (itemPair.second == tempPair.second) {
                isAllSameCount++;
            }
        }
        // If every word line after the first ties, no word is marked: with three lines all at
        // "WB=+0.70" the count is 2 = 4 - 2. A single word line gives 0 = 2 - 2, so it is never
        // marked either, nor is any word when there is no word line.
        return tempPair == null || isAllSameCount == sources.length - 2 ? Pair.create((String) null, parseAll(arr)) : Pair.create(tempPair.first, parseAll(arr));
    }

    /**
     * Returns the last plain token before the first WB token, with the two digits after "WB=+0."
     * or 100 for "WB=+1."; for "apple WB=+0.73" it gives ("apple", 73), and with no WB token the
     * number is 0.
     */
    private Pair<String, Integer> parseSingle(String[] arr) {
        String first = null;
        int second = 0;
        for (String item : arr) {
            if (!TextUtils.isEmpty(item)) {
                if (item.contains("WB=+0.")) {
                    String wb = item.replace("WB=+0.", "").substring(0, 2);
                    second = Integer.parseInt(wb);
                    break;
                } else if (item.contains("WB=+1.")) {
                    second = 100;
                    break;
                } else {
                    first = item;
                }
            }
        }
        return Pair.create(first, second);
    }

    /**
     * Keeps plain numbers and cuts each labelled token down to the two digits after "+0.", or 100
     * for "+1.". For "85 WB=+0.73 FY=+1.00" the result is "85 73 100". A YD value is appended
     * without a trailing space.
     */
    private String parseAll(String[] arr) {
        StringBuffer result = new StringBuffer();
        for (String item : arr) {
            if (item.trim().length() > 0) {
                if (item.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
                    result.append(item + " ");
                } else if (item.contains("WB=+0.")) {
                    String wb = item.replace("WB=+0.", "").substring(0, 2);
                    result.append(wb + " ");
                } else if (item.contains("WB=+1.")) {
                    result.append("100 ");
                } else if (item.contains("FY=+0.")) {
                    String fy = item.replace("FY=+0.", "").substring(0, 2);
                    result.append(fy + " ");
                } else if (item.contains("FY=+1.")) {
                    result.append("100 ");
                } else if (item.contains("JZ=+0.")) {
                    String jz = item.replace("JZ=+0.", "").substring(0, 2);
                    result.append(jz + " ");
                } else if (item.contains("JZ=+1.")) {
                    result.append("100 ");
                } else if (item.contains("ZY=+0.")) {
                    String zy = item.replace("ZY=+0.", "").substring(0, 2);
                    result.append(zy + " ");
                } else if (item.contains("ZY=+1.")) {
                    result.append("100 ");
                } else if (item.contains("YD=+0.")) {
                    String wb = item.replace("YD=+0.", "").substring(0, 2);
                    result.append(wb);
                } else if (item.contains("YD=+1.")) {
                    result.append("100");
                }
            }
        }
        return result.toString().trim();
    }


    /**
     * Asks AudioManager first; if that reports no headset, it reads the last sticky
     * ACTION_HEADSET_PLUG broadcast, where state 1 means plugged. The dialog is shown only when
     * both checks say unplugged.
     */
    private void checkHeadsetOn() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        boolean on = am.isWiredHeadsetOn();
        if (on) {
            return;
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // A null receiver registers nothing and only returns the last sticky intent, which is null
        // if none was sent.
        Intent intent = getActivity().registerReceiver(null, filter);
        boolean state = ((intent != null) ? (intent.getIntExtra("state", 0) == 1) : false);
        if (!state) {
            DialogBuilder builder = new DialogBuilder();
            builder.buildBaseDialog(getActivity(),
                    getString(R.string.tip_headset), getString(R.string.content_headset),
                    getString(R.string.ok), null);
        }
    }

}
