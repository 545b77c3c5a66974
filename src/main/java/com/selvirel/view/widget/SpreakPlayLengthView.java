/*
 * A compound widget that shows a number beside a sound-wave icon in one of four states: left or
 * right, each either idle or playing. A playing state starts that side's AnimationDrawable and
 * schedules a Timer for mPlayLength plus one seconds. When the timer fires, the animations stop
 * and a main-looper Handler message returns the view to the idle state of the same side. The
 * duration is read when a playing state is shown, so setPlayLength must be called before that.
 */
package com.selvirel.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.util.Flog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示跟读的时间
 *
 */
public class SpreakPlayLengthView extends LinearLayout{

	// 停止动画
	private static final int STOP_ANIM = 0x01;
	// 表示四个显示状态
	public static enum ViewStates{ LEFT, LEFT_PLAY, RIGHT, RIGHT_PLAY }; 
	// 左边UI
	private ImageView mLeftView;
	// 右边UI
	private ImageView mRightView;
	// 播放的长度
	private TextView mPlayLengthView;
	// 播放的layout
	private LinearLayout mPlayLayout;
	// 播放的长度
	private long mPlayLength = 0;
	// 停止播放动画
	private Timer mTimer;
	// 播放左边动画
	private AnimationDrawable mLeftAnimation;
	// 播放右边动画
	private AnimationDrawable mRightAnimation;
	// 当前动画
	private AnimationDrawable mCurrentAnimation;
	/**
	 * Bound to the main looper because the Timer runs on its own thread, and switchState changes
	 * views, which must happen on the UI thread.
	 */
	private Handler mHandler;
	
	public SpreakPlayLengthView(Context context) {
		this(context, null);
	}

	public SpreakPlayLengthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		mHandler = new Handler(context.getMainLooper()){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == SpreakPlayLengthView.STOP_ANIM){
					switchState();
				}
			};
		};
	}

	private void initView(Context context){
		View convertView = LayoutInflater.from(context).inflate(R.layout.spreak_play_length_view, null);
		mLeftView = (ImageView) convertView.findViewById(R.id.spreak_play_left_view);
		mRightView = (ImageView) convertView.findViewById(R.id.spreak_play_rigth_view);
		mPlayLengthView = (TextView) convertView.findViewById(R.id.spreak_play_length);
		mPlayLayout = (LinearLayout) convertView.findViewById(R.id.play_layout);
		// The widget starts in the idle left state with a play length of 0.
		showViewStates(ViewStates.LEFT);
		addView(convertView);
	}

	/**
	 * 显示UI
	 * @param view_state 要显示的状态
	 */
	public void showViewStates(ViewStates view_state){
		
		// If inflation failed to find these views, every state change is skipped.
		if(mLeftView == null || mRightView ==  null || mPlayLengthView == null){
			Flog.e("SpreakPlayLengthView", "load view err do not show every view");
			return ;
		}
		if(ViewStates.LEFT == view_state){
			mLeftView.setVisibility(View.VISIBLE);
			mLeftView.setBackgroundResource(R.drawable.sound_wave_right);
			mRightView.setVisibility(View.GONE);
			stopAnimation();
			// Clearing mCurrentAnimation makes a timer still pending from an earlier play do
			// nothing when it fires, because switchState returns early on null.
			mCurrentAnimation = null;
			mPlayLayout.setBackgroundResource(R.drawable.spreak_play_normal);
			mPlayLengthView.setTextColor(getResources().getColor(R.color.selvirel_title_bar_bg));
		}else if(ViewStates.LEFT_PLAY == view_state){
			mLeftView.setVisibility(View.VISIBLE);
			mLeftView.setBackgroundResource(R.drawable.sound_wave_right_normal);
			mRightView.setVisibility(View.GONE);
			// Read after setBackgroundResource so the animation is the newly set drawable, which
			// must be an AnimationDrawable or the cast throws.
			mLeftAnimation = (AnimationDrawable) mLeftView.getBackground();
			mCurrentAnimation = mLeftAnimation;
			// Uses the stored mPlayLength, so the duration comes from the last setPlayLength call.
			showAnimation(mLeftAnimation, mPlayLength);
			mPlayLengthView.setTextColor(getResources().getColor(R.color.white));
			mPlayLayout.setBackgroundResource(R.drawable.spreak_play_press);
		}else if(ViewStates.RIGHT == view_state){
			mLeftView.setVisibility(View.GONE);
			mRightView.setVisibility(View.VISIBLE);
			mRightView.setBackgroundResource(R.drawable.sound_wave_left);
			stopAnimation();
			mCurrentAnimation = null;
			mPlayLayout.setBackgroundResource(R.drawable.spreak_play_normal);
			mPlayLengthView.setTextColor(getResources().getColor(R.color.selvirel_title_bar_bg));
		}else if(ViewStates.RIGHT_PLAY == view_state){
			mLeftView.setVisibility(View.GONE);
			mRightView.setBackgroundResource(R.drawable.sound_wave_left_normal);
			mRightView.setVisibility(View.VISIBLE);
			mRightAnimation = (AnimationDrawable) mRightView.getBackground();
			mCurrentAnimation = mRightAnimation;
			showAnimation(mRightAnimation, mPlayLength);
			mPlayLengthView.setTextColor(getResources().getColor(R.color.white));
			mPlayLayout.setBackgroundResource(R.drawable.spreak_play_press);
		}
	}
	
	/**
	 * 设置播放的时间
	 * @param length 播放的时间
	 * */
	public void setPlayLength(long length){
		// The length is stored only when the text view exists, and it is displayed as the raw
		// number.
		if(mPlayLengthView != null){
			mPlayLength = length;
			mPlayLengthView.setText(String.valueOf(length));
		}
	}
	
	/**
	 * 显示跟读播放动画
	 */
	private void showAnimation(AnimationDrawable animation , long time) {
		if (animation == null) {
			return;
		}

		// For zero or negative time the animation is stopped and no timer is scheduled, so the
		// playing styling stays until another state is shown.
		if(time  <= 0){
			if(animation.isRunning()){
				animation.stop();	
			}
			return;
		}
		// Cancelling the previous timer ensures only the latest play's timeout fires.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		// For example, a length of 3 gives 4, and a delay of 4000 ms.
		long tempTime = time + 1;
		final long trueTime = tempTime * 1000;
		
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Stops both animations, then posts STOP_ANIM so the state switch runs on the main
				// thread.
				stopAnimation();
				mHandler.sendEmptyMessage(STOP_ANIM);
			}
		}, trueTime);
		// Not one-shot, so the frames loop until stopped.
		animation.setOneShot(false);
		if (!animation.isRunning()) {
			animation.start();
		}
    }
    
	/**
	 * 停止所有动画
	 */
    private void stopAnimation(){
    	// Stops both sides, whichever one is current.
    	if(mLeftAnimation != null && mLeftAnimation.isRunning()){
    		mLeftAnimation.stop();
    	}
    	if(mRightAnimation != null && mRightAnimation.isRunning()){
    		mRightAnimation.stop();
    	}
    }
    
	/**
	 * 切换状态
	 */
    private void switchState(){
    	// Null when the view is already idle, so a late timer leaves the view as it is.
    	if(mCurrentAnimation == null){
    		return;
    	}
    	// Compares against the stored animations to choose the idle state of the same side; the
    	// right side is checked first.
    	if(mCurrentAnimation.equals(mRightAnimation)){
    		showViewStates(ViewStates.RIGHT);
    	}else if(mCurrentAnimation.equals(mLeftAnimation)){
    		showViewStates(ViewStates.LEFT);
    	}
    }
}
