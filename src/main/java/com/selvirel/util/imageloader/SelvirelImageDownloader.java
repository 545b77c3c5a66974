/*
 * Adds no behaviour of its own: the constructor only passes the context to the library's base
 * downloader, which handles every download.
 */
package com.selvirel.util.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class SelvirelImageDownloader extends BaseImageDownloader implements ImageDownloader {

    public SelvirelImageDownloader(Context context) {
        super(context);
    }
}
