package com.selvirel.view;

/**
 * 接口用于从fragment往主Activity传递数据
 *
 */
public interface OnFragmentToActivityListener {
	/**
	 * The same paragraphNumber starts playback and looks up its recording path.
	 */
	public void onClickStartPlay(int paragraphNumber);
	
	public void onClickStopPlay();
	
	public String getRecoderFilePath(int paragraphNumber);
}
