/*
 * Shows one homework assignment: its end date, the pass score drawn as stars, the pass count, the
 * class completion rate, the days left, and its lessons as pages in a ViewPager with a dot
 * indicator. The work id comes from the "bean" intent extra, and LessonDetailPresenter loads the
 * detail and passes it back to renderPageByData. Tapping a lesson stores it, the reused click
 * entity and the detail in World, then starts SpeakActivity for a result. A successful result is
 * split into scores, stored in the lesson content provider and submitted through the presenter.
 * EventBus events trigger a reload or a lesson info request; the activity registers in onCreate
 * and unregisters in onDestroy.
 */
package com.velvafen.spoken.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.adapter.LessonDetailAdapter;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.HomeWorkItemBean;
import com.velvafen.spoken.bean.LessonDetailBean;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.velvafen.spoken.bean.event.RefreshClassDetailBean;
import com.velvafen.spoken.bean.event.RequestSingleTextMsg;
import com.velvafen.spoken.bean.event.YHScoreToStars;
import com.velvafen.spoken.databinding.LessonDetailActivityBinding;
import com.velvafen.spoken.presenter.LessonDetailPresenter;
import com.velvafen.spoken.presenter.viewInterface.LessonDetailView;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.utils.World;
import com.velvafen.spoken.view.ViewPagerIndicator;
import com.selvirel.activity.SpeakActivity;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.selvirel.entity.UiLessonResponse;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.XmlParseUtil;
import com.tmall.ultraviewpager.UltraViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LessonDetailActivity extends BaseActivity
    implements LessonDetailView, LessonDetailAdapter.OnLessonClickListener {
  @Bind(R.id.tv_title) TextView tv_title;
  @Bind(R.id.tv_lesson_text01) TextView tv_lesson_text01;
  @Bind(R.id.rl_right_text) RelativeLayout rl_right_text;
  @Bind(R.id.page_indicator) ViewPagerIndicator pagerIndicator;
  @Bind(R.id.viewpager) ViewPager ultraViewPager;
  /**
   * Formats the end date as year.month.day in the device's default locale and time zone.
   */
  SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
  public static final String COURSE_NAME = "COURSE_NAME";
  /**
   * Request code that tags the SpeakActivity launch in onLessonClicked.
   */
  private final int REQUEST_CODE_READ = 3;
  LessonDetailAdapter mAdapter;
  LessonDetailPresenter mPresenter;
  LessonDetailActivityBinding binding;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding =
        DataBindingUtil.setContentView(LessonDetailActivity.this, R.layout.lesson_detail_activity);
    // The views exist only once setContentView has inflated the layout, so ButterKnife must bind
    // after it.
    ButterKnife.bind(this);
    // Registered before initData sends its first request, so refresh events can already be
    // handled; onDestroy unregisters it.
    EventBus.getDefault().register(this);
    setStatusBarBackGroundColor(R.color.common_green);
    mPresenter = new LessonDetailPresenter(this);
    initView();
    initData();
  }

  private void initView() {
    tv_title.setText("作业详情");
    rl_right_text.setVisibility(View.VISIBLE);
    // An empty adapter gives the indicator a pager to attach to; renderPageByData later swaps in a
    // filled one.
    mAdapter = new LessonDetailAdapter(false, this);
    ultraViewPager.setAdapter(mAdapter);
    pagerIndicator.setViewPager(ultraViewPager);
    pagerIndicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
        .setFocusResId(R.mipmap.point_choose2x)
        .setNormalResId(R.mipmap.point_unchoosen2x)
        .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
            .getDisplayMetrics()));
    pagerIndicator.setGravity(Gravity.CENTER);

    //如果是少年宫，则改变提醒的文字
    DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
    if (userInfo != null && "北京市少年宫".equals(userInfo.school)) {
      tv_lesson_text01.setText("老师提醒语:请大家积极参加比赛，争取好的名次");
    }
  }

  /**
   * The annotation sets no thread mode, so this runs on the thread that posts the event. An event
   * whose flag is false is ignored.
   */
  @Subscribe public void onEventMainThread(RefreshClassDetailBean detailBean) {
    if (detailBean != null && detailBean.needRefresh) {
      initData();
    }
  }

  @Override protected void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      // Only the work id and the course name are read from the serialized bean; with no bean
      // nothing is requested and the default title stays.
      HomeWorkItemBean bean = (HomeWorkItemBean) intent.getSerializableExtra("bean");
      if (bean != null) {
        mPresenter.requestWorkInfo(bean.workid);
        tv_title.setText(bean.coursename);
      }
    }
  }

  @OnClick({ R.id.rl_back, R.id.tv_star_rate,R.id.rL_left,R.id.rL_right})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_back:
        finish();
        break;
      case R.id.tv_star_rate:
        Intent intent = new Intent(this, StarRateActivity.class);
        // Uses the work id of the last rendered detail; before the first render it is whatever a
        // new LessonDetailBean holds.
        intent.putExtra("workid",mData.workid);
        startActivity(intent);
        break;
      case R.id.rL_left:
        int leftPos=ultraViewPager.getCurrentItem();
        // Stops at the first page: from position 0 nothing moves.
        if(leftPos!=0){
          leftPos--;
          ultraViewPager.setCurrentItem(leftPos);
        }
        break;
      case R.id.rL_right:
        int size=mAdapter.getCount();
        int rightPos=ultraViewPager.getCurrentItem();
        rightPos++;
        // Moves one page right unless already on the last; with 4 pages, from position 3 rightPos
        // becomes 4, which equals size, so nothing happens.
        if(rightPos!=size){
          ultraViewPager.setCurrentItem(rightPos);
        }
        break;
    }
  }

  /**
   * Last detail received from the presenter. It is shared as World.mData when a lesson opens and
   * supplies the workid for score submission and star rating.
   */
  LessonDetailBean mData = new LessonDetailBean();

  @Override public void renderPageByData(LessonDetailBean data) {
    // A null detail keeps the previous mData, so the screen is redrawn with the old values.
    if (data != null) mData = data;
    // endtime holds seconds, and appending "000" as text turns it into milliseconds; for example
    // "1500000000" becomes 1500000000000.
    binding.tvEndTime.setText(":  " + formatter.format(new Date(
        Long.valueOf(mData.endtime + "000"))));
    showScore(mData.passscore, R.id.tv_qualified_score);
    binding.tvQualifiedCount.setText(":  " + mData.passcount);

    // Completion is completed over total, truncated to a whole percent: 7 of 9 gives 0.777…, shown
    // as 77%. A total of 0 leaves the text unchanged.
    Double total = Double.valueOf(mData.classnum);
    Double comCount = Double.valueOf(mData.classcompletedcount);

    if (total != 0) {
      double rate = comCount / total;
      int valueRate = (int) (rate * 100);
      binding.tvCompleteRate.setText(":  " + valueRate + "%");
    }
    if (!TextUtils.isEmpty(mData.endtime)) {
      long endTime =Long.valueOf(mData.endtime + "000");
      long nowTime =System.currentTimeMillis();
      long value =endTime -nowTime;
      if(value>0){
        // Whole days left, truncated, so 36 hours shows 1. A deadline already past leaves the text
        // unchanged.
        long dayTime =value/(24*60*60*1000);
        binding.tvDayCount.setText(""+(int) dayTime);
      }
    }
    // A new adapter is set instead of updating the old one, so the pager rebuilds every page from
    // mLessonList.
    mAdapter = new LessonDetailAdapter(false, this);
    mAdapter.setData(mData.mLessonList);
    ultraViewPager.setAdapter(mAdapter);
  }

  /**
   * Passes the score string, the view group found by the given id and this activity to a
   * YHScoreToStars, then calls showStars on it.
   */
  public void showScore(String scoreStr, @IdRes int id) {
    ViewGroup group = (ViewGroup) findViewById(id);
    YHScoreToStars yhScoreToStars = new YHScoreToStars();
    yhScoreToStars.scoreStr = scoreStr;
    yhScoreToStars.group = group;
    yhScoreToStars.activity = this;
    yhScoreToStars.showStars();
  }

  /**
   * With isEvent false, only World's click entity and detail are updated; with true, the parsed
   * lesson is posted on the EventBus for any subscriber of UiLessonResponse.
   */
  @Override public void startSpreakActivity(UiLessonResponse spreakItem, boolean isEvent) {
    if (!isEvent) {
      World.mClickItem = mClickItem;
      World.mData = mData;
    } else {
      EventBus.getDefault().post(spreakItem);
    }
  }

  @Override public void onLessonClicked(LessonDetailListBean item, int position) {
    // World.item, World.mClickItem and World.mData are all set before the intent starts. The
    // single mClickItem is reused, so each tap overwrites its id, name and score.
    World.item = item;
    mClickItem.setId(World.item.lessonid);
    mClickItem.setName(World.item.lessonname);
    mClickItem.setScore(World.item.passedsumscore);
    World.mClickItem = mClickItem;
    World.mData = mData;
    Intent intent = new Intent(this, SpeakActivity.class);
    startActivityForResult(intent, REQUEST_CODE_READ);
  }

  /**
   * World.item must already be set, as onLessonClicked does, because its id, name and score are
   * copied into mClickItem before the request.
   */
  private void requestSingleTextData(boolean needBroadcast) {
    mClickItem.setId(World.item.lessonid);
    mClickItem.setName(World.item.lessonname);
    mClickItem.setScore(World.item.passedsumscore);
    mPresenter.getClassInfo(World.item.lessonid, needBroadcast);
  }

  /**
   * Another screen can post this event to ask for the current lesson's class info, with
   * broadcasting turned on.
   */
  @Subscribe public void onEventMainThread(RequestSingleTextMsg event) {
    if (event != null && event.needRequest) {
      requestSingleTextData(true);
    }
  }

  /**
   * Requests the lesson's data for the given item's id; RequestSingleClassReceiver gets the saved
   * file path and hands it to parseFileAndToSpreakPage.
   */
  private void requestSingleClass(SpreakLessonItemEntity item) {
    String baseURL = "http://homework.example/mbservice.php?ac=lesson&op=msg&f=mobile";
    SelviRelRequestHelper.requestSpreakItemData(this,
        baseURL,
        item.getId(),
        new RequestSingleClassReceiver(this, new Handler()));
  }

  /**
   * The one click entity reused for every lesson; saveOpen, saveScore and the score submission all
   * read its id.
   */
  SpreakLessonItemEntity mClickItem = new SpreakLessonItemEntity();

  /**
   * A file that fails to parse is only logged. Otherwise the lesson is marked open in the database
   * before World is updated.
   */
  private void parseFileAndToSpreakPage(String filePath) {
    UiLessonResponse spreakLessonItem = XmlParseUtil.getUiLessonResponseXML(this, filePath);
    if (spreakLessonItem == null) {
      Flog.d(TAG, "get spreakLessonItem is null");
    } else {
      saveOpen(mClickItem);
      startSpreakActivity(spreakLessonItem, false);
    }
  }

  /**
   * Writes the lesson's row keyed by lesson_file_id: the query checks whether a row exists, then
   * the same values are either updated or inserted.
   */
  private void saveOpen(SpreakLessonItemEntity item) {
    if (item == null) return;
    ContentResolver resolver = getContentResolver();
    String selection = DbColumns.LessonColumns.lesson_file_id;

    Cursor c = null;
    try {
      ContentValues values = new ContentValues(5);
      values.put(DbColumns.LessonColumns.belong_to_pkg_title, "");
      values.put(DbColumns.LessonColumns.lesson_title, item.getName());
      values.put(DbColumns.LessonColumns.lesson_is_open, "1");
      values.put(DbColumns.LessonColumns.lesson_file_id, item.getId());
      values.put(DbColumns.LessonColumns.lesson_type, false);
      String sortOrder = "_id desc";
      c = resolver.query(DbColumns.LESSON_URI,
          null,
          selection,
          new String[] { item.getId() },
          sortOrder);
      // A null cursor skips both update and insert, so nothing is written.
      if (c != null) {
        if (c.moveToNext()) {
          resolver.update(DbColumns.LESSON_URI,
              values,
              selection,
              new String[] { item.getId() });
        } else {
          Uri result = resolver.insert(DbColumns.LESSON_URI, values);
          Flog.d(TAG, "insert result=" + result);
        }
      }
    } finally {
      // The cursor is closed even when the query or a write throws.
      if (c != null) c.close();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Flog.d(TAG, "onActivityResult resultCode:" + resultCode);
    // follow_score holds space-separated values, and the submission reads indices 0 to 4, so it
    // must hold at least five parts. For "85 90 80 75 88", "85" is saved locally and all five are
    // sent.
    if (resultCode == RESULT_OK) {
      AndroidUtil.toast(this, R.string.tip_upload_score_loading);
      Bundle bundle = data.getExtras();
      String value = bundle.getString("follow_score");
      String[] scoreArr = value.split(" ");
      if (scoreArr != null && scoreArr.length >= 1) {
        value = scoreArr[0];
        SpreakLessonItemEntity saveItem = mClickItem;
        saveScore(saveItem, value);

        // Fixed at false, so the second argument is always 1.
        boolean isReHomeWork = false;
        mPresenter.submitScoreAction(saveItem.getId(),
            isReHomeWork ? 2 : 1,
            2,
            mData.workid,
            scoreArr[0],
            scoreArr[1],
            "",
            scoreArr[2],
            scoreArr[3],
            scoreArr[4]);
      }
    }
    // Result code 12 from the launched screen closes this one as well.
    if (resultCode == 12) {
      finish();
    }
  }

  /**
   * Same update-or-insert as saveOpen, but writing only the file id and the score; an empty score
   * returns before any query.
   */
  private void saveScore(SpreakLessonItemEntity curItem, String value) {
    if (curItem == null || TextUtils.isEmpty(value)) return;
    String selection = DbColumns.LessonColumns.lesson_file_id;
    Cursor c = null;
    try {
      ContentResolver resolver = getContentResolver();
      ContentValues values = new ContentValues(2);
      values.put(DbColumns.LessonColumns.lesson_file_id, curItem.getId());
      if (!TextUtils.isEmpty(value)) {
        values.put(DbColumns.LessonColumns.lesson_score, value);
      }
      String sortOrder = "_id desc";
      c = resolver.query(DbColumns.LESSON_URI,
          null,
          selection,
          new String[] { curItem.getId() },
          sortOrder);
      if (c != null) {
        if (c.moveToNext()) {
          resolver.update(DbColumns.LESSON_URI,
              values,
              selection,
              new String[] { curItem.getId() });
        } else {
          Uri result = resolver.insert(DbColumns.LESSON_URI, values);
          Flog.d(TAG, "insert result=" + result);
        }
      }
    } finally {
      if (c != null) c.close();
    }
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * On a successful response it extracts the CDATA text and logs it; other result codes are
   * ignored.
   */
  private static class UploadSpreakPracticeScoreReceiver
      extends WeakRefResultReceiver<LessonDetailActivity> {

    public UploadSpreakPracticeScoreReceiver(LessonDetailActivity reference, Handler handler) {
      super(reference, handler);
    }

    @Override protected void onResult(LessonDetailActivity reference,
        int resultCode,
        Bundle resultData) {
      if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {//network success
        String data = resultData.getString(BackstageLogic.RESPONSE_RESULT);
        String cData = NetworkUtil.getNetworkCdata(data);
        Flog.d("UploadSpreakPracticeSecoreReceiver", "uploadReadSecore cData:" + cData);
      }
    }
  }

  /**
   * On success it passes the saved file path to parseFileAndToSpreakPage on the activity it was
   * built with; other result codes are dropped.
   */
  private static class RequestSingleClassReceiver
      extends WeakRefResultReceiver<LessonDetailActivity> {

    public RequestSingleClassReceiver(LessonDetailActivity reference, Handler handler) {
      super(reference, handler);
    }

    @Override protected void onResult(LessonDetailActivity reference,
        int resultCode,
        Bundle resultData) {
      if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {//network success
        String filePath = resultData.getString(BackstageLogic.RESPONSE_SAVE_PATH);
        reference.parseFileAndToSpreakPage(filePath);
      }
    }
  }
}
