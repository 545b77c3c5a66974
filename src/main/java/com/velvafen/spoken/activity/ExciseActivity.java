/*
 * Runs a sentence-by-sentence speaking drill: for each entry of World.mExciseList it plays the
 * teacher's clip from a shared audio file, records the learner into a per-sentence WAV, scores the
 * take with SelvirelKernel on a worker thread, then advances or retries. The models and teacher
 * audio come from files named in the launching Intent (or World.intent) that pass
 * FileOperator.adjustFileExists with their md5 extras, and they are reloaded once all three
 * refresh events have arrived. mHandler drives the flow on the main thread: PLAY_BY_INDEX starts a
 * sentence, message 2 switches from playing to recording, and a one-second REFRESH_TIME tick
 * counts seconds until the recording limit triggers scoring. After the last sentence the
 * per-sentence scores are averaged and sent through ExcisePresenter, and the result screen's
 * choice comes back through onActivityResult.
 */
package com.velvafen.spoken.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.event.HomeWorkRefreshEvent;
import com.velvafen.spoken.bean.event.IsbRefreshBean;
import com.velvafen.spoken.bean.event.LesRefreshBean;
import com.velvafen.spoken.bean.event.RequestSingleTextMsg;
import com.velvafen.spoken.bean.event.XatRefreshBean;
import com.velvafen.spoken.bean.event.YHScoreToStars;
import com.velvafen.spoken.presenter.ExcisePresenter;
import com.velvafen.spoken.presenter.viewInterface.ExciseView;
import com.velvafen.spoken.utils.CustomToast;
import com.velvafen.spoken.utils.LogUtil;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.utils.World;
import com.velvafen.spoken.utils.previously.AndroidUtil;
import com.velvafen.spoken.view.voiceAnim.VoiceAnimator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.entity.Content;
import com.selvirel.kernel.SelvirelKernel;
import com.selvirel.util.ExtAudioRecorder;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.SelvirelPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description:
 * 练习页
 */

public class ExciseActivity extends BaseActivity implements ExciseView {

    /**
     * Message code that waveHandler posts to itself to poll the recorder's volume; it is only ever
     * sent to and removed from waveHandler.
     */
    private static final int msgWhat = 4097;
    /**
     * In milliseconds, so the volume bars are updated about ten times a second while recording.
     */
    private static final int refreshTime = 100;// 波形图中的刷新时间
    /**
     * Passed with every model load, SelvirelLoadAM and SelvirelLoadLM alike.
     */
    private static final String KEY = "selvirel";
    /**
     * Holds the last amplitude read from the recorder; the starting value is overwritten by the
     * first poll.
     */
    float volume = 10000;
    /**
     * The whole teacher WAV read by loadIsbData on a background thread; it stays null until that
     * read finishes, and getScore does not score while it is null.
     */
    private byte[] mTeacherData = null;
    private String mLessonName;
    /**
     * The previous sentence's score as text; refreshUi parses it as an int, so it must always hold
     * digits, and "0" hides the label.
     */
    private String mPreFollowScore = "0";
    private ExtAudioRecorder mExtAudioRecorder = null;

    private final Map<Integer, String> mRecordMap = new HashMap<>();
    /**
     * Receives one entry per finished sentence, the engine's score or 0 when the sentence was
     * given up.
     */
    private List<Integer> mScoreData = new ArrayList<>();

    /**
     * Position in World.mExciseList; when it equals the list size, every sentence is done and
     * startPlayAndRecordByIndex submits the totals.
     */
    private int mCurrentIndex = 0;
    /**
     * Counts plays of the current sentence; startPlayAndRecordByIndex increments it and
     * continueToPlay compares it with MAX_COUNT.
     */
    private int mCurrentCount = 0;
    private int MAX_COUNT = 3;
    private boolean isFinish = true;

