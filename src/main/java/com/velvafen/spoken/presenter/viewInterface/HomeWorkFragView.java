/*
 * Callbacks through which homework data reaches a fragment: a HomeWorkItemBean list for the
 * ViewPager, a TermWorkInfo for the term list, and a DaDaUser for switching the page from local
 * data.
 */
package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.HomeWorkItemBean;
import com.velvafen.spoken.bean.TermWorkInfo;

import java.util.List;

public interface HomeWorkFragView {
    /**
     * render Viewpager data
     */
    void renderViewPagerData(List<HomeWorkItemBean> list);

    /**
     * render  term listview
     */
    void renderTermInfo(TermWorkInfo info);

    /**
     * 本地切换View
     * */
    void renderPageByLocalData(DaDaUser user);
}
