/*
 * Collects an account and password, checks that neither is empty, and hands them to the presenter,
 * which reports back through the loading and success callbacks. On success it either returns to a
 * caller that asked for a login result, announcing the login on the event bus, or opens the main
 * screen. In both cases the login screen closes.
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

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.UserLoginMsg;
import com.velvafen.spoken.presenter.LoginPresenter;
import com.velvafen.spoken.presenter.viewInterface.LoginView;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements LoginView {
    LoginPresenter mPresenter;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.et_psw)
    EditText et_psw;
    @Bind(R.id.et_count)
    EditText et_count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        ButterKnife.bind(this);
        setStatusBarBackGroundColor(R.color.common_green);
        mPresenter = new LoginPresenter(this);
        initView();

    }

    private void initView() {
        tv_title.setText("登录");
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.btn_login, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String mobile = et_count.getText().toString();
                String psw = et_psw.getText().toString();
                // The request is sent only after validation passes, so an empty field never
                // reaches the presenter.
                if (validateCountAndPsw(mobile, psw)) {
                    mPresenter.sendLoginRequest(mobile, psw);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Checks the account before the password, so when both are empty only the account prompt is
     * shown and the account field gets focus. Returns true only when both strings are non-empty.
     */
    private boolean validateCountAndPsw(String mobile, String psw) {
        boolean result = false;
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入帐号");
            et_count.requestFocus();
        } else if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
            et_psw.requestFocus();
        } else {
            result = true;
        }
        return result;
    }


    @Override
    public void showLoading(String msg) {
        showLoadingDialog(msg, this);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void loginSuccess() {
        dismissLoadingDialog();
        //跳转至首页
        startToMainActivity();
    }

    private void startToMainActivity() {
        Intent intent = getIntent();
        // getIntExtra yields 0 when no code was passed, so only a launch that sets code 104 takes
        // the return path. Any other launch goes to the main screen.
        if (intent != null && intent.getIntExtra("code", 0) == 104){
            UserLoginMsg userLoginMsg = new UserLoginMsg();
            EventBus.getDefault().post(userLoginMsg);
            setResult(RESULT_OK);
            finish();
        }else {
            Intent intentMain = new Intent(this, MainActivity.class);
            startActivity(intentMain);
            finish();
        }
    }
}