    private SelvirelKernel mSelvirelKernel = null;
    /**
     * Set in onDestroy; both handlers, the recorder helpers and the scoring thread check it so no
     * work continues after the page closes.
     */
    private boolean mIsFinish = false;
    private final int PLAY_BY_INDEX = 112;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_last_score)
    TextView tv_last_score;//上一句的星星数
    @Bind(R.id.tv_index)
    TextView tv_index;//文本的index
    @Bind(R.id.iv_play_anim)
    ImageView iv_play_anim;
    @Bind(R.id.tv_lesson_content)
    TextView tv_lesson_content;//课文
    @Bind(R.id.iv_user_head)
    SimpleDraweeView iv_user_head;// 老师头像
    @Bind(R.id.rl_record)
    RelativeLayout rl_record;//录音的时候背景
    @Bind(R.id.ll_play)
    LinearLayout ll_play;//播放的时候背景
    @Bind(R.id.voiceAnimatorLeft)
    VoiceAnimator voiceAnimatorLeft;//左
    @Bind(R.id.voiceAnimatorRight)
    VoiceAnimator voiceAnimatorRight;// 右边

    @Bind(R.id.btn_play_pause)
    Button btn_play_pause;//播放暂停
    @Bind(R.id.tv_record_time)
    TextView tv_record_time;//录音时间
    @Bind(R.id.tv_play_time)
    TextView tv_play_time;//播放时间

    ExcisePresenter mPresenter;// 分数提交

    /**
     * Path of the teacher audio that playSingle plays from and loadIsbData reads into
     * mTeacherData.
     */
    private String mIsbFilePath;
    private String mLesFilePath;
    private SelvirelPlayer mRecoderPlayer;
    private AnimationDrawable mRightAnimation;

    /**
     * Placed between the numeric fields that parseAll extracts, so parseScore can split them again
     * on a space.
     */
    private final String SEPARATOR = " ";
    private final int REQUEST_CODE_READ = 3;
    /**
     * Request code for ShowScoreResultActivity; onActivityResult acts only on results carrying
     * this code.
     */
    private final int REQUEST_CODE_CONTINUE = 4;
    /**
     * What-code of the one-second tick that advances the play or record counter.
     */
    private final int REFRESH_TIME = 113;

    /**
     * True while the teacher clip plays and false while recording; the REFRESH_TIME tick uses it
     * to pick which counter to advance, and only in the false state can the limit trigger scoring.
     */
    private boolean isPlay = true;

    private int testTempCount = 0;
    /**
     * Once set by refreshUi it is never reset, so the alternative avatar set stays in use for the
     * rest of the page.
     */
    private boolean isShaoNian = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initView writes the title, the player gets
        // mHandler so it can post to it, and the kernel must exist before initView loads the
        // acoustic model.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excise_activity);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the three refresh events reach this
        // page only while it is alive.
        EventBus.getDefault().register(this);
        setStatusBarBackGroundColor(R.color.common_green);
        mPresenter = new ExcisePresenter(this);
        mRecoderPlayer = new SelvirelPlayer(mHandler);
        mSelvirelKernel = new SelvirelKernel();
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the score screen are handled; the extra "next" carries the label of
        // the option the user chose there.
        if (requestCode == REQUEST_CODE_CONTINUE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String string = data.getStringExtra("next");
                switch (string) {
                    // The first two labels both replay the lesson from its first sentence with the
                    // models already loaded.
                    case "再接再厉":
                        restart();
                        break;
                    case "继续完成":
                        restart();
                        break;
                    case "完成作业":
                        // Result codes 12 and 13 tell the caller whether the homework was finished
                        // or the scores should be shown.
                        setResult(12);
                        finish();
                        HomeWorkRefreshEvent refreshEvent = new HomeWorkRefreshEvent();
                        EventBus.getDefault().post(refreshEvent);
                        break;
                    case "查看成绩":
                        setResult(13);
                        finish();
                        break;
                    case "下一篇":
                        // Resets the previous score and index before a new lesson is chosen and
                        // loaded.
                        mPreFollowScore = "0";
                        mCurrentIndex = 0;
                        refreshUi();
                        showInitDialog("加载中...");
                        // Picks the first other lesson whose passedcount is below the homework's
                        // passcount; if parsing fails the defaults 0 and 3 still apply in finally,
                        // so for example a passcount of "3" with a passedcount of "2" picks that
                        // lesson, and a passedcount that fails to parse counts as 0.
                        for (int i = 0; i < World.mData.mLessonList.size(); i++) {
                            if (!World.mData.mLessonList.get(i).lessonid.equals(World.item
                                    .lessonid)) {
                                int passedCount = 0;
                                int passCount = 3;
                                try {
                                    passCount = Integer.parseInt(World.mData.passcount);
                                    passedCount = Integer.parseInt(World.mData.mLessonList.get(i)
                                            .passedcount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // 选择第一篇未达到通过次数的课文
                                    if (passedCount < passCount) {
                                        World.item = World.mData.mLessonList.get(i);
                                        World.isEventRefresh = true;
                                        RequestSingleTextMsg requestTextMsgEvent = new
                                                RequestSingleTextMsg();
                                        requestTextMsgEvent.needRequest = true;
                                        // Only a request is posted here; this page reloads its
                                        // engine and data later, through shouldRefreshData, once
                                        // all three refresh events have arrived.
                                        EventBus.getDefault().post(requestTextMsgEvent);
                                        // This break sits in finally, so it ends the loop at the
                                        // first lesson that qualifies.
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    private void restart() {
        // Resets the attempt count and index without reloading models or teacher audio, then
        // replays from the first sentence.
        mCurrentCount = 0;
        mCurrentIndex = 0;
        refreshUi();
        startPlayAndRecordByIndex(mCurrentIndex);
    }

    /**
     * 初始引擎模型
     */
    private void initView() {
        tv_title.setText("作业练习");
        // Loads the acoustic model from the app's root folder; the result is only logged. It runs
        // again after refreshSpeakData frees the old models.
        String loadAmResult = mSelvirelKernel.SelvirelLoadAM(FileOperator.getRoot() + "/model.dat", KEY);
        Flog.d(TAG, "local loadAmResult:" + loadAmResult);
    }

    /**
     * 更新录音时间，达到播放时长后提交录音
     */
    private boolean updateTextView(TextView beforeTV, TextView currentTv, int duration) {
        // Called once per tick: the other counter is reset to "0" and this one counts up to limit
        // = duration * 1.4 + 0.5. While playing it only counts and keeps the tick alive; while
        // recording, reaching the limit stops the recorder, starts scoring and ends the tick. For
        // a 3 s sentence the limit is 4.7, so the record counter climbs 1, 2, 3, 4, 5, and the
        // next tick scores. After the page closes it returns false, which stops the tick.
        boolean tag = false;
        if (!mIsFinish) {
            beforeTV.setText("0");
            String text = currentTv.getText().toString();
            // The counter text is always written by this method or reset to "0", so parsing it is
            // expected to succeed.
            int current = Integer.parseInt(text);
            double limit = (duration * 1.4) + 0.5;
            if (!isPlay && current >= limit) {
                getScoreOfRecord();
            } else {
                if (current < limit) {
                    current++;
                    currentTv.setText(current + "");
                }
                tag = true;
            }
        }
        return tag;
    }

    @Override
    public void showToast(String msg) {
        CustomToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    private void getScoreOfRecord() {
        stopRecorder();
        scoreCourse();
    }

    private void refreshUi() {
        // Skipped once the index runs past the last sentence, which leaves the final sentence's UI
        // in place while the totals are submitted.
        if ((mCurrentIndex + 1) <= World.mExciseList.size()) {
            showScore(getLastScore(), R.id.last_stars);
            // The label shows only when the previous score is above zero.
            String scoreLabel = Integer.parseInt(getLastScore()) > 0 ? "上句的星星数：" : "";
            tv_last_score.setText(scoreLabel);
            // Shows a 1-based position, for example "2/5" for index 1 of five sentences.
            tv_index.setText((mCurrentIndex + 1) + "/" + World.mExciseList.size());
            tv_lesson_content.setText(World.mExciseList.get(mCurrentIndex).getEn());
            DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
            // Compares the saved user's school with a fixed name to choose which pair of avatar
            // images to use.
            if (userInfo != null && "北京市少年宫".equals(userInfo.school)) {
                isShaoNian = true;
            }
            if (isShaoNian) {
                // Content.getTeachSex returning true selects the male image for the sentence's
                // teacher id.
                int resId = Content.getTeachSex(World.mExciseList.get
                        (mCurrentIndex).getTeachId()) ? R.mipmap.list_male : R.mipmap.list_female;
                iv_user_head.setImageResource(resId);
            } else {
                int resId = Content.getTeachSex(World.mExciseList.get
                        (mCurrentIndex).getTeachId()) ? R.drawable.teach_male :
                        R.drawable.teach_female;
                iv_user_head.setImageResource(resId);
            }
        }
    }

    public void showScore(String star, @IdRes int viewId) {
        // The star string and its container are handed to YHScoreToStars, which draws the stars in
        // that view group with animation.
        ViewGroup viewGroup = (ViewGroup) findViewById(viewId);
        YHScoreToStars yhScoreToStars = new YHScoreToStars();
        yhScoreToStars.scoreStr = star;
        yhScoreToStars.group = viewGroup;
        yhScoreToStars.activity = this;
        yhScoreToStars.isAnimation = true;
        yhScoreToStars.showStars();
    }

    private String getLastScore() {
        return mPreFollowScore;
    }

    private String getFilePath(String fileName) {
        // Takes the part after the last '/' and also sets mLessonName to it without its extension
        // as a side effect; for "dir/lesson1.les" it returns the single-file folder plus
        // "/lesson1.les" and sets mLessonName to "lesson1".
        String displayName = fileName.substring(fileName.lastIndexOf("/") + 1);
        mLessonName = displayName.substring(0, displayName.lastIndexOf("."));
        return FileOperator.getSinglePath() + "/" + displayName;
    }

    @Override
    protected void initData() {
        Intent mIntent = getIntent();
        // A World.intent left by an earlier screen takes precedence over the intent that launched
        // this page.
        if (World.intent != null) {
            mIntent = World.intent;
        }
        if (mIntent != null) {
            String lesUrl = mIntent.getStringExtra("spreak_les_url");
            String isbUrl = mIntent.getStringExtra("spreak_isb_url");
            String xatUrl = mIntent.getStringExtra("spreak_xat_url");
            String xatMd5 = mIntent.getStringExtra("spreak_xat_url_md5");
            String lesMd5 = mIntent.getStringExtra("spreak_les_url_md5");
            String isbMd5 = mIntent.getStringExtra("spreak_isb_url_md5");
            Flog.d(TAG, "lesUrl:" + lesUrl + " ,isbUrl:" + isbUrl + " ,xatUrl:" + xatUrl);
            // getFilePath is called for xat, then isb, then les, so mLessonName, which names the
            // recordings, ends up taken from the les URL.
            String mSavePath_xat = getFilePath(xatUrl);
            String mSavePath_Isb = getFilePath(isbUrl);

            // The teacher audio file is accepted only if FileOperator.adjustFileExists passes with
            // its md5 extra; the parsed path then starts the background read.
            boolean isExist_isb = FileOperator.adjustFileExists(mSavePath_Isb, isbMd5);
            if (isExist_isb) {
                setmIsbFilePath(FileDataUtil.parseIsbFile(mSavePath_Isb));
            }

            String mSavePath_Les = getFilePath(lesUrl);
            boolean isExist_les = FileOperator.adjustFileExists(mSavePath_Les, lesMd5);
            if (isExist_les) {
                setmLesFilePath(mSavePath_Les);
            }

            // Practice starts only here, after the teacher audio read has been started and the
            // language model loaded.
            boolean isExist_xat = FileOperator.adjustFileExists(mSavePath_xat, xatMd5);
            if (isExist_xat) {
                setXatData();
            }
        }
    }

    public void setmIsbFilePath(String isbPath) {
        // Storing the path before loadIsbData matters because the background thread reads
        // mIsbFilePath.
        mIsbFilePath = isbPath;
        loadIsbData();
    }

    public void setmLesFilePath(String lesPath) {
        mLesFilePath = lesPath;
        // The language model is loaded with the same KEY as the acoustic model; failures are only
        // visible in the log.
        String loadLmResult = mSelvirelKernel.SelvirelLoadLM(mLesFilePath, KEY);
        Flog.d(TAG, "local loadLmResult:" + loadLmResult);
    }

    /**
     * 根据下标播放该句音频并开始录音
     */
    private void startPlayAndRecordByIndex(int index) {
        // An index equal to the list size means every sentence has been scored, so the averages
        // are submitted instead of playing.
        int size = World.mExciseList.size();
        if (index == size) {
            calculateScore();
        } else {
            // Each play of a sentence counts as one attempt toward MAX_COUNT.
            mCurrentCount++;
            switchToPlay(true);
            playSingle(index);
            // Starts the one-second tick that counts play time and later record time for this
            // sentence.
            mHandler.sendEmptyMessageDelayed(REFRESH_TIME, 1000);
        }
    }

    /**
     * 开始录音
     */
    public void startRecord(int start, int end, int index) {
        // Switches the panels to recording, writes the take to this sentence's WAV and starts
        // polling the volume for the wave bars.
        switchToPlay(false);
        startRecorder(getRecordPath(mLessonName, index));
        startListenAudio();
    }

    private void stopPlay() {
        if (mRecoderPlayer.isPlaying()) {
            mRecoderPlayer.stop();
        }
    }

    private void stopRecord() {
        stopRecorder();
        // stopRecorder already removes these messages, so this line only repeats it.
        waveHandler.removeMessages(msgWhat);
    }

    private void switchBtnStatus() {
        // The button label holds the running state: "暂停" means practice is running, so pressing it
        // stops recording, playback, animation and the tick and clears both counters.
        if ("暂停".equals(btn_play_pause.getText().toString())) {
            btn_play_pause.setText("开始");
            stopRecord();
            stopPlay();
            stopPlayAnim();
            tv_record_time.setText("0");
            tv_play_time.setText("0");
            // Removing the tick also keeps a stopped page from reaching the recording limit and
            // scoring.
            mHandler.removeMessages(REFRESH_TIME);
        } else {
            btn_play_pause.setText("暂停");
            // Resuming replays the current sentence from the start, which counts as another
            // attempt.
            startPlayAndRecordByIndex(mCurrentIndex);
        }
    }

    private void switchToPlay(boolean isPlay) {
        // Stores the mode in the field that the tick reads, then swaps the two panels and colours
        // the text white for listening and green for recording.
        this.isPlay = isPlay;
        ll_play.setVisibility(isPlay ? View.VISIBLE : View.GONE);
        rl_record.setVisibility(isPlay ? View.GONE : View.VISIBLE);
        tv_lesson_content.setTextColor(isPlay ? Color.WHITE : 0xff7bba40);
    }

    @OnClick({R.id.rl_back, R.id.btn_play_pause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_play_pause:
                switchBtnStatus();
                break;
            default:

                break;
        }
    }

    private void startPlayAnim(int mPlayLength) {
        // The image view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mRightAnimation = (AnimationDrawable) iv_play_anim.getBackground();
        showAnimation(mRightAnimation, mPlayLength);
    }

    private void stopPlayAnim() {
        if (mRightAnimation != null && mRightAnimation.isRunning()) {
            mRightAnimation.stop();
        }
    }

    private void showAnimation(AnimationDrawable drawable, long time) {
        if (drawable != null) {
            // A length of zero or less stops a running animation; any positive length makes it
            // loop until stopPlayAnim.
            if (time <= 0) {
                if (drawable.isRunning()) {
                    drawable.stop();
                }
            } else {
                drawable.setOneShot(false);
                if (!drawable.isRunning()) {
                    drawable.start();
                }
            }
        }
    }

    public void setXatData() {
        // Resets progress and starts the first sentence 400 ms later through PLAY_BY_INDEX on
        // mHandler.
        mCurrentCount = 0;
        mCurrentIndex = 0;
        refreshUi();
        mHandler.sendEmptyMessageDelayed(PLAY_BY_INDEX, 400);
    }

    public void refreshSpeakData() {
        if (mSelvirelKernel != null) {
            // Both models are freed and mTeacherData is cleared so that initView and initData load
            // everything again into a new kernel and restart practice.
            String freeLm = mSelvirelKernel.SelvirelFreeLM();
            String freeAm = mSelvirelKernel.SelvirelFreeAM();
            Flog.d(TAG, "onDestroy freeAm:" + freeAm + " ,freeLm:" + freeLm);
        }
        mTeacherData = null;
        dismissInitDialog();
        mSelvirelKernel = new SelvirelKernel();
        initView();
        initData();
    }

    @Subscribe
    public void onEventMainThread(IsbRefreshBean exciseEvent) {
        if (exciseEvent != null) {
            // Each refresh event records its flag in World; the isb and les events also apply the
            // new file at once, while the xat event only sets its flag.
            if (exciseEvent.refresh) {
                World.isb = true;
                setmIsbFilePath(exciseEvent.isb);
                shouldRefreshData();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(LesRefreshBean exciseEvent) {
        if (exciseEvent != null) {
            if (exciseEvent.refresh) {
                World.les = true;
                setmLesFilePath(exciseEvent.les);
                shouldRefreshData();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(XatRefreshBean exciseEvent) {
        if (exciseEvent != null) {
            if (exciseEvent.refresh) {
                World.xat = true;
                shouldRefreshData();
            }
        }
    }

    public void shouldRefreshData() {
        // Reloads only when all three flags are set, and clears them afterwards so the next set of
        // three events triggers the next reload.
        if (World.isb && World.les && World.xat) {
            refreshSpeakData();
            World.isb = false;
            World.les = false;
            World.xat = false;
            World.isEventRefresh = false;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after onDestroy are dropped here.
            if (mIsFinish) {
                Flog.w(TAG, "this page has close");
                return;
            }
            switch (msg.what) {
                // Message 2 arrives from outside this class, since the player was given this
                // handler; it ends the play animation and starts recording the current sentence.
                case 2:
                    if (!mIsFinish) {
                        stopPlayAnim();
                        startRecord(msg.arg1, msg.arg2, mCurrentIndex);
                    }
                    break;
                case PLAY_BY_INDEX:
                    startPlayAndRecordByIndex(mCurrentIndex);
                    break;
                case REFRESH_TIME:
                    // Stops ticking when the button shows "开始", meaning the user has stopped
                    // practice.
                    if (!mIsFinish && !"开始".equals(btn_play_pause.getText().toString())) {
                        Content item = World.mExciseList.get(mCurrentIndex);
                        String startTime = item.getStartTime();
                        String endTime = item.getEndTime();
                        int start = getMsec(startTime);
                        int end = getMsec(endTime);
                        // The sentence length is truncated to whole seconds: 00:01.500 to
                        // 00:04.200 gives 2700 ms, so duration 2 and a limit of 3.3.
                        int duration = (end - start) / 1000;
                        boolean keepTicking = isPlay ? updateTextView(tv_record_time,
                                tv_play_time, duration) : updateTextView(tv_play_time,
                                tv_record_time, duration);
                        // The tick reposts itself only while updateTextView allows it, so scoring
                        // or closing the page ends the loop.
                        if (keepTicking) {
                            mHandler.sendEmptyMessageDelayed(REFRESH_TIME, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public String getRecordPath(String lessonName, int pos) {
        // One file per lesson and sentence, for example "lesson1-0.wav", so every retry overwrites
        // the previous take.
        return FileOperator.getRecorderPath() + "/" + lessonName + "-" + pos + ".wav";
    }

    private void startRecorder(String path) {
        if (!mIsFinish) {
            try {
                File recordFile = new File(path);
                // An existing file is deleted and recreated so each take starts empty.
                if (recordFile.exists()
                        ) {
                    recordFile.delete();
                }
                recordFile.createNewFile();
                // A recorder is created only when stopRecorder has released the previous one;
                // exceptions are only logged, and the page then continues without a recording.
                if (mExtAudioRecorder == null) {
                    mExtAudioRecorder = ExtAudioRecorder.getInstance(false);
                }
                mExtAudioRecorder.setOutputFile(path);
                mExtAudioRecorder.prepare();
                mExtAudioRecorder.start();
            } catch (Exception e) {
                Flog.e(TAG, "startRecoder exception:" + e);
            }
        }
    }

    private void startListenAudio() {
        if (!mIsFinish) {
            // The first volume poll runs 100 ms after recording starts.
            waveHandler.sendEmptyMessageDelayed(msgWhat, refreshTime);
        }
    }

    private Handler waveHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Returns if another poll is already queued, so only one polling loop runs at a time,
            // and stops once the page is closed.
            if (hasMessages(msgWhat) || mIsFinish) {
                return;
            }
            volume = mExtAudioRecorder
                    .getMaxAmplitude();
            // Zero is excluded because log10 of 0 is undefined; a reading of 1000 gives 60 - 50 =
            // 10 dB, and 100 gives -10, which is clamped to 0.
            if (volume > 0 && volume < 1000000) {
                float db = 20 * (float) Math.log10(volume) - 50;
                if (db < 0) {
                    db = 0;
                }
                World.setDbCount(db);
                // Both bars are fed World.dbCount divided by 20, after World.setDbCount has
                // received the new value.
                voiceAnimatorLeft.setValue(World.dbCount / 20.0F);
                voiceAnimatorRight.setValue(World.dbCount / 20.0F);
            }
            waveHandler.sendEmptyMessageDelayed(msgWhat, refreshTime);
        }

    };

    private void stopRecorder() {
        if (mExtAudioRecorder != null) {
            mExtAudioRecorder.stop();
            // Releasing and nulling the recorder makes the next startRecorder build a fresh one,
            // and the volume polling stops with it.
            mExtAudioRecorder.release();
            mExtAudioRecorder = null;
        }
        waveHandler.removeMessages(msgWhat);
    }

    private void playSingle(int index) {
        // An empty or missing sentence list plays nothing.
        if (World.mExciseList == null || World.mExciseList.isEmpty()) {
            return;
        }
        Content item = World.mExciseList.get(index);
        String startTime = item.getStartTime();
        String endTime = item.getEndTime();
        int start = getMsec(startTime);
        int end = getMsec(endTime);
        LogUtil.e(TAG, "播放文本内容:" + World.item.unitname);
        LogUtil.e("bug复现 ExciseActivity播放音频地址:", mIsbFilePath);
        // Plays only the span from this sentence's start to its end, in milliseconds, of the
        // shared teacher file.
        mRecoderPlayer.play(mIsbFilePath, start, end);
        startPlayAnim(end - start);
        mRecoderPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Flog.d(TAG, "mSelvirelPlayer onCompletion");
                isFinish = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecoderPlayer != null && mRecoderPlayer.isPlaying()) {
            mRecoderPlayer.stopPlayer();
        }
        stopRecorder();
        mRecordMap.clear();
        if (mSelvirelKernel != null) {
            String freeLm = mSelvirelKernel.SelvirelFreeLM();
            String freeAm = mSelvirelKernel.SelvirelFreeAM();
            Flog.d(TAG, "onDestroy freeAm:" + freeAm + " ,freeLm:" + freeLm);
            mTeacherData = null;
        }
        EventBus.getDefault().unregister(this);
        mIsFinish = true;
    }

    private void addRecordMap(Integer index, String path) {
        mRecordMap.put(index, path);
    }

    private String getRecordMapData(Integer index) {
        return mRecordMap.get(index);
    }

    private int getMsec(String timeStr) {
        String[] time = timeStr.split(":");
        int min = Integer.parseInt(time[0]) * 60 * 1000;
        int msec = (int) (Double.parseDouble(time[1]) * 1000);
        return (min + msec);
    }

    private Float getMsecFloat(String timeStr) {
        String[] time = timeStr.split(":");
        Float min = Float.parseFloat(time[0]) * 60 * 1000;
        Float msec = Float.parseFloat(time[1]) * 1000;
        return (min + msec);
    }

    private void loadIsbData() {
        // Checked again inside the thread, so a second call made after a read completes does
        // nothing.
        if (mTeacherData == null) {
            Thread loadIsbDataTh = new Thread(new Runnable() {

                @Override
                public void run() {
                    Flog.d(TAG, "loadIsbData start");
                    if (mTeacherData == null) {
                        mTeacherData = mSelvirelKernel.SelvirelReadWAV(mIsbFilePath);
                    }
                }
            });
            loadIsbDataTh.setPriority(Thread.MAX_PRIORITY);
            loadIsbDataTh.start();
        }
    }

    /**
     * 评分
     */
    private void scoreCourse() {
        // The sentence is taken before the thread starts because the scoring runs off the main
        // thread.
        final Content clickItem = World.mExciseList.get(mCurrentIndex);
        AndroidUtil.toast(this, R.string.tip_score_loading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getScore(clickItem);
            }
        }).start();
    }

    /**
     * Runs on the scoring thread and always ends in one of two paths: continueToPlay retries, or a
     * posted main-thread task stores the score and advances to the next sentence.
     */
    private void getScore(Content item) {
        if (!mIsFinish) {
            String mRecordPath = getRecordPath(mLessonName, mCurrentIndex);
            Flog.d(TAG, "getScore score start ps:" + item.getPs() + " " +
                    ",mTeacherData:" + mTeacherData);
            if (mTeacherData != null) {
                // Converts the sentence's times to byte offsets in mTeacherData by multiplying
                // milliseconds by 16 and then by 2: a start of 1500 ms gives 24000 * 2 = 48000.
                int st = (int) (getMsecFloat(item.getStartTime()) * 16) * 2;
                int ed = (int) (getMsecFloat(item.getEndTime()) * 16) * 2;
                Flog.d(TAG, "getScore score st:" + st + " ,ed:" + ed + " ," +
                        "total length:" + mTeacherData.length);
                byte[] teacherD = Arrays.copyOfRange(mTeacherData, st, ed);
                String ps = item.getPs();
                Flog.d(TAG, "getScore score item.getPs:" + ps);
                String standard = "";
                try {
                    // When the sentence has word timings, the reference is written by hand in the
                    // engine's text layout: a header line carrying the clip length in seconds,
                    // then one line per word with its start and end times; otherwise the engine
                    // recognises the teacher clip against the text ps.
                    if (item.phraseWords.size() > 0) {
                        LogUtil.e("score--clickItem", "有w标签");
                        SimpleDateFormat format1 = new SimpleDateFormat("mm:ss.SSS");
                        // Only the difference between the two parsed times is used: 00:01.500 and
                        // 00:04.200 give 2700 ms, written as 2.7 s in the header.
                        long startL = ((Date) format1.parseObject(item.getStartTime())).getTime();
                        long endL = ((Date) format1.parseObject(item.getEndTime())).getTime();
                        LogUtil.i("timestamp", "startL:" + startL + "endL:" + endL);
                        double dur = (double) (endL - startL) / 1000;
                        String firstLineStr = "wav=" + dur + "s,fe=0.472s/0.184x  f0=0.280s/0" +
                                ".109x,asr=0.986s/0.385," +
                                "ln=1.0 \n";
                        StringBuilder standardBuilder = new StringBuilder();
                        standardBuilder.append(firstLineStr);
                        for (int i = 0; i < item.phraseWords.size(); i++) {
                            String newTotalScoreSpeakerStr = item.phraseWords.get(i).text + "[" +
                                    item.phraseWords.get(i).st + "," +
                                    item.phraseWords.get(i).et +
                                    ",-0.1,40]  f0<0,0,0,0,0>  Am{0,0,0,0,0}\n";
                            standardBuilder.append(newTotalScoreSpeakerStr);
                        }
                        standard = standardBuilder.toString();
                    } else {
                        standard = mSelvirelKernel.SelvirelRecSpeaker(teacherD, ps);
                    }
                } catch (Exception e) {
                    // If building the reference fails, standard stays empty and is still passed to
                    // the engine.
                    e.printStackTrace();
                }
                byte[] studentData = mSelvirelKernel.SelvirelReadWAV(mRecordPath);
                int studentLength = studentData.length;
                // The first 44 bytes, a canonical WAV header, are cut off before recognition; a
                // file of header length or shorter is not scored.
                if (studentLength > 44) {
                    byte[] studentD = Arrays.copyOfRange(studentData, 44,
                            studentLength);
                    String student = mSelvirelKernel.SelvirelRecSpeaker(studentD, ps);
                    Flog.d(TAG, "getScore score student:" + student);
                    // The player is created only to read the take's duration in milliseconds,
                    // which is stored with the score, and is released once it is read.
                    final MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(new File
                            (mRecordPath)));
                    if (null == mp) {
                        continueToPlay();//播放不了照常录音
                    } else {
                        final int duration = mp.getDuration();
                        mp.release();
                        // The engine compares the reference with the learner's recognition; an
                        // empty result or one containing "error:" goes to continueToPlay as a
                        // failed attempt.
                        final String score = mSelvirelKernel.SelvirelGetDetails(standard, student);
                        LogUtil.e("score--", score);
                        Flog.d(TAG, "getScore score result:" + score);
                        if (!TextUtils.isEmpty(score)) {
                            if (score.contains("error:")) {
                                continueToPlay();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mIsFinish && !TextUtils.isEmpty(score)) {
                                            // This runs on the main thread, so mCurrentIndex still
                                            // points at the scored sentence when onGetScore reads
                                            // it.
                                            String result = onGetScore(score, duration);
                                            mCurrentIndex++;
                                            mCurrentCount = 0;
                                            mPreFollowScore = result;
                                            // The up score must be an integer string here, since
                                            // it is parsed for mScoreData and again by refreshUi.
                                            mScoreData.add(Integer.parseInt(mPreFollowScore));
                                            refreshUi();
                                            startPlayAndRecordByIndex(mCurrentIndex);
                                        }
                                    }
                                });
                            }
                        } else {
                            continueToPlay();//引擎评分出错
                        }
                    }
                }
            }
        }
    }

    private void calculateScore() {
        // Adds up each sentence's total, pronunciation, tone, rhythm and content scores and
        // durations, skipping sentences with a missing score or no duration, such as ones given up
        // after MAX_COUNT.
        if (World.mExciseList == null || World.mExciseList.isEmpty()) {
            return;
        }
        int totalS = 0;
        int pronS = 0;
        int toneS = 0;
        int rhythmS = 0;
        int scopeS = 0;
        int spendTime = 0;
        for (int i = 0; i < World.mExciseList.size(); i++) {
            Content item = World.mExciseList.get(i);
            String total = item.getDownScore();
            String pron = item.getPronunciationScore();
            String tone = item.getToneScore();
            String rhythm = item.getRhythmScore();
            String scope = item.getContentScore();
            int duration = item.getDuration();
            if (TextUtils.isEmpty(total) || TextUtils.isEmpty(pron) || TextUtils.isEmpty(rhythm) || TextUtils.isEmpty(scope)
                    || duration <= 0) {
                Flog.d(TAG, "total pron rhythm scope any one is null or duration <= 0");
            } else {
                try {
                    totalS += Integer.parseInt(total);
                    pronS += Integer.parseInt(pron);
                    rhythmS += Integer.parseInt(rhythm);
                    toneS += Integer.parseInt(tone);
                    scopeS += Integer.parseInt(scope);
                    spendTime += duration;
                } catch (NumberFormatException e) {
                    Flog.d(TAG, "NumberFormatException exception:" + e);
                }
            }
        }
        // The sums are divided by the full list size, so skipped sentences count as zero: totals
        // 80, 90 and 70 over four sentences give 240 / 4 = 60.
        int itemSize = World.mExciseList.size();
        // Six space-separated integer averages in the order total, pronunciation, tone, rhythm,
        // content and time in milliseconds, which submitExciseScore unpacks by position.
        String backString = (totalS / itemSize) + " " + pronS / itemSize + " " + toneS /
                itemSize + " " + rhythmS / itemSize + " " + scopeS / itemSize + " " +
                (spendTime / itemSize);
        Log.d("提交的值:", backString);
        submitExciseScore(backString);
    }

    private void submitExciseScore(String score) {
        CustomToast.showToast(this, R.string.tip_upload_score_loading, Toast.LENGTH_SHORT);
        String[] everyScore = score.split(" ");
        if (everyScore != null && everyScore.length >= 1) {
            // repeat is fixed at false, so the call with 1 as the second argument is the one that
            // runs.
            boolean repeat = false;
            if (repeat) {
                mPresenter.submitScoreAction(World.mClickItem.getId(), 2, 2, World.mData
                        .workid, everyScore[0], everyScore[1], everyScore[2], everyScore[3],
                        everyScore[4], everyScore[5]);
            } else {
                mPresenter.submitScoreAction(World.mClickItem.getId(), 1, 2, World.mData
                        .workid, everyScore[0], everyScore[1], everyScore[2], everyScore[3],
                        everyScore[4],
                        everyScore[5]);
            }
        }
    }

    /**
     * Called from the scoring thread after a failed attempt; the retry decision runs on the main
     * thread. With MAX_COUNT 3, failures on the first and second plays replay the sentence, and a
     * failure on the third gives it up with score 0 and moves to the next.
     */
    private void continueToPlay() {
        if (!mIsFinish) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentCount >= MAX_COUNT) {
                        mCurrentIndex++;
                        mCurrentCount = 0;
                        mPreFollowScore = "0";
                        mScoreData.add(Integer.parseInt(mPreFollowScore));
                        refreshUi();
                    }
                    startPlayAndRecordByIndex(mCurrentIndex);
                }
            });
        }
    }

    /**
     * 评分
     */
    public String onGetScore(String result, int duration) {
        // Writes the parsed scores into the current sentence and returns its total score as text.
        Content selectContent = World.mExciseList.get(mCurrentIndex);
        parseScore(selectContent, result, duration);
        return selectContent.getUpScore();
    }

    private void parseScore(Content selectContent, String result,
                            int duration) {
        // Fields come from parseAll in the order of the engine's first line: [0] total, used as
        // both up and down score, [1] content, [2] pronunciation, [3] rhythm, [4] tone, [5]
        // volume, which a line of five fields lacks. recordVoiceTime is the record counter in whole seconds.
        selectContent.setDuration(duration);
        Pair<String, String> pair = parseScoreResult(result);
        String newScore = pair.second;
        Flog.d(TAG, "parseScore newScore:" + newScore);
        String[] itemScore = newScore.split(" ");
        // A result with fewer than five fields leaves the sentence's scores unchanged, apart from
        // the duration already stored.
        if (itemScore.length >= 5) {
            // The weakest word is recorded only when parseScoreResult found one.
            if (!TextUtils.isEmpty(pair.first)) {
                selectContent.setLowScoreStr(pair.first);
            }
            selectContent.setContentScore(itemScore[1]);
            selectContent.setPronunciationScore(itemScore[2]);
            selectContent.setRhythmScore(itemScore[3]);
            selectContent.setUpScore(itemScore[0]);
            selectContent.setDownScore(itemScore[0]);
            selectContent.setToneScore(itemScore[4]);
            selectContent.setVolumeScore(itemScore.length > 5 ? itemScore[5] : null);
            // Stores the record counter shown on screen at scoring time, in whole seconds.
            selectContent.recordVoiceTime = Integer.parseInt(tv_record_time.getText()
                    .toString());
            selectContent.recordFilePath = getRecordPath(mLessonName, mCurrentIndex);
        }
    }

    @Override
    public void showScoreResult(String score) {
        // Opens the score screen for the ExciseView callback; the user's choice returns to
        // onActivityResult under REQUEST_CODE_CONTINUE.
        Intent intent = new Intent(this, ShowScoreResultActivity.class);
        intent.putExtra("score", score);
        startActivityForResult(intent, REQUEST_CODE_CONTINUE);
    }

    private Pair<String, String> parseScoreResult(String result) {
        String[] sources = result.split("\n");
        String[] arr = sources[0].split(" ");
        Pair<String, Integer> tempPair = null;
        int isAllSameCount = 0;
        for (int i = 1; i < sources.length; i++) {
            String[] item = sources[i].split(" ");
            Pair<String, Integer> itemPair = parseSingle(item);
            if (tempPair == null) {
                tempPair = itemPair;
            } else {
                if (itemPair.second < tempPair.second) {
                    tempPair = itemPair;
                } else if (itemPair.second == tempPair.second) {
                    isAllSameCount++;
                }
            }
        }

        if (isAllSameCount == sources.length - 2) {
            return Pair.create(null, parseAll(arr));
        } else {
            return Pair.create(tempPair.first, parseAll(arr));
        }
    }

    /**
     * Returns the last non-empty token before the WB token together with the two digits after
     * "WB=+0.": tokens "word" and "WB=+0.72" give ("word", 72). "WB=+1." counts as 100, and a line
     * with no WB token scores 0.
     */
    private Pair<String, Integer> parseSingle(String[] arr) {
        String first = null;
        int second = 0;
        for (String item : arr) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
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
        return Pair.create(first, second);
    }

    /**
     * Keeps plain numbers and turns the WB, FY, JZ, ZY and YD tokens into two-digit integers, with
     * 100 for a value of 1, in the order the tokens appear. For example "WB=+0.85" and "FY=+1.00"
     * give "85 100". Other tokens are dropped, and the YD value gets no separator, so it is
     * expected to come last.
     */
    private String parseAll(String[] arr) {
        StringBuffer result = new StringBuffer();
        for (String item : arr) {
            if (item.trim().length() > 0) {
                // Matches an optional sign with digits and an optional fraction, or a bare
                // fraction such as ".5"; the length check above keeps empty tokens out.
                if (item.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|"
                        + "([.]([0-9]+))?)$")) {
                    result.append(item + SEPARATOR);
                } else if (item.contains("WB=+0.")) {
                    String wb = item.replace("WB=+0.", "").substring(0, 2);
                    result.append(wb + SEPARATOR);
                } else if (item.contains("WB=+1.")) {
                    result.append(100 + SEPARATOR);
                } else if (item.contains("FY=+0.")) {
                    String fy = item.replace("FY=+0.", "").substring(0, 2);
                    result.append(fy + SEPARATOR);
                } else if (item.contains("FY=+1.")) {
                    result.append(100 + SEPARATOR);
                } else if (item.contains("JZ=+0.")) {
                    String jz = item.replace("JZ=+0.", "").substring(0, 2);
                    result.append(jz + SEPARATOR);
                } else if (item.contains("JZ=+1.")) {
                    result.append(100 + SEPARATOR);
                } else if (item.contains("ZY=+0.")) {
                    String zy = item.replace("ZY=+0.", "").substring(0, 2);
                    result.append(zy + SEPARATOR);
                } else if (item.contains("ZY=+1.")) {
                    result.append(100 + SEPARATOR);
                } else if (item.contains("YD=+0.")) {
                    String wb = item.replace("YD=+0.", "").substring(0, 2);
                    result.append(wb);
                } else if (item.contains("YD=+1.")) {
                    result.append(100);
                }
            }
        }
        // trim removes the separator left after the last field.
        return result.toString().trim();
    }

}
