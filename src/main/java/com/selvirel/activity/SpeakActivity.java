/*
 * Runs a sentence-by-sentence speaking practice screen that plays a lesson's reference audio,
 * records the learner and hands off to ExciseActivity for scoring. onCreate loads the acoustic
 * model into SelvirelKernel and asks SpeakPresenter for the lesson; the presenter calls
 * startSpreakActivity, which writes the lesson's file URLs into this activity's own intent,
 * attaches SpreakFollowReadFragment and runs initData. initData uses cached isb (audio) and les
 * (lesson model) files when their md5 matches, or else downloads them through result receivers
 * that finish the load. Playback cuts segments out of one audio file using each sentence's start
 * and end times from the shared World.mExciseList, and recordings go to per-sentence wav files
 * kept in mRecordMap. A Timer posts one-second ticks to mHandler, which updates the recording
 * timer on the main thread and also handles delayed recorder stops and recorder error retries.
 */
package com.selvirel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.activity.ExciseActivity;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.event.IsbRefreshBean;
import com.velvafen.spoken.bean.event.LesRefreshBean;
import com.velvafen.spoken.presenter.SpeakPresenter;
import com.velvafen.spoken.presenter.viewInterface.SpeakView;
import com.velvafen.spoken.utils.CustomToast;
import com.velvafen.spoken.utils.LogUtil;
import com.velvafen.spoken.utils.PermissionManager;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.utils.World;
import com.selvirel.entity.Content;
import com.selvirel.entity.UiLessonResponse;
import com.selvirel.kernel.SelvirelKernel;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.ExtAudioRecorder;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.SelvirelPlayer;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.view.OnActivityToFragmentListener;
import com.selvirel.view.OnFragmentToActivityListener;
import com.selvirel.view.SpreakFollowReadFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SpeakActivity extends BaseActivity implements
        OnFragmentToActivityListener, View.OnClickListener, View.OnTouchListener, SpeakView {

  /**
   * SpeakView callback used by the presenter; shows a short custom toast.
   */
  @Override
  public void showToast(String string) {
    CustomToast.showToast(SpeakActivity.this, string, Toast.LENGTH_SHORT);
  }

  /**
   * Created only in initTabView once the presenter has delivered the lesson, so it is null until
   * then; onTouch checks for that and onEventMainThread relies on it already existing.
   */
  SpreakFollowReadFragment readFragment;

  /**
   * 加载语音模型所用的密钥
   */
  private static final String KEY = "selvirel";

  /**
   * 阅读页lesson名称
   */
  public static final String SPREAK_LES_URL = "spreak_les_url";
  /**
   * 阅读页lesson md5
   */
  public static final String SPREAK_LES_URL_MD5 = "spreak_les_url_md5";
  /**
   * 阅读页录音data名称
   */
  public static final String SPREAK_ISB_URL = "spreak_isb_url";
  /**
   * 阅读录音data md5
   */
  public static final String SPREAK_ISB_URL_MD5 = "spreak_isb_url_md5";
  /**
   * 阅读页评测数据名称
   */
  public static final String SPREAK_XAT_URL = "spreak_xat_url";
  /**
   * 阅读评测数据 md5
   */
  public static final String SPREAK_XAT_URL_MD5 = "spreak_xat_url_md5";
  private static final String TAG = "SpreakActivity";
  public static final String BACK_FOLLOW_SCORE = "follow_score";

  /**
   * For this request code onActivityResult forwards the result code to the fragment as the caption
   * mode.
   */
  public static final int REQUEST_CODE_CAPTIONS = 1;

  /**
   * Message codes for mHandler: DELAY_STOP_RECODER is sent 800 ms after the finger lifts, and
   * RECODER_UI_TIMES is sent by RecoderUITimerTask once per second.
   */
  private static final int DELAY_STOP_RECODER = 10;
  private static final int DISMISS_WAIT_DIALOG = 11;
  private static final int TOAST_ERROR_MESSAGE = 12;
  private static final int RECODER_UI_TIMES = 100;

  /**
   * 中文字幕
   */
  public static final int RESULT_ITEM_CN = 2;
  /**
   * 英文字幕
   */
  public static final int RESULT_ITEM_EN = 1;

  /**
   * Caption off; the three caption values match those onClick passes to onItemModeClick (1
   * English, 2 Chinese, 3 off).
   */
  public static final int RESULT_ITEM_OFF = 3;

  /**
   * Tab index. It starts at 0, and while it is 0 onClickBottomRight does nothing.
   */
  private int mCurrentIndex = 0;

  private ImageView mBottomLeftView;
  private LinearLayout mSwitchCaptionsView;

  private LinearLayout mWindowCenterLayout;

  /**
   * Built with mHandler so the player posts its messages to the same handler that serves the timer
   * and recorder.
   */
  private SelvirelPlayer mSelvirelPlayer;

  /**
   * Set as a side effect of getFilePath, so the last call wins; initData resolves the lesson URL
   * after the audio URL, so this ends up as the lesson file's base name, which names the recording
   * files.
   */
  private String mLessonName;

  private String mLesFilePath;

  /**
   * Audio path produced by FileDataUtil.parseIsbFile; every playback method reads segments out of
   * this single file.
   */
  private String mIsbFilePath;
  /**
   * 语音识别内核
   */
  private SelvirelKernel mSelvirelKernel = null;
  /**
   * 回调Fragment接口
   */
  private OnActivityToFragmentListener mToReadFragmentListener = null;
  /**
   *　页面销毁
   */
  private boolean mIsFinish = false;
  /**
   * 控制是单个练习还是按序列练习模式
   */
  private boolean mSinglePractice = true;

  /**
   * 是否播放下一条
   */
  private boolean mIsNextPlay = true;

  /**
   * Created lazily in startRecoder and set back to null by stopRecoder, so each recording after a
   * stop gets a fresh instance.
   */
  private ExtAudioRecorder mExtAudioRecorder = null;

  private RelativeLayout mBottomCenterView;

  private TextView mTitleCenterView;

  private String mRecordPath = null;

  /**
   * Maps a sentence index to the wav path recorded for it; getRecoderFilePath reads it back for
   * the fragment and returns null for a sentence that was never recorded.
   */
  private final Map<Integer, String> mRecordMap = new HashMap<Integer, String>();

  /**
   * Sentence position in sequence practice. switchBottomRightView resets it to 0, and repeated
   * recorder errors on one sentence advance it.
   */
  private int mNextIndex = 0;

  private boolean mLoopPlayback = false;

  private FollowStudy mCurrentFollowMode = FollowStudy.NONE;
  private String mPreFollowScore = null;
  /**
   * Holds at most one entry: the sentence that is currently failing and its attempt count.
   */
  private Map<Integer, Integer> mRecorderErrorMap = new HashMap<Integer, Integer>();

  private TextView mRecoderTimerText;

  /**
   * One timer at a time: each starter cancels the previous Timer before scheduling a new one, and
   * stopAnimationAndTimer cancels it.
   */
  private RecoderUITimerTask mRecoderUITimerTask;
  private Timer mRecoderUITimer;

  private AnimationDrawable mRecoderAD;
  private AnimationDrawable mFollowStudyAD;

  private boolean mFollowStudyFinish = false;

  private SpeakPresenter mPresenter;

  private TextView bottom_center_text;

  private enum FollowStudy {
    NONE, FOLLOW_PLAY, FOLLOW_RECORD
  }

  /**
   * Created during activity construction, so it runs on the main thread. Once onDestroy sets
   * mIsFinish, every queued message is dropped.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (mIsFinish) {
        Flog.w(TAG, "this page has close");
        return;
      }

      switch (msg.what) {

        // msg.obj is the Long tag that showTouchView put on the timer text. Because the first tick
        // fires at once, tag 1 makes the text read "2''" and sets tag 2; the next second reads 2
        // and shows "3''".
        case RECODER_UI_TIMES:
          if (mWindowCenterLayout.getVisibility() == View.VISIBLE) {
            if (mSinglePractice) {
              if (mRecoderTimerText != null
                      && mRecoderTimerText.getVisibility() == View.VISIBLE) {
                long curTag = (Long) msg.obj + 1;
                mRecoderTimerText.setText(curTag + "''");
                mRecoderTimerText.setTag(curTag);
              }
            } else {
              Content playItem = World.mExciseList.get(msg.arg1);
              long itemTime = playItem.getCalculationPlayLength();
              if (itemTime >= 2) {
                long l = itemTime * 2;
              }
            }
          }
          break;
        case DELAY_STOP_RECODER:
          stopRecoder();
          break;
        case DISMISS_WAIT_DIALOG:
          dismissInitDialog();
          break;
        // Sequence-mode retry counting. On a sentence's first error the map gets (index, 1) and
        // the count is raised to 2 before the sentence is replayed. The second and third errors
        // raise it to 3 and then 4. The fourth error reads 4, so the sentence is given a score of
        // "0" and the next one is played.
        case TOAST_ERROR_MESSAGE:
          if (mWindowCenterLayout.getVisibility() == View.VISIBLE) {
            String tip = (String) msg.obj;
            Toast.makeText(SpeakActivity.this, tip, Toast.LENGTH_SHORT).show();
            if (!mSinglePractice) {
              if (mRecorderErrorMap.isEmpty()) {
                mRecorderErrorMap.put(mNextIndex, 1);
              }

              // A different failing sentence discards the old count and starts over at 1.
              if (!mRecorderErrorMap.keySet().contains(mNextIndex)) {
                mRecorderErrorMap.clear();
                mRecorderErrorMap.put(mNextIndex, 1);
              }

              int tempIndex = mRecorderErrorMap.get(mNextIndex);
              if (tempIndex >= 4) {
                // 重录3次失败，则默认0分进行下面课程
                mPreFollowScore = "0";
                mNextIndex++;
                setFollowStudyData(FollowStudy.FOLLOW_PLAY, mNextIndex);
                return;
              }
              mRecorderErrorMap.put(mNextIndex, tempIndex + 1);
              setFollowStudyData(FollowStudy.FOLLOW_PLAY, mNextIndex);
            }
          }
          break;
        default:
          break;
      }
    }

  };


  /**
   * Request code for ExciseActivity. Result 12 finishes this screen and passes 12 up, and result
   * 13 switches on score display in the fragment.
   */
  private final int REQUEST_CODE_READ = 3;
  private final int REQUEST_CODE_CONTINUE = 4;


  /**
   * The presenter and kernel must exist before requestSingleTextData, because its callback uses
   * both. The recorder directory is created here, before any recording can start. The loading
   * dialog opened by requestSingleTextData closes in initData when the lesson file is cached, or
   * in SpreakPageLesDataReceiver after a download.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_spreak);
    setStatusBarBackGroundColor(R.color.common_green);
    EventBus.getDefault().register(this);
    mPresenter = new SpeakPresenter(this);

    mSelvirelPlayer = new SelvirelPlayer(mHandler);
    mSelvirelKernel = new SelvirelKernel();
    String loadAmResult = mSelvirelKernel.SelvirelLoadAM(FileOperator.getRoot()
            + "/model.dat", KEY);
    Flog.d(TAG, "local loadAmResult:" + loadAmResult);

    mTitleCenterView = (TextView) findViewById(R.id.other_title_center);
    bottom_center_text= (TextView) findViewById(R.id.bottom_center_text);

    mTitleCenterView.setText(getIntent().getStringExtra("COURSE_NAME"));
    mTitleCenterView.setTextColor(Color.WHITE);
    mBottomLeftView = (ImageView) findViewById(R.id.bottom_left_view);
    mBottomCenterView = (RelativeLayout) findViewById(R.id.bottom_center_view);

    mWindowCenterLayout = (LinearLayout) findViewById(R.id.window_center_layout);
    mRecoderTimerText = (TextView) findViewById(R.id.recoder_timer);
    mSwitchCaptionsView = (LinearLayout) findViewById(R.id.switch_captions_view);
    mSwitchCaptionsView.findViewById(R.id.show_cn_view).setOnClickListener(this);
    mSwitchCaptionsView.findViewById(R.id.show_en_view).setOnClickListener(this);
    mSwitchCaptionsView.findViewById(R.id.off_captions_view).setOnClickListener(this);

    findViewById(R.id.other_title_left_layout).setOnClickListener(this);

    findViewById(R.id.bottom_left_layout).setOnClickListener(this);
    mBottomCenterView.setOnClickListener(this);
    mBottomCenterView.setOnTouchListener(this);
    FileOperator.createDir(FileOperator.getRecorderPath());
    LogUtil.e("request", "onCreate");
    requestSingleTextData(false);

  }

  /**
   * The isEvent flag is passed to the presenter, which hands it back to startSpreakActivity.
   */
  private void requestSingleTextData(boolean isEvent) {
    LogUtil.e("request", "requestSingleTextData");
    showCancelableInitDialog();
    mPresenter.getClassInfo(World.item.lessonid, isEvent);

  }

  /**
   * The extras go into this activity's own intent because initData reads them from there, and
   * ExciseActivity receives the same intent object. initTabView runs first, so readFragment exists
   * before any UiLessonResponse event reaches onEventMainThread.
   */
  @Override
  public void startSpreakActivity(UiLessonResponse item, boolean isEvent) {
    getIntent().putExtra("COURSE_NAME", item.getTitle());
    getIntent().putExtra("spreak_les_url", item.getLesUrl());
    getIntent().putExtra("spreak_les_url_md5", item.getLesMd5());
    getIntent().putExtra("spreak_isb_url", item.getIsbUrl());
    getIntent().putExtra("spreak_isb_url_md5", item.getIsbMd5());
    getIntent().putExtra("spreak_xat_url", item.getXinUrl());
    getIntent().putExtra("spreak_xat_url_md5", item.getXinMd5());
    mTitleCenterView.setText(item.getTitle());
    initTabView();
    initData();
  }


  /**
   * Repeats initData's resolution for a lesson delivered by event. It goes through the setters so
   * that refresh events are posted, stores the intent in World.intent and reloads the fragment. It
   * does not dismiss the loading dialog.
   */
  @Subscribe
  public void onEventMainThread(UiLessonResponse detailBean) {
    if (detailBean != null) {
      getIntent().putExtra("COURSE_NAME", detailBean.getTitle());
      getIntent().putExtra("spreak_les_url", detailBean.getLesUrl());
      getIntent().putExtra("spreak_les_url_md5", detailBean.getLesMd5());
      getIntent().putExtra("spreak_isb_url", detailBean.getIsbUrl());
      getIntent().putExtra("spreak_isb_url_md5", detailBean.getIsbMd5());
      getIntent().putExtra("spreak_xat_url", detailBean.getXinUrl());
      getIntent().putExtra("spreak_xat_url_md5", detailBean.getXinMd5());
      World.intent = getIntent();
      Intent intent = getIntent();
      if (intent == null) {
        Flog.e(TAG, "get intent null");
        return;
      }

      String lesUrl = intent.getStringExtra(SPREAK_LES_URL);

      String lesMd5 = intent.getStringExtra(SPREAK_LES_URL_MD5);
      String isbUrl = intent.getStringExtra(SPREAK_ISB_URL);
      String isbMd5 = intent.getStringExtra(SPREAK_ISB_URL_MD5);

      Flog.d(TAG, "lesUrl:" + lesUrl + " ,isbUrl:" + isbUrl);

      // With an empty lesson URL neither file is resolved. The audio file is handled before the
      // lesson file, which keeps mLessonName set from the lesson URL.
      if (!TextUtils.isEmpty(lesUrl)) {
        String isbPath = getFilePath(isbUrl);
        if (FileOperator.adjustFileExists(isbPath, isbMd5)) {
          setmIsbFilePath(FileDataUtil.parseIsbFile(isbPath));
        } else {
          // 请求录音文件
          requestIsb(isbUrl);
        }

        String lesPath = getFilePath(lesUrl);
        if (FileOperator.adjustFileExists(lesPath, lesMd5)) {
          setmLesFilePath(lesPath);
          String loadLmResult = mSelvirelKernel.SelvirelLoadLM(mLesFilePath, KEY);
          Flog.d(TAG, "local loadLmResult:" + loadLmResult);

        } else {
          // 请求lesson
          requestLes(lesUrl);
        }
        readFragment.reloadData();
      }
    }

  }

  /**
   * Besides storing the path, this posts an IsbRefreshBean so subscribers pick up the new audio
   * file.
   */
  public void setmIsbFilePath(String path) {
    mIsbFilePath = path;
    IsbRefreshBean bean = new IsbRefreshBean();
    bean.refresh =true;
    bean.isb = path;
        EventBus.getDefault().post(bean);
  }

  /**
   * Stores the lesson model path and posts a LesRefreshBean. The caller still has to load the
   * model into the kernel.
   */
  public void setmLesFilePath(String path) {
    mLesFilePath = path;
    LesRefreshBean bean = new LesRefreshBean();
    bean.refresh =true;
    bean.les = path;

    EventBus.getDefault().post(bean);
  }

  /**
   * The fragment commit takes effect asynchronously. switchTab then resets playback, the practice
   * mode and the center window.
   */
  private void initTabView() {
    readFragment = new SpreakFollowReadFragment();
    readFragment.setOnFragmentClickListener(this);
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.add(R.id.tab_content, readFragment);
    ft.commit();
    switchTab(mCurrentIndex);
  }

  /**
   * 选中底部tab
   */
  private void switchTab(int resid) {

    mCurrentIndex = resid;
    switchBottomView();
    switchBottomRightView(true);
    mWindowCenterLayout.setVisibility(View.GONE);
    if (mToReadFragmentListener != null) {
      mToReadFragmentListener.centerWindowShow(false);
    }
    resetPageSwitch();
  }

  private void resetPageSwitch() {
    mIsNextPlay = true;
    mLoopPlayback = false;
  }

  /**
   * 设置fragment回调
   */
  public void initReadFragmentListener(OnActivityToFragmentListener listener) {
    this.mToReadFragmentListener = listener;
  }

  private OnActivityToFragmentListener getCurrentClickListener() {
    return mToReadFragmentListener;
  }

  /**
   * A position of -1 tells the fragment that no row is playing.
   */
  private void switchPlayIndex(int position) {
    if (getCurrentClickListener() != null) {
      getCurrentClickListener().onPlayIndex(position);
    }
  }

  private void switchBottomView() {
    mSelvirelPlayer.stop();
    switchPlayIndex(-1);
  }

  /**
   * Takes the part after the last slash as the file name and strips the last extension to get
   * mLessonName. For example, "x/y/lesson1.les" gives "lesson1" and the path
   * getSinglePath()/lesson1.les. The URL must contain a dot after the last slash, otherwise
   * substring throws.
   */
  private String getFilePath(String url) {
    String fileName = url.substring(url.lastIndexOf("/") + 1);
    mLessonName = fileName.substring(0, fileName.lastIndexOf("."));
    return FileOperator.getSinglePath() + "/" + fileName;
  }

  /**
   * 解析资源文件
   */
  private void initData() {
    Intent intent = getIntent();
    if (intent == null) {
      Flog.e(TAG, "get intent null");
      finish();
      return;
    }

    String lesUrl = intent.getStringExtra(SPREAK_LES_URL);

    String lesMd5 = intent.getStringExtra(SPREAK_LES_URL_MD5);
    String isbUrl = intent.getStringExtra(SPREAK_ISB_URL);
    String isbMd5 = intent.getStringExtra(SPREAK_ISB_URL_MD5);

    Flog.d(TAG, "lesUrl:" + lesUrl + " ,isbUrl:" + isbUrl);

    if (!TextUtils.isEmpty(lesUrl)) {
      String isbPath = getFilePath(isbUrl);
      if (FileOperator.adjustFileExists(isbPath, isbMd5)) {
        mIsbFilePath = FileDataUtil.parseIsbFile(isbPath);
      } else {
        // 请求录音文件
        requestIsb(isbUrl);
      }

      String lesPath = getFilePath(lesUrl);
      if (FileOperator.adjustFileExists(lesPath, lesMd5)) {
        mLesFilePath = lesPath;
        String loadLmResult = mSelvirelKernel.SelvirelLoadLM(mLesFilePath, KEY);
        Flog.d(TAG, "local loadLmResult:" + loadLmResult);
        dismissInitDialog();
      } else {
        // 请求lesson
        requestLes(lesUrl);
      }

      // For a user whose stored school equals one fixed value, the bottom center button gets a
      // different label.
      DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
      if (userInfo != null) {
        if ("北京市少年宫".equals(userInfo.school)) {
          bottom_center_text.setText("开始比赛");
        }
      }

    }
  }

  /**
   * 请求lessen
   */
  private void requestLes(String lesUrl) {
    Flog.d(TAG, "requstLes lesUrl:" + lesUrl);
    String url = "http://homework.example/" + lesUrl;
    SelviRelRequestHelper.requestSpreakPageData(this,
            url, new SpreakPageLesDataReceiver(this, new Handler()));
  }

  /**
   * 请求录音
   */
  private void requestIsb(String isbUrl) {
    Flog.d(TAG, "requstIsb isbUrl:" + isbUrl);
    String url = "http://homework.example/" + isbUrl;
    SelviRelRequestHelper.requestSpreakPageData(this,
            url, new SpreakPageIsbDataReceiver(this, new Handler()));
  }

  /**
   * Toggles playback. The position argument is ignored in favor of the fragment's current
   * selection, and mIsNextPlay is cleared so only that one sentence plays.
   */
  @Override
  public void onClickStartPlay(int position) {
    if (mSelvirelPlayer.isPlaying()) {
      mSelvirelPlayer.stop();
      switchPlayIndex(-1);
    } else {
      mIsNextPlay = false;
      playSingle(readFragment.getSelectIndex());
    }
  }

  @Override
  public void onClickStopPlay() {

  }

  @Override
  public String getRecoderFilePath(int pos) {
    return getRecordMapData(pos);
  }

  /**
   * While the caption window is open in single practice, every click is treated as a caption
   * choice and the window is then hidden, even when the view is not one of the three caption
   * buttons. Otherwise the click is dispatched by view id.
   */
  @Override
  public void onClick(View v) {
    // 单个热点模式，直接点击选择字幕模式，不进入录音模式
    if (mWindowCenterLayout.getVisibility() == View.VISIBLE
            && mSinglePractice) {
      OnActivityToFragmentListener listener = getCurrentClickListener();
      if (listener != null) {
        listener.centerWindowShow(true);
        switch (v.getId()) {
          case R.id.show_en_view:
            listener.onItemModeClick(1);
            listener.centerWindowShow(false);
            mBottomLeftView.setImageResource(R.drawable.captions_en);
            AndroidUtil.toast(this, R.string.spreak_en);
            break;

          case R.id.show_cn_view:
            listener.onItemModeClick(2);
            listener.centerWindowShow(false);
            mBottomLeftView.setImageResource(R.drawable.captions_cn);
            AndroidUtil.toast(this, R.string.spreak_cn);
            break;

          case R.id.off_captions_view:
            listener.onItemModeClick(3);
            listener.centerWindowShow(false);
            mBottomLeftView.setImageResource(R.drawable.captions_off);
            AndroidUtil.toast(this, R.string.spreak_off);
            break;
          default:
            break;
        }
        mWindowCenterLayout.setVisibility(View.GONE);
      }
    } else { // 普通点击事件
      switch (v.getId()) {
        case R.id.other_title_left_layout:
          finish();
          break;
        case R.id.bottom_left_layout:
          onClickBottomLeft();
          break;
        case R.id.bottom_center_view:
          // excise
          String[] cameraPermission = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.RECORD_AUDIO"};
          if (PermissionManager.activityPermission(this, cameraPermission, Check_Permission)) {
            Intent intent = getIntent();
            intent.setClass(this, ExciseActivity.class);
            startActivityForResult(intent, REQUEST_CODE_READ);
            if (mSelvirelPlayer!=null && mSelvirelPlayer.isPlaying()){
              mSelvirelPlayer.stopPlayer();
            }
          }

          break;
        case R.id.bottom_rigth_view: //单个，列表
          onClickBottomRight();
          break;
        case R.id.follow_back_read:
          exitRecordStudyMode();
          break;
      }
    }
  }


  /**
   * 切换字幕模式
   */
  private void onClickBottomLeft() {
    mWindowCenterLayout.setVisibility(View.VISIBLE);
    switchWindowCenterView(true);
  }

  /**
   * 选择顺序练习，单个练习
   */
  private void onClickBottomRight() {
    if (mCurrentIndex != 0) {
      mToReadFragmentListener.resetReadMode();
      if (mSinglePractice) {
        switchBottomRightView(false); // 列表
        Toast.makeText(this, R.string.spreak_switch_sequence_practice,
                Toast.LENGTH_SHORT).show();
      } else {
        switchBottomRightView(true);// 单个
        Toast.makeText(this, R.string.spreak_switch_sing_practice,
                Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Only in sequence practice: opens the record window and starts guided practice by playing
   * sentence 0.
   */
  private void startFollowReadStudy() {
    if (!mSinglePractice) {
      showRecordView(true);
      setFollowStudyData(FollowStudy.FOLLOW_PLAY, 0);
    }
  }

  /**
   * An index past the end finishes the session; with 5 sentences, index 5 > 4 exits. FOLLOW_PLAY
   * plays the sentence's segment. FOLLOW_RECORD records to lessonName-index.wav (for example
   * lesson1-2.wav), stores that path under the fragment's selected index and restarts the
   * one-second timer.
   */
  private void setFollowStudyData(FollowStudy mode, int index) {
    if (index > World.mExciseList.size() - 1) {
      mFollowStudyFinish = true;
      exitRecordStudyMode();
      return;
    }
    Content playItem = World.mExciseList.get(index);
    mToReadFragmentListener.onSelectClick(index);

    if (Content.getTeachSex(playItem.getTeachId())) {
    }

    if (mode == FollowStudy.FOLLOW_PLAY) {
      startAnimation(mFollowStudyAD); // 跟读指导选中音频动画
      playFollowOrder(index);
    } else if (mode == FollowStudy.FOLLOW_RECORD) {
      startAnimation(mFollowStudyAD);
      mRecordPath = FileOperator.getRecorderPath() + "/" + mLessonName
              + "-" + index + ".wav";
      Flog.d(TAG, "setFollowStudyData mRecordPath:" + mRecordPath);
      startRecoder(mRecordPath);
      addRecordMap(readFragment.getSelectIndex(), mRecordPath);

      if (mRecoderUITimer != null) {
        mRecoderUITimer.cancel();
        mRecoderUITimer = null;
      }

      mRecoderUITimer = new Timer();
      mRecoderUITimer.schedule(mRecoderUITimerTask, 0, 1000);
    }
  }

  /**
   * 字幕和语种两框的显示隐藏
   */
  private void switchWindowCenterView(boolean showCaptions) {
    if (showCaptions) {
      mSwitchCaptionsView.setVisibility(View.VISIBLE);
    } else {
      mSwitchCaptionsView.setVisibility(View.GONE);
    }
  }

  /**
   * 设置顺序练习和列表练习
   */
  private void switchBottomRightView(boolean single) {
    mNextIndex = 0;
    mSinglePractice = single;
  }

  public final int Check_Permission = 101;

  /**
   * Activity回调方法
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Flog.d(TAG, "onActivityResult resultCode:" + resultCode);
    if (REQUEST_CODE_CAPTIONS == requestCode) {
      if (mToReadFragmentListener != null) {
        mToReadFragmentListener.onItemModeClick(resultCode);
      }
    }
    if (requestCode == REQUEST_CODE_READ) {
      if (resultCode == 12) {
        setResult(12);
        finish();
      }
      if (resultCode == 13) {
        isShowRecordScore = true;
        readFragment.notifyAdapter();
      }
    }

  }

  /**
   * 单个句子播放
   */
  private void playSingle(int position) {
    if (World.mExciseList != null && !World.mExciseList.isEmpty()) {
      Content item = World.mExciseList.get(position);
      String startTime = item.getStartTime();
      String endTime = item.getEndTime();
      switchPlayIndex(position); // 立即刷新播放按钮
      mSelvirelPlayer.play(mIsbFilePath, getMsec(startTime),
              getMsec(endTime));
      LogUtil.e("bug复现 SpeakActivity播放音频地址:", mIsbFilePath);

      mSelvirelPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
          Flog.d(TAG, "mSelvirelPlayer onCompletion");
          switchPlayIndex(-1);
        }
      });

    }
  }

  /**
   * Fills the shared list from the fragment when it is empty, highlights the row and passes the
   * position to playAndOffsetNext along with the segment bounds.
   */
  private void playRecoderOrder(int position) {
    if (World.mExciseList == null || World.mExciseList.isEmpty()) {
      World.mExciseList = readFragment.getSpreakData();
    }
    Content item = World.mExciseList.get(position);

    String startTime = item.getStartTime();
    String endTime = item.getEndTime();

    mToReadFragmentListener.onSelectClick(position);
    int msecEndTime = getMsec(endTime);
    int msecStartTime = getMsec(startTime);
    mSelvirelPlayer.playAndOffsetNext(mIsbFilePath, msecStartTime, msecEndTime,
            position);
  }

  /**
   * Same segment playback as playRecoderOrder, but it returns silently on an empty list and does
   * not change the selection, because setFollowStudyData has already selected the row.
   */
  private void playFollowOrder(int position) {
    if (World.mExciseList == null || World.mExciseList.isEmpty()) {
      return;
    }

    Content item = World.mExciseList.get(position);

    String startTime = item.getStartTime();
    String endTime = item.getEndTime();

    int msecEndTime = getMsec(endTime);
    int msecStartTime = getMsec(startTime);
    mSelvirelPlayer.playAndOffsetNext(mIsbFilePath, msecStartTime, msecEndTime,
            position);
  }

  /**
   * Parses "minutes:seconds" with fractional seconds into whole milliseconds, truncating any
   * fraction. For example, "01:02.5" gives 60000 + 2500 = 62500, and "0:1.2345" gives 1234. Input
   * without a colon throws.
   */
  private int getMsec(String timeValue) {
    String[] times = timeValue.split(":");
    int min = Integer.parseInt(times[0]) * 60 * 1000;
    int msec = (int) (Double.parseDouble(times[1]) * 1000);
    return min + msec;
  }

  /**
   * Same parse as getMsec but keeps fractional milliseconds; "0:1.2345" gives 1234.5.
   */
  private Float getMsecFloat(String timeValue) {
    String[] times = timeValue.split(":");
    Float min = Float.parseFloat(times[0]) * 60 * 1000;
    Float msec = Float.parseFloat(times[1]) * 1000;
    return min + msec;
  }


  /**
   * mIsFinish is set so messages still queued for mHandler are ignored. The kernel frees the
   * lesson model and then the acoustic model. Clearing World.mExciseList and World.intent keeps
   * the next screen from reusing this lesson's shared state.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    mIsFinish = true;
    if (mSelvirelPlayer != null && mSelvirelPlayer.isPlaying()) {
      mSelvirelPlayer.stopPlayer();
    }
    stopRecoder();
    mRecordMap.clear();
    if (mSelvirelKernel != null) {
      String freeLm = mSelvirelKernel.SelvirelFreeLM();
      String freeAm = mSelvirelKernel.SelvirelFreeAM();

      Flog.d(TAG, "onDestroy freeAm:" + freeAm + " ,freeLm:" + freeLm);
    }
    stopAnimationAndTimer(mRecoderAD);
    stopAnimationAndTimer(mFollowStudyAD);
    World.mExciseList.clear();
    World.intent = null;
  }

  /**
   * Returns false so the click listener still fires. In single practice, lifting the finger while
   * the window is shown hides it and stops the recorder 800 ms later through mHandler.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (readFragment != null && mSinglePractice) {
      int action = event.getAction();
      Flog.d(TAG, "onTouch action:" + action);
      if (action == MotionEvent.ACTION_UP) {
        if (mWindowCenterLayout.getVisibility() == View.VISIBLE) {
          showRecordView(false);
          mHandler.sendEmptyMessageDelayed(DELAY_STOP_RECODER, 800);
        }
      }
    }
    return false;
  }

  /**
   * Showing the window fills the shared list from the fragment if it is empty and starts the
   * recording UI. Hiding it stops both animations and the timer.
   */
  private void showRecordView(boolean showRecord) {
    if (showRecord && (readFragment instanceof SpreakFollowReadFragment)) {
      mWindowCenterLayout.setVisibility(View.VISIBLE);
      switchWindowCenterView(false);
      if (World.mExciseList == null
              || World.mExciseList.size() == 0) {
        World.mExciseList = readFragment.getSpreakData();
      }
      showTouchView(mWindowCenterLayout);
    } else {
      stopAnimationAndTimer(mRecoderAD);
      stopAnimationAndTimer(mFollowStudyAD);
      mWindowCenterLayout.setVisibility(View.GONE);
    }
    Flog.d(TAG, "showRecordView showRecord:" + showRecord);
  }

  /**
   * Shows the 1-based position against the list size, so selected index 2 of 10 reads "3/10". It
   * picks the male image when getTeachSex is true, resets the timer text to 1'' with tag 1 and
   * starts a new one-second task for the selected index.
   */
  private void showTouchView(View touchRootView) {
    int currentIndex = readFragment.getSelectIndex();

    TextView readIndex = (TextView) touchRootView.findViewById(R.id.read_index_text);
    readIndex.setText(currentIndex + 1 + "/" + World.mExciseList.size());

    Content selectItem = World.mExciseList.get(currentIndex);

    TextView contentView = (TextView) touchRootView.findViewById(R.id.record_content_view);
    contentView.setText(selectItem.getEn());

    ImageView headIv = (ImageView) touchRootView.findViewById(R.id.content_head_view);
    headIv.setImageResource(Content.getTeachSex(selectItem.getTeachId()) ? R.drawable.teach_male
            : R.drawable.teach_female);

    ImageView recoderIv = (ImageView) touchRootView.findViewById(R.id.recorder_view);

    mRecoderAD = (AnimationDrawable) recoderIv.getBackground();
    startAnimation(mRecoderAD);
    mRecoderTimerText.setText("1''");
    mRecoderTimerText.setTag((long) 1);
    mRecoderUITimerTask = new RecoderUITimerTask(mRecoderTimerText, currentIndex);
    if (mRecoderUITimer != null) {
      mRecoderUITimer.cancel();
      mRecoderUITimer = null;
    }

    mRecoderUITimer = new Timer();
    mRecoderUITimer.schedule(mRecoderUITimerTask, 0, 1000);

  }

  /**
   * setOneShot(false) makes the animation loop until stopAnimation is called; an animation that is
   * already running is not restarted.
   */
  private void startAnimation(AnimationDrawable item) {
    if (item != null) {
      item.setOneShot(false);// true为执行一次
      if (!item.isRunning()) {
        item.start();
      }
    }
  }

  private void stopAnimation(AnimationDrawable item) {
    if (item != null && item.isRunning()) {
      item.stop();
    }
  }

  /**
   * Cancels the shared recording timer whichever animation is passed in.
   */
  private void stopAnimationAndTimer(AnimationDrawable item) {
    stopAnimation(item);
    if (mRecoderUITimer != null) {
      mRecoderUITimer.cancel();
      mRecoderUITimer = null;
    }
  }

  /**
   * Deletes any old file so every recording starts from an empty file. Exceptions are only logged,
   * so the caller cannot tell whether recording started.
   */
  private void startRecoder(String fileName) {
    try {
      File recoderFile = new File(fileName);
      if (recoderFile.exists()) {
        recoderFile.delete();
      }

      recoderFile.createNewFile();// 创建录音文件
      if (mExtAudioRecorder == null) {
        mExtAudioRecorder = ExtAudioRecorder.getInstance(false);
      }
      mExtAudioRecorder.setOutputFile(fileName);
      mExtAudioRecorder.prepare();
      mExtAudioRecorder.start();
    } catch (Exception e) {
      Flog.e(TAG, "startRecoder exception:" + e);
    }

  }

  /**
   * Nulling the recorder makes repeat calls do nothing, which lets onDestroy, the delayed stop
   * message and exitRecordStudyMode all call it.
   */
  private void stopRecoder() {
    if (mExtAudioRecorder != null) {
      mExtAudioRecorder.stop();
      mExtAudioRecorder.release();
      mExtAudioRecorder = null;
    }
  }

  /**
   * Back always stops playback. If the center window is open, the key is consumed to close it
   * instead of leaving the screen.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (mSelvirelPlayer != null) {
        mSelvirelPlayer.stop();
      }
      if (mWindowCenterLayout.getVisibility() == View.VISIBLE) {
        exitRecordStudyMode();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Closes the window, stops recording and the timer, and clears the retry state and the pending
   * score.
   */
  private void exitRecordStudyMode() {
    mWindowCenterLayout.setVisibility(View.GONE);
    stopRecoder();
    stopAnimationAndTimer(mFollowStudyAD);
    mRecorderErrorMap.clear();
    mPreFollowScore = null;

  }

  /**
   * Becomes true when ExciseActivity returns 13 and is never reset afterwards.
   */
  public boolean isShowRecordScore() {
    return isShowRecordScore;
  }

  private boolean isShowRecordScore = false;

  private void addRecordMap(Integer key, String value) {
    mRecordMap.put(key, value);
  }

  private String getRecordMapData(Integer key) {
    return mRecordMap.get(key);
  }

  /**
   * Static and holding the activity through WeakRefResultReceiver, so a pending download does not
   * keep a strong reference to the activity.
   */
  private static class SpreakPageIsbDataReceiver extends
          WeakRefResultReceiver<SpeakActivity> {

    public SpreakPageIsbDataReceiver(SpeakActivity reference,
                                     Handler handler) {
      super(reference, handler);
    }

    @Override
    protected void onResult(SpeakActivity reference, int resultCode,
                            Bundle resultData) {
      // Only an OK result updates the audio path; any other result leaves mIsbFilePath as it was.
      if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
        String result = resultData
                .getString("com.selvirel.activity.RESPONSE_RESULT");
        Flog.d(TAG, "requst isb onReceiveResult result:" + result);
        reference.setmIsbFilePath(FileDataUtil.parseIsbFile(result));
      }
    }

  }

  private static class SpreakPageLesDataReceiver extends
          WeakRefResultReceiver<SpeakActivity> {

    public SpreakPageLesDataReceiver(SpeakActivity reference,
                                     Handler handler) {
      super(reference, handler);
    }

    @Override
    protected void onResult(SpeakActivity reference, int resultCode,
                            Bundle resultData) {
      // The loading dialog is dismissed whatever the result. Only an OK result stores the lesson
      // path and loads the model into the kernel.
      reference.dismissInitDialog();
      if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
        String result = resultData
                .getString("com.selvirel.activity.RESPONSE_RESULT");
        Flog.d(TAG, "requst les onReceiveResult result:" + result);

        reference.setmLesFilePath(result);
        String loadLmResult = reference.mSelvirelKernel.SelvirelLoadLM(
                reference.mLesFilePath, KEY);
        Flog.d(TAG, "requstLes loadLmResult:" + loadLmResult);
      }
    }

  }

  /**
   * Runs on the Timer's thread and only reads the text's tag and posts it with the sentence index,
   * so the TextView update happens in mHandler on the main thread.
   */
  class RecoderUITimerTask extends TimerTask {

    private final TextView recoderTimerText;
    private final int selectIndex;

    public RecoderUITimerTask(TextView timerText, int index) {
      this.recoderTimerText = timerText;
      this.selectIndex = index;
    }

    @Override
    public void run() {
      Message message = new Message();
      message.what = RECODER_UI_TIMES;
      message.obj = recoderTimerText.getTag();
      message.arg1 = selectIndex;
      Flog.d(TAG, "UI obj:" + message.obj);
      mHandler.sendMessage(message);
    }

  }

}
