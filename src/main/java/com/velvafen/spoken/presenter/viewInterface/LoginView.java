package com.velvafen.spoken.presenter.viewInterface;

/**
 * Login screen callbacks: toasts, a loading view with a message, and login success.
 */
public interface LoginView {
    /**
     * 通知
     */
    void showToast(String s);
    /**
     * show loading view and current msg
     * */
    void showLoading(String msg);
    /**
     * hide loading view
     * */
    void hideLoading();
    /**
     * on login success
     * */
    void loginSuccess();
}
