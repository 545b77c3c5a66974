/*
 * Callbacks that tell the screen a logout or avatar update succeeded.
 */
package com.velvafen.spoken.presenter.viewInterface;

public interface CountSetView {
    /**
     * 退出登录成功
     */
    void logOutSuccess();

    /**
     *更改头像成功
     */
   void updateHeadSuccess();
}
