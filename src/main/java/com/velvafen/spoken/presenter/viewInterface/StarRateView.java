/*
 * Callbacks for a refreshable StarRateBean list: start and stop the refresh indicator, render the
 * items, and end loading through stopLoad.
 */
package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.StarRateBean;

import java.util.List;

public interface StarRateView {
    /**
     * 显示刷新条
     * */
    void showRefreshBar();
    /**
     * 停止刷新
     */
    void stopRefreshBar();
    /**
     * RecyclerView的item展示
     * */
    void renderPageByData(List<StarRateBean>  list);

    void stopLoad();
}
