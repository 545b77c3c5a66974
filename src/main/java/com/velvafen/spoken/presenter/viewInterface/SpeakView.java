/*
 * Callbacks to show a toast or start an activity for a lesson.
 */
package com.velvafen.spoken.presenter.viewInterface;

import com.selvirel.entity.UiLessonResponse;

public interface SpeakView {

    void showToast(String s);

    void startSpreakActivity(UiLessonResponse response,boolean isFinished);
}
