package com.velvafen.spoken.presenter.viewInterface;

/**
 * lessonDetail ListView show  Content
 * */
public interface LessonDetailListView {

    /**
     * Declares only refresh bar control, with no method for rendering data.
     */
    void showRefreshBar();

    void stopRefreshBar();
}
