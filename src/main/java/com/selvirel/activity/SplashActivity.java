/*
 * Decides the first screen after launch. On first login it shows NewUserGuideView, whose
 * completion clears the first-login flag and opens StartActivity. Otherwise normalStart shows the
 * splash, starts an automatic login (the QQApi saved ID first, else stored credentials) and queues
 * two delayed messages. jumpPage navigates only when both mSplashType and mLoginType have left
 * init, so the splash lasts at least 3000 ms. TIME_OUT at 6000 ms forces a login failure. The
 * Handler and the login receivers, built with main-thread Handlers, all write these two fields.
 */
package com.selvirel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.velvafen.spoken.R;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.third.QQApi;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.view.guide.NewUserGuideView;

public class SplashActivity extends BaseActivity implements NewUserGuideView.UserGuideListener {
	private static final String TAG = SplashActivity.class.getCanonicalName();

	private final int LOGO_SHOW_TIME = 3000; // 进入logo页面的时间
	/**
	 * After 6000 ms without a login answer, the handler treats login as failed.
	 */
	private final int LOGO_SHOW_TIME_OUT = 2000 * 3; // 最长等待时间
	private final int TOSTART_PAGE = 1; // 进入下一页通知
	private final int TIME_OUT = 2; // 自动登录超时
	
	private NewUserGuideView mGuideView;

	private ViewFlipper mViewFlipper;// 本页面的父容器

	private View mLoginView;

	private SplashType mSplashType;
	/**
	 * init means the minimum splash time has not yet passed.
	 */
	private enum SplashType {
		init, Splash_end
	}

	private LoginType mLoginType;
	/**
	 * init means no login answer yet. jumpPage waits while either state is init.
	 */
	private enum LoginType {
		init, login_fail, login_ok
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_container);

		mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper_login);
		
		// The first-launch path skips normalStart, so no login request is sent and no timers are
		// set.
		if (AccountUtils.getInstance().isFirstLogin()) {
			mGuideView = new NewUserGuideView(this);
			mGuideView.setUserGuideListener(this);
			mViewFlipper.addView(mGuideView.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		} else {
			normalStart();
		}
	}
	
	@Override
	public void onUserGuideListener() {
		AccountUtils.getInstance().setFirstLogin(false);
		jumpToStartPage();
	}
	
	private void normalStart() {
		mLoginView = LayoutInflater.from(this).inflate(
				R.layout.activity_splash, null);
		mViewFlipper.addView(mLoginView);	
		
		
		// Both states are reset before any login request can call jumpPage.
		mLoginType = LoginType.init;
		mSplashType = SplashType.init;

		/* 我们采用handle消息的方式，延时跳转 */
		Handler handle = new Handler() {
			public void handleMessage(Message msg) {
				Flog.d(TAG, "SplashActivity msg.what=" + msg.what);
				switch (msg.what) {
				case TOSTART_PAGE:
					if (!SplashActivity.this.isFinishing()) {
						mSplashType = SplashType.Splash_end;
						jumpPage();
					}
					break;
					
				case TIME_OUT:
					// TIME_OUT sets both states, so jumpPage always navigates. If navigation
					// already happened, for example after a login at 1 s and the splash ending at
					// 3 s, the activity is finishing and this branch does nothing.
					if (!(SplashActivity.this == null || SplashActivity.this.isFinishing())) {
						mSplashType = SplashType.Splash_end;
						mLoginType = LoginType.login_fail;
						jumpPage();
					}										
					break;

				default:
					// Any unexpected message closes the activity.
					finish();
				}
			}
		};	
									
		if (!TextUtils.isEmpty(QQApi.getSaveID())) {
			requestTLogin(QQApi.getSaveID());
		}	else {
			requestLogin(this, AccountUtils.getInstance().getUserName(), AccountUtils.getInstance().getUserPassword());
		}
		
		// Both messages are queued together; TOSTART_PAGE fires first, at 3000 ms.
		handle.sendEmptyMessageDelayed(TIME_OUT, LOGO_SHOW_TIME_OUT);
		handle.sendEmptyMessageDelayed(TOSTART_PAGE, LOGO_SHOW_TIME);
	}

	private void requestTLogin(String saveID) {
		Flog.d(TAG, "requestTLogin id:"+saveID);
		String url = "https://service.example/ishome/atqq.php";
		
		SelviRelRequestHelper.sendQQLogin(this, url, saveID, new QQLoginReceiver(this, new Handler(), saveID));
	}
	
	/**
	 * Trace: a login answer at 1 s returns here because mSplashType is still init. At 3 s
	 * TOSTART_PAGE sets Splash_end and the stored login result decides the target. Both failure
	 * states go to StartActivity.
	 */
	private void jumpPage() {
		Flog.d(TAG, "mSplashType:"+mSplashType+" ,mLoginType:"+mLoginType);
		
		if (mSplashType == SplashType.init || mLoginType == LoginType.init) {
			return;
		}
			
		if (mLoginType == LoginType.login_ok) {
			jumpToMainPage();
		} else if (mLoginType == LoginType.login_fail) {
			jumpToStartPage();
		}
	}
	
	private void requestLogin(Context context, String userName, String userPassword) {
		Flog.d(TAG, "userName:"+userName);
		// Offline or missing credentials fail at once without a request. jumpPage still waits for
		// the splash timer because mSplashType is init.
		if (!AndroidUtil.detect(this)) {
			mLoginType = LoginType.login_fail;
			jumpPage();
		} else if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
			mLoginType = LoginType.login_fail;
			jumpPage();
		}	else {
			String url = "https://service.example/do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile";
			SelviRelRequestHelper.sendLogin(context, url, userName, userPassword, "loginsubmit", new SendLoginReceiver(this, new Handler()));			
			Flog.i(TAG, "send auto requestLogin");
		}
	}

	private void requestNewLoginData() {
		// Runs requestInstitutionName off the main thread.
		new Thread() {
			@Override
			public void run() {
				requestInstitutionName();
			}
		}.start();
	}
	
	/**
	 * broadcast a request for the institution data, tagged with the device id
	 */
	private void requestInstitutionName() {
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The device's ANDROID_ID is appended as hid only when it is non-empty.
		if (!TextUtils.isEmpty(androidId)) {
			rootUrl = rootUrl + "?hid=" + androidId;
		}

		Flog.d(TAG, "SplashActivity every time requestNewInstitutionName ");
		Intent requestIntent = new Intent("com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION_NEW");
		requestIntent.putExtra("com.selvirel.activity.REQUEST_IP", rootUrl);
		sendBroadcast(requestIntent);
	}
		
	private void jumpToMainPage() {
		MainActivity.startMainPage(this);

		// Finishing keeps the back key from returning to the splash.
		finish();
	}
	 
	private void jumpToStartPage() {
		Intent startIntent = new Intent(
				this, StartActivity.class);
		startActivity(startIntent);

		finish();
	}

	private static class QQLoginReceiver extends
			WeakRefResultReceiver<SplashActivity> {
		private final String mID;
		
		public QQLoginReceiver(SplashActivity reference, Handler handler, String id) {
			super(reference, handler);
			mID = id;
		}

		@Override
		protected void onResult(SplashActivity reference, int resultCode, Bundle resultData) {
			// Results arriving after navigation, such as after a timeout, are ignored.
			if (reference.isFinishing()) {
				return;
			}
			
			Flog.d(TAG, "onReceiveResult login result:" + resultData);
			
			if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				String cData = NetworkUtil.getNetworkCdata(result);
				
				Flog.d(TAG, "onReceiveResult login cData:" + cData);
				
				if (!TextUtils.isEmpty(cData)) {
					// Any CDATA containing "success" counts as logged in. Every other reply sets
					// login_fail, and each path calls jumpPage.
					if (cData.contains("success")) {
						reference.mLoginType = LoginType.login_ok;
					} else {
						reference.mLoginType = LoginType.login_fail;
					}
				} else {
					reference.mLoginType = LoginType.login_fail;
				}
				
				reference.jumpPage();
			} else {
				reference.mLoginType = LoginType.login_fail;
				reference.jumpPage();
			}			
		}		
	}

	private static class SendLoginReceiver extends WeakRefResultReceiver<SplashActivity> {
		public SendLoginReceiver(SplashActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(SplashActivity reference, int resultCode, Bundle resultData) {
			if (reference.isFinishing()) {
				return;
			}
			
			Flog.d(TAG, "onReceiveResult login result:" + resultData);
			
			String cData = null;
			// Success needs data, an OK code and non-empty CDATA containing "success". Everything
			// else sets login_fail, and both branches call jumpPage.
			if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				cData = NetworkUtil.getNetworkCdata(result);
				Flog.d(TAG, "onReceiveResult login cData:" + cData);
				if (TextUtils.isEmpty(cData) || resultCode != BackstageLogic.RESPONSE_RESULT_CODE_OK) {
					reference.mLoginType = LoginType.login_fail;
				}	else {
					if (cData.contains("success")) {
						reference.mLoginType = LoginType.login_ok;
					} else {
						reference.mLoginType = LoginType.login_fail;
					}
				}
				
				reference.jumpPage();
			} else {
				reference.mLoginType = LoginType.login_fail;
				reference.jumpPage();
			}						
		}		
	}

}
