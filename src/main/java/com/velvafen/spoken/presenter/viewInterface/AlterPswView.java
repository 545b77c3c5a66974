package com.velvafen.spoken.presenter.viewInterface;

/**
 * Password change screen callbacks; hideLoading is separate from the success and failure results.
 */
public interface AlterPswView {
    /**
     * 修改密码失败
     */
    void alterPswFail();
    /**
     * 修改密码成功
     */
    void alterPswSuccess();
    /**
     * hide loading view
     * */
    void hideLoading();
}
