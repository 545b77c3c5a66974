/*
 * Base activity that removes the title bar, registers itself with ActivityManager on each resume
 * and unregisters in onDestroy. It manages three dialogs: a wait dialog built from loading_view
 * with a looping frame animation, a progress dialog shown while scoring, and an init dialog from
 * LoadingDialog whose back-key behaviour depends on which show method is called. On API 19 and
 * later, setStatusBarBackGroundColor makes the status bar translucent and then tints it. onDestroy
 * dismisses the wait and init dialogs but not the scoring dialog.
 */
package com.selvirel.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.SystemBarTintManager;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.Flog;
import com.selvirel.view.dialog.LoadingDialog;

public class BaseActivity extends FragmentActivity {

	private final String TAG = BaseActivity.class.getCanonicalName();

	protected String courseName = null;
	public static final String COURSE_NAME = "COURSE_NAME";
	public static final String COURSE_TYPE = "COURSE_TYPE";

	protected String rootUrl = "http://m.learning.example/index.php";

	protected int courseType = 0;

	protected Dialog mWaitDialog = null;
	protected Dialog mInitDialog = null;
	protected ProgressDialog recoderProgressDialog = null;
	private AnimationDrawable mWaitAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and before any setContentView in a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so registration repeats each time the activity comes back to
		// the foreground, while removal happens only once, in onDestroy.
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitDialog();
		dismissInitDialog();
		ActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * 显示默认等待对话框
	 */
	protected void showWaitDialog() {
		// The wait dialog is created once and then reused until dismissWaitDialog clears the
		// reference.
		if (mWaitDialog == null)
			mWaitDialog = createLoadingDialog(this, getString(R.string.loading));
		if (!mWaitDialog.isShowing())
			mWaitDialog.show();
		mWaitDialog.setCancelable(true);
	}

	/**
	 * 关闭默认等待对话框
	 */
	protected void dismissWaitDialog() {
		// The reference is cleared only when the dialog was showing, so a dialog that was created
		// but is hidden is kept for reuse; stopAnim runs in either case.
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
		stopAnim();
	}

	/**
	 * 得到自定义的progressDialog
	 */
	private Dialog createLoadingDialog(Context context, String msg) {

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(R.layout.loading_view); // 设置布局

		// A previous animation is released here only if it has stopped running.
		stopAnim();
		TextView tipTextView = (TextView) loadingDialog
				.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);// 设置加载信息

		ImageView spaceshipImage = (ImageView) loadingDialog
				.findViewById(R.id.img);
		// The img view's background must be an AnimationDrawable, or this cast throws a
		// ClassCastException.
		mWaitAnimation = (AnimationDrawable) spaceshipImage.getBackground();
		showAnim();
		return loadingDialog;

	}

	/**
	 * 开始动画效果
	 */

	private void showAnim() {
		if (mWaitAnimation != null) {
			// Turning off one-shot makes the frames loop until stop is called.
			mWaitAnimation.setOneShot(false);
			if (!mWaitAnimation.isRunning()) {
				mWaitAnimation.start();
			}
		}
	}

	/**
	 * 结束动画效果
	 */

	private void stopAnim() {
		// This acts only on an animation that exists and is not running; a running animation keeps
		// both its state and its reference.
		if (mWaitAnimation != null && !mWaitAnimation.isRunning()) {
			mWaitAnimation.stop();
			mWaitAnimation = null;
		}

	}

	/**
	 * 显示默认等待对话框
	 */
	protected void showRecoderDialog() {
		Flog.d(TAG, "showRecoderDialog recoderProgressDialog="
				+ recoderProgressDialog);
		if (recoderProgressDialog == null) {
			// ProgressDialog.show creates and shows the dialog in one call; later calls reshow
			// this same instance while it is hidden.
			recoderProgressDialog = ProgressDialog.show(this, null, "正在评分...");
		} else if (!recoderProgressDialog.isShowing()) {
			recoderProgressDialog.show();
		}
		recoderProgressDialog.setCancelable(true);
	}

	/**
	 * 关闭默认等待对话框
	 */
	protected void dismissRecoderDialog() {
		Flog.d(TAG, "dismissRecoderDialog ()");
		if (recoderProgressDialog != null && recoderProgressDialog.isShowing()) {
			recoderProgressDialog.dismiss();
			// Clearing the reference makes the next showRecoderDialog build a new dialog.
			recoderProgressDialog = null;
		}
	}

	protected void showInitDialog(String message) {
		if (mInitDialog == null)
			mInitDialog = LoadingDialog.show(this, message);
		// The listener returns false for every key, so no key is consumed and default handling
		// applies; it also replaces any listener set by showCancelableInitDialog.
		mInitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
	}

	protected void showInitDialog() {
		if (mInitDialog == null)
			mInitDialog = LoadingDialog.show(this, null);
		mInitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
	}

	/**
	 * 此函数内，只有退出这个dialog的功能
	 */
	protected void showCancelableInitDialog() {
		if (mInitDialog == null)
			mInitDialog = LoadingDialog.show(this, null);
		mInitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// On back, the dialog is dismissed, and the false return still lets default key
				// handling run.
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
					dismissInitDialog();
				}
				return false;
			}
		});
	}

	protected void dismissInitDialog() {
		// Dismissal is skipped while the activity is finishing. The reference is never cleared, so
		// later show calls reuse this instance and only reset its key listener.
		if (mInitDialog != null && mInitDialog.isShowing() && !isFinishing()) {
			mInitDialog.dismiss();
		}
	}

	protected void setStatusBarBackGroundColor(int colorResource) {
		// Below API 19, this method changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(colorResource);// 设置上方状态栏颜色
		}

	}

	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {

		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets only the translucent-status bit, and AND with the complement clears only
			// that bit, so all other window flags are kept.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The modified attributes take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}
}
