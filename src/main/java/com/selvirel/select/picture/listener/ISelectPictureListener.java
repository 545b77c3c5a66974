package com.selvirel.select.picture.listener;

/**
 * Receives a picture; per its note, bytes carries the data only when path is empty.
 */
public interface ISelectPictureListener {
	
	// 这里目前简化为String path 为空时 byte 为真实数据
	public void onSelectPictureZeroCallBack(byte[] bytes, String path);

}
