/*
 * Screen for changing the password. The user types the new password twice. After local validation,
 * AlterPswPresenter sends it, and the presenter reports back through the AlterPswView callbacks.
 * On success, the stored token, user info and head icon are cleared and the user is sent to a
 * fresh login task.
 */
package com.velvafen.spoken.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.presenter.AlterPswPresenter;
import com.velvafen.spoken.presenter.viewInterface.AlterPswView;
import com.velvafen.spoken.utils.SharePreferenceManager;

public class AlterPswActivity extends BaseActivity implements AlterPswView {


    @Bind(R.id.et_re_psw)
    EditText et_re_psw;

    @Bind(R.id.et_psw)
    EditText et_psw;
    AlterPswPresenter alterPswPresenter;
    @Bind(R.id.tv_title)
    TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alter_psw_activity);
        // Must follow setContentView so that the bound views exist; initView depends on tv_title
        // being bound.
        ButterKnife.bind(this);
        setStatusBarBackGroundColor(R.color.common_green);
        alterPswPresenter = new AlterPswPresenter(this);
        initView();
    }

    private void initView() {
        tv_title.setText("修改密码");
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.rl_confirm, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_confirm:
                String psw1 = et_psw.getText().toString();
                String psw2 = et_re_psw.getText().toString();
                // Both fields are read at tap time. The request is only made when validatePsw
                // accepts the pair.
                if (validatePsw(psw1, psw2)) {
                    alterPsw(psw1);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }
    private void alterPsw(String psw){
        // The loading dialog opens before the presenter call; hideLoading is the callback that
        // closes it.
        showLoadingDialog("修改中...",this);
        alterPswPresenter.alterPsw(psw);
    }


    /**
     * Checks in a fixed order and stops at the first failure, showing one toast and focusing the
     * field to fix. For example, "abc" and "abd" pass both emptiness checks, fail the equality
     * test, and focus the re-entry field. Only identical non-empty strings return true.
     */
    private boolean validatePsw(String new1, String new2) {
        boolean passed = false;
        if (TextUtils.isEmpty(new1)) {
            showToast("请输入密码");
            et_psw.requestFocus();
        } else if (TextUtils.isEmpty(new2)) {
            showToast("请再次输入密码");
            et_re_psw.requestFocus();
        } else if (!new1.equals(new2)) {
            showToast("两次密码不一致");
            et_re_psw.requestFocus();
        } else {
            passed = true;
        }
        return passed;
    }


    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void alterPswSuccess() {
        showToast("修改成功，请用新密码登录");
        SharePreferenceManager.clearUserCookie(AppApplication.getInstance());
        SharePreferenceManager.clearUserInfos(AppApplication.getInstance());
        SharePreferenceManager.clearUserHeadIcon(AppApplication.getInstance());
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so Back from the
        // login screen cannot return to a screen of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void alterPswFail() {
        showToast("修改失败,请重试");
    }
}
