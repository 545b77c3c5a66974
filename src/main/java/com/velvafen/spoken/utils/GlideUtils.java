/*
 * Extracts a Bitmap from a Glide drawable so callers can use a plain bitmap whatever Glide loaded.
 */
package com.velvafen.spoken.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GlideUtils {
    private GlideUtils(){}

    public static Bitmap getBitmap(GlideDrawable resource) {
        if(resource instanceof GlideBitmapDrawable){
            GlideBitmapDrawable d=(GlideBitmapDrawable)resource;
            return d.getBitmap();
        }else if(resource instanceof GifDrawable){
            GifDrawable d=(GifDrawable)resource;
            return d.getFirstFrame();
        }else {
            return null;
        }
    }
}
