/*
 * Shows the lesson list for one lesson passed in as a serialized bean. It binds views, sets the
 * title from the bean and configures a paged list with its adapter. It then reads lesson items
 * from a cached XML file if one exists, or asks the presenter to fetch the class info. As the
 * presenter's view, it turns refresh callbacks into the swipe spinner's state and forwards resume
 * and pause to the presenter.
 */
package com.velvafen.spoken.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.R;
import com.velvafen.spoken.adapter.LessonDetailListAdapter;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.velvafen.spoken.presenter.LessonDetailListPresenter;
import com.velvafen.spoken.presenter.viewInterface.LessonDetailListView;
import com.velvafen.spoken.utils.previously.FileOperator;
import com.velvafen.spoken.utils.previously.XmlParseUtil;
import com.velvafen.spoken.view.AutoLoadListView;

import java.util.List;

public class LessonDetailListActivity extends BaseActivity implements LessonDetailListView,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    LessonDetailListPresenter mPresenter;
    @Bind(R.id.lessonList_SwipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;
    @Bind(R.id.lessonList_listView)
    AutoLoadListView mListView;
    LessonDetailListAdapter mAdapter;
    @Bind(R.id.tv_title)
    TextView tv_title;
    private Handler handler = new Handler();
    LessonDetailListBean listBean = new LessonDetailListBean();
    private List<SpreakLessonItemEntity> mLessonList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_detail_list_activity);
        // Binding must follow setContentView, since the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setStatusBarBackGroundColor(R.color.common_green);
        mPresenter = new LessonDetailListPresenter(this);
        // Without a bean extra, listBean keeps the empty instance created at field initialization,
        // so initView and initData still have an object to read.
        if (getIntent() != null && getIntent().getSerializableExtra("bean") != null) {
            listBean = (LessonDetailListBean) getIntent().getSerializableExtra("bean");
        }
        initView();
        initData();
    }

    private void initView() {
        tv_title.setText(listBean.lessonname + "");
        mAdapter = new LessonDetailListAdapter(this);
        mPresenter = new LessonDetailListPresenter(this);
        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        mListView.setNoJoinPageCount(0);
        mListView.setPageSize(10);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Use the locally cached course XML if present, otherwise ask the server
        String folder = FileOperator.getCoursePath();
        // For a lesson id of 12 this builds the course folder path followed by /12.xml.
        String name = folder + "/" + listBean.lessonid + ".xml";
        boolean isExist = FileOperator.adjustFileExists(name);
        if (isExist) {
            mLessonList = XmlParseUtil.getSpreakLessonItemXML(this, name);
        } else {
            mPresenter.getClassInfo(listBean.lessonid);
        }
    }

    @OnClick({R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Presenter resume and pause mirror the activity's lifecycle, so its work follows whether
        // the screen is in front.
        mPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page rather than loading the next one.
        mPresenter.requestLessonDetailList(1, false);
    }

    @Override
    public void showRefreshBar() {
        // Posting runs setRefreshing on the UI thread after the view's pending work, rather than
        // immediately.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public void stopRefreshBar() {
        // The spinner is hidden 1000 ms after the presenter reports completion, not at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
