/*
 * Shows the user's past homework scores in a pull-to-refresh list, backed by
 * HistoryScorePresenter, which calls back through the HistoryScoreView methods. Page 1 is
 * requested on create and again on every pull. Tapping redo on a lesson checks permissions, fills
 * the shared World fields with a one-lesson detail and starts SpeakActivity for a result. The same
 * tap then always asks the presenter for the lesson's class info, and startSpreakActivity copies
 * its id and title into World.mClickItem. The star-rate callback opens StarRateActivity for a work
 * id.
 */
package com.velvafen.spoken.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.adapter.HistoryScoreAdapter;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.HistoryBean;
import com.velvafen.spoken.bean.Lesson;
import com.velvafen.spoken.bean.LessonDetailBean;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.velvafen.spoken.presenter.HistoryScorePresenter;
import com.velvafen.spoken.presenter.viewInterface.HistoryScoreView;
import com.velvafen.spoken.utils.PermissionManager;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.utils.World;
import com.velvafen.spoken.view.AutoLoadListView;
import com.selvirel.activity.SpeakActivity;
import com.selvirel.entity.UiLessonResponse;

import java.util.List;

public class HistoryScoreActivity extends BaseActivity implements HistoryScoreView, SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener, HistoryScoreAdapter.OnReWorkClickedListener {


  public static final String COURSE_NAME = "COURSE_NAME";
  /**
   * Request code that tags the SpeakActivity launch in onReWorkClicked.
   */
  private final int REQUEST_CODE_READ = 3;
  @Bind(R.id.history_SwipeRefresh) SwipeRefreshLayout mSwipeRefresh;
  @Bind(R.id.history_listView) AutoLoadListView mListView;
  HistoryScoreAdapter mAdapter;
  HistoryScorePresenter mPresenter;

  @Bind(R.id.tv_title) TextView tv_title;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.history_score_activity);
    ButterKnife.bind(this);
    setStatusBarBackGroundColor(R.color.common_green);
    mPresenter = new HistoryScorePresenter(this);
    initView();
    initData();
  }

  private void initView() {
    tv_title.setText("历史作业成绩");
    DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
    // Users whose stored school matches this name get the shorter title; with no stored user the
    // default title stays.
    if (userInfo != null && "北京市少年宫".equals(userInfo.school)) {
      tv_title.setText("历史成绩");
    }
    mAdapter = new HistoryScoreAdapter(this, this);
    mPresenter = new HistoryScorePresenter(this);
    mListView.setAdapter(mAdapter);
    mSwipeRefresh.setOnRefreshListener(this);
    mListView.setNoJoinPageCount(0);
    mListView.setPageSize(10);
    mListView.setOnItemClickListener(this);
  }

  @Override protected void initData() {
    // Same call as onRefresh, so the first load and a pull-to-refresh send the same request for
    // page 1.
    mPresenter.requestHistoryWorkList(1, false);
  }

  @OnClick(R.id.rl_back) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_back:
        finish();
        break;
    }
  }

  @Override public void onRefresh() {
    mPresenter.requestHistoryWorkList(1, false);
  }

  @Override public void showRefreshBar() {
    // Posting queues the call on the view's UI thread instead of running it at once.
    mSwipeRefresh.post(new Runnable() {
      @Override public void run() {
        mSwipeRefresh.setRefreshing(true);
      }
    });
  }

  private Handler handler = new Handler();

  @Override public void stopRefreshBar() {
    // Hiding is delayed by 1000 ms, so the spinner stays up that long after the presenter reports
    // it is done, even for a fast response.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        mSwipeRefresh.setRefreshing(false);
      }
    }, 1000);
  }

  @Override public void renderPageByData(List<HistoryBean> pageBean) {
    // A null or empty page leaves the rows already in the adapter in place instead of clearing the
    // list.
    if (pageBean != null && pageBean.size() > 0) {
      mAdapter.setData(pageBean);
    }
  }

  /**
   * Row taps do nothing here; the actions come through the adapter's redo and star-rate callbacks.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

  @Override public void onReWorkClicked(Lesson lesson) {
    String[] permissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO
    };
    // Asks for storage and recording permissions with request code Check_Permission; on false
    // nothing is launched from this tap.
    boolean havePermission =
        PermissionManager.activityPermission(this, permissions, Check_Permission);
    if (havePermission) {
      // SpeakActivity, ExciseActivity and ShowScoreResultActivity read the lesson and its homework
      // from the shared World fields, so they must be filled before the intent starts. Fresh
      // objects, holding just this lesson, leave a detail opened before untouched and offer no
      // next lesson, which nothing on this path could load.
      World.item = new LessonDetailListBean();
      World.mData = new LessonDetailBean();
      World.mData.mLessonList.add(World.item);
      World.item.lessonid = lesson.lessonid;
      World.item.lessonname = lesson.lessonname;
      // The counts are turned into strings by concatenation because the detail beans store them as
      // text.
      World.item.passedcount = "" + lesson.passedcount;
      World.mData.passcount = "" + lesson.passCount;
      // Scans every adapter row for the homework whose lesson list contains this lesson, which
      // depends on Lesson.equals. If several rows match, the last one's workid and passscore win.
      // If none match, the new bean's defaults stay.
      for (int i = 0; i < mAdapter.getCount(); i++) {
        if (mAdapter.getItem(i).mLessonList.contains(lesson)) {
          World.mData.workid = mAdapter.getItem(i).workid;
          World.mData.passscore = mAdapter.getItem(i).passscore;
        }
      }
      Intent intent = new Intent(this, SpeakActivity.class);
      startActivityForResult(intent, REQUEST_CODE_READ);
    }
    // Runs whether or not the permission check passed and SpeakActivity was started.
    mPresenter.getClassInfo(lesson.lessonid);
  }

  /**
   * The lesson's files message: the lesson the score is submitted for.
   */
  @Override public void startSpreakActivity(UiLessonResponse spreakItem) {
    // Only the id and name are set; World.mClickItem is not replaced, so its other fields keep
    // whatever an earlier screen put there.
    World.mClickItem.setId(spreakItem.getLessonId());
    World.mClickItem.setName(spreakItem.getTitle());
  }

  @Override public void onStarRateClicked(String workId) {
    Intent intent = new Intent(this, StarRateActivity.class);
    // The work id goes under the extra key "workid", the same key LessonDetailActivity uses for
    // StarRateActivity.
    intent.putExtra("workid",workId);
    startActivity(intent);
  }
}
