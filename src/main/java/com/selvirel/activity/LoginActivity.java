/*
 * Login screen that checks the entered account and password, sends them to the server and, on
 * success, stores them and moves to the main page. Each input field has a hint view that is
 * visible only while the field holds text. A submit that passes the checks disables the button and
 * shows a wait dialog until SendLoginReceiver gets the reply. A reply is accepted only if its
 * result code is OK and its CDATA payload contains "success"; the credentials are then saved
 * through AccountUtils, MainActivity is started and the activities tracked by ActivityManager are
 * finished.
 */
package com.selvirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";
	private EditText mInputAccount;
	private EditText mInputPassword;
	private TextView mHitAccountView;
	private TextView mHitPassView;
	private Button mFinishLogin;

	public static void startLoginPage(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViewById(R.id.top_left_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.top_center)).setText(R.string.login_selvirel);
		((TextView) findViewById(R.id.top_right)).setVisibility(View.INVISIBLE);

		mInputAccount = (EditText) findViewById(R.id.input_login_accout_et);
		mInputPassword = (EditText) findViewById(R.id.input_login_password_et);
		mHitAccountView = (TextView) findViewById(R.id.hit_accout_view);
		mHitPassView = (TextView) findViewById(R.id.hit_pass_view);
		mFinishLogin = (Button) findViewById(R.id.finish_login_btn);
		mFinishLogin.setOnClickListener(this);

		// The watchers react in onTextChanged, so each hint view follows the field's content on
		// every edit, including when the field is cleared.
		mInputAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mHitAccountView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mInputPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mHitPassView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.finish_login_btn:
			if (checkAccount()) {
				requestLogin();
				// The button stays disabled until SendLoginReceiver re-enables it, so repeated
				// taps cannot send overlapping login requests.
				mFinishLogin.setEnabled(false);
				showWaitDialog();
			}
			break;
		case R.id.top_left_layout:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure: empty account, then empty password,
	 * then network. checkSuccess becomes true only through the assignment in the third branch, so
	 * the network is not checked while a field is empty, and the method returns false in that
	 * case.
	 */
	protected boolean checkAccount() {
		boolean checkSuccess = false;
		String account = mInputAccount.getText().toString();
		String password = mInputPassword.getText().toString();

		if (TextUtils.isEmpty(account)) {
			AndroidUtil.toast(this, R.string.account_is_empty);
			mInputAccount.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			AndroidUtil.toast(this, R.string.password_is_empty);
			mInputPassword.requestFocus();
		} else if (!(checkSuccess = AndroidUtil.detect(this))) {
			AndroidUtil.toast(this, R.string.network_refuse);
		}

		return checkSuccess;
	}

	private void requestLogin() {
		String url = "https://homework.example/do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile";
		String userName = mInputAccount.getText().toString();
		String password = mInputPassword.getText().toString();

		// The receiver is given the same userName and password values that are sent, so the stored
		// credentials match the request even if the fields are edited while it is in flight.
		SelviRelRequestHelper.sendLogin(this, url, userName, password,
				"loginsubmit", new SendLoginReceiver(this, new Handler(),
						userName, password));
		Flog.i(TAG, "send requestLogin ");
	}

	/**
	 * Holds the credentials of one request so they can be saved only after the server has accepted
	 * them.
	 */
	private static class SendLoginReceiver extends
			WeakRefResultReceiver<LoginActivity> {
		private String mUserName;
		private String mPassword;

		public SendLoginReceiver(LoginActivity reference, Handler handler,
				String userName, String password) {
			super(reference, handler);
			mUserName = userName;
			mPassword = password;
		}

		@Override
		protected void onResult(LoginActivity reference, int resultCode,
				Bundle resultData) {
			// The dialog is dismissed and the button re-enabled before the reply is examined, so
			// the user can retry after any outcome.
			reference.dismissWaitDialog();
			reference.mFinishLogin.setEnabled(true);
			if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData
						.getString("com.selvirel.activity.RESPONSE_RESULT");
				String cData = NetworkUtil.getNetworkCdata(result);
				// Needs both a non-null result bundle with code OK and a CDATA payload containing
				// "success"; a missing payload or any other text shows the failure toast and
				// stores nothing.
				if (!TextUtils.isEmpty(cData) && cData.contains("success")) {
					AccountUtils.getInstance().saveUserName(mUserName);
					AccountUtils.getInstance().saveUserPassword(mPassword);
					// The main page is started before the tracked activities are finished, so
					// closing the login screen and the screens beneath it does not leave the app
					// with nothing on screen.
					MainActivity.startMainPage(reference);
					ActivityManager.getInstance().finishAll();
				} else {
					AndroidUtil.toast(reference, "对不起,登录失败,请重新登录");
				}
			} else {
				AndroidUtil.toast(reference, R.string.login_selvirel_fail);
			}
		}
	}
}
