package com.velvafen.spoken.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.TokenInfo;
import com.velvafen.spoken.utils.SharePreferenceManager;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

	private Handler handler = new Handler();
	/**
	 * The splash stays on screen for 2000 ms before redirecting.
	 */
	private final long delay = 2000;
	/**
	 * This flag makes onResume schedule the redirect only for the resume that follows onCreate, or
	 * onPause, which takes back a redirect still pending. Other resumes schedule nothing.
	 */
	private boolean fromCreate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		setStatusBarBackGroundColor(R.color.common_green);
		fromCreate = true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (fromCreate){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					skipToLogin();
				}
			},delay);
		}
		fromCreate = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
		fromCreate = true;
	}

	// Logged-in users go to the main screen, others to the login screen
	private void skipToLogin() {
		TokenInfo tokenInfo = SharePreferenceManager.getUserCookie(AppApplication.getInstance());
		Intent intent = null;
		// A stored token counts as logged in only when its auth string is non-empty.
		if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.auth)){
			intent = new Intent(this, MainActivity.class);
		}else{
			intent = new Intent(this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing here keeps the back button from returning to the splash screen.
		finish();
	}

	@Override
	protected void initData() {

	}
}
