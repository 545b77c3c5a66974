package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.LessonDetailBean;
import com.selvirel.entity.UiLessonResponse;

/**
 * Lesson Item click View show
 */
public interface LessonDetailView {

    /**
     * render Page By Data
     * */
    void renderPageByData(LessonDetailBean bean);

    /**
     * isFinished is passed to the implementation together with the lesson response.
     */
    void startSpreakActivity(UiLessonResponse response,boolean isFinished);
}
