package com.velvafen.spoken.presenter;

/**
 * fragment通知activity开始/停止播放.
 */
public interface OnFragmentToActivityListener {
	/**
	 * 让activity开始这一页的播放
	 *
	 * @param index
	 */
	void onClickStartPlay(int index);

	/**
	 * 让activity 停止播放
	 */
	void onClickStopPlay();

	/**
	 * 找到录音文件
	 * @param step
	 * @return
	 */
	String getRecoderFilePath(int step);
}
