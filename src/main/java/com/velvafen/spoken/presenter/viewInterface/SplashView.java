package com.velvafen.spoken.presenter.viewInterface;

/**
 * SplashScreen View
 * */
public interface SplashView {
    /**
     * 跳转到主页面
     */
    void skipToMainPage();

}
