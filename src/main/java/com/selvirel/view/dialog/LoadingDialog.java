/*
 * Dialog showing a rotating icon and a message while work runs. show starts the rotation once the
 * window is up, and dismiss stops it half a second after the window closes. The static show
 * helpers create one through build, make it cancelable neither by back nor by an outside touch,
 * and display it only when the context is an Activity that is not finishing; otherwise they return
 * it unshown.
 */
package com.selvirel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvafen.spoken.R;

public class LoadingDialog extends Dialog {
	private final static String TAG = "LoadingDialog";
	ImageView loadingView;
	TextView loadingText;
	Animation animationRotate;

	protected LoadingDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loading_dialog, null);
		// The static show methods override this with setCancelable(false); a dialog from build
		// alone stays cancelable.
		setCancelable(true);
		setContentView(view);
		loadingView = (ImageView) findViewById(R.id.loading_icon);
		loadingText = (TextView) findViewById(R.id.loading_text);

		animationRotate = AnimationUtils.loadAnimation(context,
				R.anim.clockwise_rotate_animation);

		// 匀速旋转
		LinearInterpolator interpolator = new LinearInterpolator();
		animationRotate.setInterpolator(interpolator);
	}

	private void startAnimation() {
		loadingView.startAnimation(animationRotate);
	}
	
	private void clearAnimation(){
		// The no-argument Handler binds to the looper of the thread calling dismiss, which must
		// have one; the stop runs 500 ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadingView.clearAnimation();
			}
		}, 500);
	}

	/**
	 * 
	 * set loading message
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// A null message, or a layout without the text view, leaves the current text unchanged.
		if (loadingText != null) {
			if (message != null) {
				loadingText.setText(message);
			}
		}
	}


	/**
	 * 
	 *显示一个自定义的loading 对话框
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog show(Context context, String msg) {
		Dialog mDialog = build(context, msg);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		// A context that is not an Activity, or an Activity that is finishing, gets the dialog
		// back without it being shown.
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				mDialog.show();
			}
		}
		return mDialog;
	}

	public static Dialog show(Context context, int resid) {
		return show(context, context.getResources().getString(resid));
	}

	public static Dialog show(Context context) {
		return show(context, null);
	}

	/**
	 * Creates a LoadingDialog with a rotating icon; the message can be
	 * changed later with setMessage
	 * 
	 * @param context
	 * @param msg
	 *            null or empty keeps the layout's text
	 */

	public static Dialog build(Context context, String msg) {
		LoadingDialog mDialog = new LoadingDialog(context,
				R.style.InitDialogTheme);
		if (!TextUtils.isEmpty(msg)) {
			mDialog.setMessage(msg);
		}
		return mDialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		clearAnimation();
	}
	
	@Override
	public void show() {
		super.show();
		// Rotation starts only after super.show has put the window on screen.
		startAnimation();
	}
}
