/*
 * Screen callbacks for showing a total score text and a toast message.
 */
package com.velvafen.spoken.presenter.viewInterface;

public interface ExciseView {
    /**
     * 题目总分显示
     * */
    void showScoreResult(String s);
    /**
     *显示通知
     */
    void showToast(String s);
}
