/*
 * Shows a class ranking list for the work whose id arrives in the "workid" intent extra. The
 * presenter loads the ranking and calls back through the StarRateView methods: renderPageByData
 * hands the rows to the adapter, and showRefreshBar and stopRefreshBar drive the swipe-refresh
 * spinner. A pull to refresh repeats exactly the request made on first load. onCreate orders the
 * steps so that views are bound before initView and initData use them.
 */
package com.velvafen.spoken.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.R;
import com.velvafen.spoken.adapter.StarRateAdapter;
import com.velvafen.spoken.bean.StarRateBean;
import com.velvafen.spoken.presenter.StarRatePresenter;
import com.velvafen.spoken.presenter.viewInterface.StarRateView;
import com.velvafen.spoken.view.AutoLoadListView;

import java.util.List;

public class StarRateActivity extends BaseActivity implements StarRateView, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.star_SwipeRefresh)
    SwipeRefreshLayout mSwipeRefresh;

    @Bind(R.id.star_listView)
    AutoLoadListView mListView;

    @Bind(R.id.tv_title)
    TextView tv_title;

    StarRateAdapter mAdapter = null;
    StarRatePresenter mPresenter;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_rate_activity);
        // Binding must follow setContentView so the ids exist, and precede initView, which reads
        // the bound fields.
        ButterKnife.bind(this);
        setStatusBarBackGroundColor(R.color.common_green);
        mPresenter = new StarRatePresenter(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // A missing extra gives null, which is passed to the presenter unchanged.
        String workid = getIntent().getStringExtra("workid");
        mPresenter.getRankInfo(workid);
    }

    private void initView() {
        tv_title.setText("班级风云榜");
        mAdapter = new StarRateAdapter(this);
        mPresenter = new StarRatePresenter(this);

        mListView.setAdapter(mAdapter);
        mSwipeRefresh.setOnRefreshListener(this);
        mListView.setNoJoinPageCount(0);
        mListView.setPageSize(10);
    }

    @OnClick({R.id.rl_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the whole ranking for the same work id instead of fetching a further
        // page.
        String workid = getIntent().getStringExtra("workid");
        mPresenter.getRankInfo(workid);
    }

    @Override
    public void renderPageByData(List<StarRateBean> result) {
        // Each result goes straight to the adapter; no page position is kept here.
        mAdapter.setData(result);
    }

    @Override
    public void stopLoad() {
    }

    @Override
    public void showRefreshBar() {
        // Posting queues the change on the view's message queue, so it runs after pending layout
        // instead of inside this call.
        mSwipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public void stopRefreshBar() {
        // The spinner is hidden 1000 ms after this call, so even an instant response leaves it
        // visible for a second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }
}
