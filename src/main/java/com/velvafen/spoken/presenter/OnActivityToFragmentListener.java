package com.velvafen.spoken.presenter;

/**
 * These calls go from the activity to its fragment. OnFragmentToActivityListener covers the other
 * direction.
 */
public interface OnActivityToFragmentListener {
	void onItemModeClick(int modeType);

	void onPlayIndex(int index);

	/**
	 * Callback that activity selected certain sentence.
	 *
	 * @param index
	 */
	void onSelectClick(int index);

	/**
	 * activity 让 fragment阅读这道题目.
	 *
	 * @param voiceName
	 */
	void onPlayContent(String voiceName);

	/**
	 * Reset reading mode to default/simple.
	 */
	void resetReadMode();

	/**
	 * 点击显示中间评分
	 *
	 * @param bIsShow
	 */
	void centerWindowShow(boolean bIsShow);

	/**
	 * Activity索取某道题的分值.
	 *
	 * @param questionId
	 * @param step
	 */
	String onGetScore(String questionId, int step);

	/**
	 * 通知fragment检查耳机的连接状态.
	 */
	void onCheckHeadSetDialog();
}
