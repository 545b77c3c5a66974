package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.ApkUpdateBean;

/**
 * APK更新 View
 * */
public interface UpdateAPKView {
    /**
     * 通知
     */
    void showToast(String s);
    /**
     * 更新视图
     * */
    void upDateViewContent(ApkUpdateBean bean);

}
