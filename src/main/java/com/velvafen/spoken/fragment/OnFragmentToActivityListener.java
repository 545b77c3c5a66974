/*
 * Callbacks a speaking fragment uses to start or stop playback and get recording paths.
 */
package com.velvafen.spoken.fragment;

public interface OnFragmentToActivityListener {
    /*代表要开始播放*/
    public void  onClickStartPlay(int position);

    /*代表要停止播放*/
    public void  onClickStopPlay();
    /*获取录音文件路径*/
    public String getRecoderFilePath(int position);
}
