/*
 * Callback receiving the request intent and the saved download's path.
 */
package com.selvirel.services.download;

import android.content.Intent;

public interface IHttpDownloadResult {
	
	void onSaveSuccess(Intent intent, String path);
	
}
