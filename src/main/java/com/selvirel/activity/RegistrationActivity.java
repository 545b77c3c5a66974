/*
 * Runs a two-page sign-up flow inside one container. loadRegistrationPage shows the form, and its
 * finish button runs checkAccount and then requestRegistration, which hands the account and
 * password to SelviRelRequestHelper with a SendRegisterReceiver. When the reply's CDATA starts
 * with "registered", loadResultPage swaps in the result page, whose buttons open the info page or
 * call requestLogin. SendLoginReceiver stores the credentials and opens the main page once the
 * server answers "do_success". The form's EditText fields are still read after the page swap, so
 * requestLogin depends on those references staying set.
 */
package com.selvirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class RegistrationActivity extends BaseActivity {
	private final String TAG = RegistrationActivity.class.getCanonicalName();
	
	/**
	 * Holds one page at a time; both load methods call removeAllViews before adding their page.
	 */
	private LinearLayout mMainContainer;
	private LayoutInflater mMainInflater;
	
	// first page
	private EditText mInputAccount;
	private EditText mInputPassword;
	private EditText mInputPasswordAgain;
	/**
	 * Hint views beside the inputs; the TextWatchers below show them only while the matching field
	 * has text.
	 */
	private TextView mHitAccountView;
	private TextView mHitPassView;
	private Button mFinishRegistration;
	
	/**
	 * open the registration page
	 * @param context
	 */
	public static void startRegistrationPage(Context context) {
		Intent startR = new Intent(context, RegistrationActivity.class);
		context.startActivity(startR);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_registration);
		
		// The top-left area acts as a back button and closes the activity.
		findViewById(R.id.top_left_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		((TextView)findViewById(R.id.top_center)).setText(R.string.registration_selvirel);
		((TextView)findViewById(R.id.top_right)).setVisibility(View.INVISIBLE);
		
		mMainContainer = (LinearLayout) findViewById(R.id.registration_main_container);		
		mMainInflater = this.getLayoutInflater();
		
		// Must run after mMainContainer and mMainInflater are set, because loadRegistrationPage
		// uses both.
		loadRegistrationPage();
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast and, except
	 * for the network check, focuses the offending field. For example, password "abc12" fails the
	 * length check even when the confirmation matches. Returns true only when every check passes.
	 */
	protected boolean checkAccount() {
		boolean valid = false;
		
		String account = mInputAccount.getText().toString();
		String password = mInputPassword.getText().toString();
		String passwordAgain = mInputPasswordAgain.getText().toString();
		
		if (TextUtils.isEmpty(account)) {
			AndroidUtil.toast(this, R.string.account_is_empty, false);
			mInputAccount.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			AndroidUtil.toast(this, R.string.password_is_empty, false);
			mInputPassword.requestFocus();
		} else if (password.length() < 6) {
			AndroidUtil.toast(this, R.string.password_too_short, false);
			mInputPassword.requestFocus();
		} else if (!TextUtils.equals(password, passwordAgain)) {
			AndroidUtil.toast(this, R.string.password_again_err, false);
			mInputPasswordAgain.requestFocus();
		}	else if (!AndroidUtil.detect(this)) {
			AndroidUtil.toast(this, R.string.network_refuse);
		}	else {
			valid = true;
		}
						
		return valid;
	}
		
	private void loadRegistrationPage() {
		// Inflated without a parent; it is attached to mMainContainer further down, after the
		// container is cleared.
		View registrationPage = mMainInflater.inflate(R.layout.registration_page, null);
		
		mInputAccount = (EditText) registrationPage.findViewById(R.id.input_registration_accout_et);
		Flog.d(TAG, "loadRegistrationPage mInputAccount:"+mInputAccount.getText().toString());
		
		mInputPassword = (EditText) registrationPage.findViewById(R.id.input_registration_password_et);
		mInputPasswordAgain = (EditText) registrationPage.findViewById(R.id.input_registration_password_again_et);
		
		mHitAccountView = (TextView) registrationPage.findViewById(R.id.hit_accout_view);
		mHitPassView = (TextView) registrationPage.findViewById(R.id.hit_pass_view);
						
		mFinishRegistration = (Button) registrationPage.findViewById(R.id.finish_registration_btn);
		mFinishRegistration.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isValid = checkAccount();
				
				// register
				if (isValid) {
					// The button stays disabled while the request is in flight, so a second tap
					// cannot send a duplicate. SendRegisterReceiver re-enables it on every failure
					// path. On success it stays disabled because the form is replaced.
					requestRegistration();
					mFinishRegistration.setEnabled(false);
					showWaitDialog();
				} 
			}
		});
		
		mMainContainer.removeAllViews();
		mMainContainer.addView(registrationPage);
		
		mInputAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mHitAccountView.setVisibility(TextUtils.isEmpty(s)?View.INVISIBLE:View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mInputPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mHitPassView.setVisibility(TextUtils.isEmpty(s)?View.INVISIBLE:View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Both password fields drive the same mHitPassView, so whichever field was edited last
		// decides its visibility. For example, clearing the confirmation field hides the hint even
		// when the password field still has text.
		mInputPasswordAgain.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mHitPassView.setVisibility(TextUtils.isEmpty(s)?View.INVISIBLE:View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Built only after a successful registration. write_btn opens the info page, and
	 * write_ignore_btn logs in with the account and password still held in the form fields.
	 */
	private void loadResultPage() {
		View resultPage = mMainInflater.inflate(R.layout.registration_result_page, null);
		
		resultPage.findViewById(R.id.write_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InformationActivity.startInfoPage(RegistrationActivity.this);				
			}
		});
				
		resultPage.findViewById(R.id.write_ignore_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestLogin();				
			}
		});

		mMainContainer.removeAllViews();
		mMainContainer.addView(resultPage);
	}
	
	private void requestRegistration() {
		String url = "https://service.example/do.php?ac=3c7495bde72b124b806ed64fb89785db&f=mobile";
		
		// The Handler is created on the calling (UI) thread and passed to the receiver along with
		// this activity.
		SelviRelRequestHelper.sendRegister(this, url, 
				mInputAccount.getText().toString(), 
				mInputPassword.getText().toString(), "simplesubmit", new SendRegisterReceiver(this, new Handler()));
		
		Flog.i(TAG, "send requestRegistration");
	}
	
	private void requestLogin() {
		String url = "https://service.example/do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile";
		String userName = mInputAccount.getText().toString();
		String password = mInputPassword.getText().toString();
		
		// The credentials travel with the receiver so they are saved only after the server
		// confirms the login.
		SelviRelRequestHelper.sendLogin(this, url, userName, password, "loginsubmit", new SendLoginReceiver(this, new Handler(), userName, password));
		
		Flog.i(TAG, "send requestLogin");
	}
		
	private static class SendLoginReceiver extends WeakRefResultReceiver<RegistrationActivity> {
		private String mUserName;
		private String mPassword;
		
		public SendLoginReceiver(RegistrationActivity reference, Handler handler, String userName, String password) {
			super(reference, handler);
			
			mUserName = userName;
			mPassword = password;
		}

		@Override
		protected void onResult(RegistrationActivity reference, int resultCode, Bundle resultData) {
			// The wait dialog is dismissed first, whatever the outcome.
			reference.dismissWaitDialog();
			
			if (resultData == null) {
				AndroidUtil.toast(reference, R.string.login_selvirel_fail);
			} else {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				String cData = NetworkUtil.getNetworkCdata(result);
				
				// Login counts as done only when the CDATA is non-empty, the result code is OK and
				// the CDATA starts with "do_success". In that case the main page is started and
				// then all pages are finished. Any other reply with data does nothing further.
				if (!TextUtils.isEmpty(cData) && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK && cData.startsWith("do_success")) {
					AccountUtils.getInstance().saveUserName(mUserName);
					AccountUtils.getInstance().saveUserPassword(mPassword);
					// jump to main page
					MainActivity.startMainPage(reference);
					// finish all pages
					ActivityManager.getInstance().finishAll();	
				}
			}
		}
		
	}
		
	/**
	 * onResult re-enables the finish button on every failure. On success it swaps in the result
	 * page.
	 */
	private static class SendRegisterReceiver extends WeakRefResultReceiver<RegistrationActivity> {
		public SendRegisterReceiver(RegistrationActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(RegistrationActivity reference, int resultCode, Bundle resultData) {
			reference.dismissWaitDialog();
			
			if (resultData == null) {
				AndroidUtil.toast(reference, R.string.request_inner_err);
				reference.mFinishRegistration.setEnabled(true);
			} else {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				String cData = NetworkUtil.getNetworkCdata(result);
				
				// Cases: null data, a non-OK code or empty CDATA all show request_inner_err. CDATA
				// starting with "registered" shows the result page. Any other CDATA is turned into
				// a message by getNetworkRequestErrReason.
				if (!TextUtils.isEmpty(cData) && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
					if (cData.startsWith("registered")) {
						reference.loadResultPage();
						AndroidUtil.toast(reference, R.string.registration_selvirel_sucess);
					} else {
						AndroidUtil.toast(reference, NetworkUtil.getNetworkRequestErrReason(cData));
						reference.mFinishRegistration.setEnabled(true);
					}
				} else {
					AndroidUtil.toast(reference, R.string.request_inner_err);
					reference.mFinishRegistration.setEnabled(true);
				}
			}
		}
		
	}
	
}
