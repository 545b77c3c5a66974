/*
 * Callbacks from a presenter to the history score screen: show or stop the refresh indicator, fill
 * the list with HistoryBean items, and start an activity for a UiLessonResponse.
 */
package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.HistoryBean;
import com.selvirel.entity.UiLessonResponse;

import java.util.List;

public interface HistoryScoreView {

    void startSpreakActivity(UiLessonResponse response);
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
    void renderPageByData(List<HistoryBean> list);

}
