package com.selvirel.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a segment of a file and stops it with a Timer after endTime − startTime ms, then posts
 * STOP_MSG to the handler.
 */
public class SelvirelPlayer extends MediaPlayer {
    private static final String TAG = "SelvirelPlayer";
    //stop
    public static final int STOP_MSG = 2;
    /**
     * This player's pending stop. Each play cancels it, together with the seek-bar timer, so a
     * stop left from an earlier play never ends a later clip.
     */
    private Timer playTimer = null;
    private Timer seekBarTimer = null;
    private Handler mHandler = null;
    public SelvirelPlayer() {

    }
    /**
     * The timed play methods send to mHandler from the timer thread, so they need this
     * constructor.
     */
    public SelvirelPlayer(Handler handler) {
        mHandler = handler;

    }
    /**
     * 播放一段
     * @param playUrl	路径
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    public void play(final String playUrl, final int startTime, final int endTime) {
        Flog.d(TAG, "play playUrl:" + playUrl);
        try {
            // reset lets one player be reused, since MediaPlayer accepts setDataSource only from
            // the idle state.
            reset();
            setDataSource(playUrl);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            prepare();
            seekTo(startTime);
            start();
            cancelTimers();
            playTimer = new Timer();
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not on the handler's thread.
                    stopPlayer();
                    Message msg = new Message();
                    msg.what = STOP_MSG;
                    // arg1 and arg2 carry the segment bounds. The playAndOffsetNext variants send
                    // pos + 1 in arg1 instead.
                    msg.arg1 = startTime;
                    msg.arg2 = endTime;
                    mHandler.sendMessage(msg);
                }
            }, endTime - startTime);
        } catch (Exception e) {
            Flog.e(TAG, "play err = " + e);
        }
    }
    /**
     * 播放一句话
     * @param filePath 路径
     */
    public void play(String filePath) {
        Flog.d(TAG, "play filePath:" + filePath);
        try {
            cancelTimers();
            reset();
            setDataSource(filePath);
            prepare();
            start();
        } catch (Exception e) {
            Flog.e(TAG, "play err = " + e);
        }
    }
    /**
     * 主界面播放按钮
     * @param filePath  路径
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param pos	当前位置
     */
    public void playAndOffsetNext(final String filePath, final int startTime, final int endTime, final int pos) {
        Flog.d(TAG, "playAndOffsetNext filePath:" + filePath);
        try {
            reset();
            setDataSource(filePath);
            prepare();
            seekTo(startTime);
            start();
            cancelTimers();
            playTimer = new Timer();
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stopPlayer();
                    Message msg = new Message();
                    msg.what = STOP_MSG;
                    msg.arg1 = pos + 1;
                    mHandler.sendMessage(msg);
                    Flog.d(TAG, "playAndSendMsg method stopPlayer and sendMsg");
                }
            }, endTime - startTime);
        } catch (Exception e) {
            Flog.e(TAG, "play err = " + e);
        }
    }
    public void stopPlayer() {
        stop();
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
     * seekBar移动
     * @param filePathPlayFile 播放路径
     * @param startTime  开始时间
     * @param endTime  结束时间
     * @param pos  当前位置
     * @param seekBar  seekbar
     */
    public void playAndOffsetNext(final String filePathPlayFile, final int startTime, final int endTime, final int pos, final SeekBar seekBar) {
        Flog.d(TAG, "playAndOffsetNext filePathPlayFile:" + filePathPlayFile);
        final int needPlayTime = endTime - startTime;
        try {
            reset();
            setDataSource(filePathPlayFile);
            prepare();
            seekTo(startTime);
            start();
            if (seekBarTimer != null) {
                seekBarTimer.cancel();
            }
            seekBarTimer = new Timer(); //每一次播放，初始化一个定时任务
            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Progress is in milliseconds from startTime. Updates are skipped for the
                    // first 200 ms of the segment.
                    int curPos = getCurrentPosition() - startTime;
                    if (curPos <= 200)
                        return;
                    if (null != seekBar)
                        seekBar.setProgress(curPos);
                }
            };
            // Ticks every 100 ms, beginning immediately.
            seekBarTimer.schedule(mTimerTask, 0, 100);
            if (playTimer != null) {
                playTimer.cancel();
            }
            playTimer = new Timer();
            playTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    stopPlayer();
                    Message msg = new Message();
                    msg.what = STOP_MSG;
                    msg.arg1 = pos + 1;
                    mHandler.sendMessage(msg);
                    Flog.d(TAG, "playAndSendMsg method stopPlayer and sendMsg");
                    // The progress timer is cancelled here, when the segment stops, or by the next
                    // play.
                    if (null != seekBarTimer) {
                        seekBarTimer.cancel();
                    }
                }
            }, needPlayTime);
        } catch (Exception e) {
            Flog.e(TAG, "play err = " + e);
        }
    }

}
