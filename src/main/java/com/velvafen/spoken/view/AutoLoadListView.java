package com.velvafen.spoken.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that calls IonLoadMore when scrolling stops on the last row and the last page loaded
 * was full.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    public AutoLoadListView(Context context) {
        super(context);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int PAGE_SIZE = 10; // 每页显示多少 默认10条
    private boolean canLoadMore = false;
    private int noJoinPageCount = 0; //不参与分页的页面数目 例如 添加多少个Header


    /**
     * Also adds a footer with a progress bar. Each call adds one more footer, so call this
     * overload once.
     */
    public void setOnLoadMoreListener(IonLoadMore loadListener, Context context) {
        this.onLoadMore = loadListener;
        this.setOnScrollListener(this);
        this.setHeaderDividersEnabled(true);
        //设置进度条
        LinearLayout layout_loading = new LinearLayout(context);
        layout_loading.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout_loading.setLayoutParams(params);
        progressBar = new ProgressBar(context);
        layout_loading.addView(progressBar);
        this.addFooterView(layout_loading);
    }

    /**
     * Registers this view as its own scroll listener. onScrollStateChanged is only called after
     * one of these setters has run, and that setter also sets onLoadMore.
     */
    public void setOnLoadMoreListener(IonLoadMore loadListener) {
        this.onLoadMore = loadListener;
        this.setOnScrollListener(this);
    }

    /**
     * Set 不参与到分页的数量
     *
     * @param count
     */
    public void setNoJoinPageCount(int count) {
        noJoinPageCount = count;
    }

    /**
     * 设置每页数量
     *
     * @param count
     */
    public void setPageSize(int count) {
        PAGE_SIZE = count;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Checked only when scrolling settles, so a fling fires at most one request, at its
            // end.
            int lastPos = listView.getLastVisiblePosition();
            int count = listView.getCount();
            //触发加载更多
            if (lastPos == count - 1 && canLoadMore()) {
                onLoadMore.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private ProgressBar progressBar;
    private IonLoadMore onLoadMore;


    public interface IonLoadMore {
        public void onLoadMore();
    }

    /**
     * 是否可以加载数据
     *
     * @return
     */
    public boolean canLoadMore() {
        // True only when the rows minus the footers and noJoinPageCount are a positive multiple of
        // PAGE_SIZE, that is, the last page came back full. With size 10 and 1 header, 21 rows
        // gives 20, so true; 25 rows gives 24, so false. PAGE_SIZE must not be 0, or the modulo
        // throws ArithmeticException.
        int count = getCount() - getFooterViewsCount() - noJoinPageCount;
        return count > 0 && count % PAGE_SIZE == 0 ? true : false;
    }
}
