/*
 * Extends MediaPlayer to play a whole file or a millisecond window of it, and reports the end of a
 * window to a Handler. A windowed play resets and prepares synchronously, seeks to startTime and
 * starts. It then schedules a one-shot Timer for endTime - startTime that stops playback and posts
 * STOP_MSG, and the offset variants put pos + 1 in arg1. The SeekBar variant adds a 100 ms Timer
 * that shows progress relative to startTime. The timers are fields shared across calls, and their
 * tasks run on the Timer threads, not on the thread that owns mHandler.
 */
package com.velvafen.spoken.utils.previously;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import com.selvirel.util.Flog;

import java.util.Timer;
import java.util.TimerTask;

public class SelvirelPlayer extends MediaPlayer {

	/**
	 * Value of Message.what that is posted when a windowed play ends.
	 */
	public final static int STOP_MSG = 2;

	private static final String TAG = "SelvirelPlayer";

	/**
	 * This player's pending stop. Each play cancels it, together with the seek-bar timer, so a
	 * stop left from an earlier play never ends a later clip.
	 */
	private Timer playTimer = null;	
	private Timer seekBarTimer = null;	
	private Handler mHandler = null;	
	/**
	 * The windowed plays post their stop messages to this Handler.
	 */
	public SelvirelPlayer(Handler handler) {
		mHandler = handler;

	}
	public SelvirelPlayer() {
		
	}

	/**
	 * For example, startTime 1000 and endTime 3500 stop playback 2500 ms of wall time after
	 * start(), not at a media position. If endTime is below startTime, Timer.schedule throws on
	 * the negative delay, the catch logs it, and no stop is scheduled.
	 */
	public void play(String playUrl, final int startTime, final int endTime) {
		Flog.d(TAG, "play playUrl:" + playUrl);
        try {
			this.reset();
            this.setDataSource(playUrl);
            this.prepare();
            this.seekTo(startTime);
			this.start();
			// A cancelled Timer cannot be scheduled again, so each play creates a fresh one.
			cancelTimers();
			playTimer = new Timer();
			playTimer.schedule(new TimerTask() {
				public void run() {
					stopPlayer();
					Message message = new Message();
					message.what = STOP_MSG;
					mHandler.sendMessage(message);
				}
			}, endTime - startTime);
        } catch (Exception e) {
		    Flog.e(TAG, "play err = " + e);
        }
	}

	/**
	 * Plays the file to its natural end. It schedules no timers, so no STOP_MSG follows.
	 */
	public void play(String filePath) {
		Flog.d(TAG, "play filePath:" + filePath);
		try {
			cancelTimers();
			this.reset();
			this.setDataSource(filePath);
			this.prepare();
			this.start();
		} catch (Exception e) {
			Flog.e(TAG, "play err = " + e);
		}
	}

	/**
	 * Same window as play(url, start, end), except that arg1 of the stop message carries pos + 1,
	 * so pos 3 posts arg1 4.
	 */
	public void playAndOffsetNext(String filePath, final int startTime, final int endTime, final int pos) {
		Flog.d(TAG, "playAndOffsetNext filePath:" + filePath);
		try {
			this.reset();
			this.setDataSource(filePath);
			this.prepare();
			this.seekTo(startTime);
			this.start();
			cancelTimers();
			playTimer = new Timer();
			playTimer.schedule(new TimerTask() {			 
				public void run() {
					stopPlayer();
					Message message = new Message();
					message.what = STOP_MSG;
					message.arg1 = pos+1;
					mHandler.sendMessage(message);
					Flog.d(TAG, "playAndSendMsg method stopPlayer and sendMsg");
				}
			}, endTime - startTime);
		} catch (Exception e) {
			Flog.e(TAG, "play err = " + e);
		}
	}
	
	/**
	 * Called from the timer threads as well as directly.
	 */
	public void stopPlayer() {
		this.stop();
		Flog.d(TAG, "stopPlayer");
	}

	/**
	 * Cancels this player's pending stop and seek-bar timers, so that they never act on a
	 * later clip.
	 */
	private void cancelTimers() {
		if (playTimer != null) {
			playTimer.cancel();
		}
		if (seekBarTimer != null) {
			seekBarTimer.cancel();
		}
	}
	
	/**
	 * Besides the stop timer, this variant starts a progress timer that fires at once and then
	 * every 100 ms. Progress is in milliseconds from startTime.
	 */
	public void playAndOffsetNext(String filePathPlayFile, final int startTime, final int endTime, final int pos,final SeekBar seekBar) {
		Flog.d(TAG, "playAndOffsetNext filePathPlayFile:" + filePathPlayFile);
		int needPlayTime = endTime - startTime ;
		try {
			this.reset();
			this.setDataSource(filePathPlayFile);
			this.prepare();
			this.seekTo(startTime);
			this.start();
			
			if(seekBarTimer != null){
				seekBarTimer.cancel();
			}
			
			seekBarTimer = new Timer();
			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					int curPos = getCurrentPosition() - startTime;
					// The first 200 ms are skipped: position 4150 with startTime 4000 gives 150
					// and is ignored, while 4300 gives 300 and is shown.
					if (curPos > 200 && seekBar != null) {
						seekBar.setProgress(curPos);
					}
				}
			};
			seekBarTimer.schedule(mTimerTask, 0, 100);

			if (playTimer != null) {
				playTimer.cancel();
			}
			playTimer = new Timer();
			playTimer.schedule(new TimerTask() {			 
				public void run() {
					stopPlayer();
					
					Message message = new Message();
					message.what = STOP_MSG;
					message.arg1 = pos+1;
					mHandler.sendMessage(message);
					Flog.d(TAG, "playAndSendMsg method stopPlayer and sendMsg");
					// The stop task also ends the progress timer, so the bar stays at its last
					// value.
					if(seekBarTimer != null){
						seekBarTimer.cancel();
					}
				}
			}, needPlayTime);
			
			
			
			
		} catch (Exception e) {
			Flog.e(TAG, "play err = " + e);
		}
		
	}

}
