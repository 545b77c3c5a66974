/*
 * Loads an image file into a Bitmap scaled down toward about 200 by 200 pixels. readBitmapAutoSize
 * opens the file as a buffered stream and decodes it with options from setBitmapOption. That
 * method first reads only the image bounds to pick a sample size, then sets screen-density scaling
 * and 16-bit RGB_565 color. Any exception during decoding is logged and gives null.
 */
package com.velvafen.spoken.utils.previously;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.selvirel.util.Flog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class BitmapUtil {
	public static Bitmap readBitmapAutoSize(Context ctx, String filePath) {
		Bitmap res = null;
		if (TextUtils.isEmpty(filePath)) {
			Flog.d("BitmapUtil", "readBitmapAutoSize filePath = null");
			return res;
		}
        FileInputStream is = null;
        BufferedInputStream bis = null;
		int w = 200, h = 200; // 默认预期200*200的分辨率
		boolean scale = true;
		try {
            is = new FileInputStream(filePath);
            bis = new BufferedInputStream(is);
			BitmapFactory.Options opts = setBitmapOption(ctx, filePath, w, h, scale);
			res = BitmapFactory.decodeStream(bis, null, opts);
        } catch (Exception e) {
            Flog.e("BitmapUtil", "err exception=" + e.toString());
			res = null;
        } finally {
			try {
                bis.close();
                is.close();
			} catch(Exception e) {
                Flog.e("BitmapUtil", "close err exception=" + e.toString());
			}
		}
		return res;		
	}
	
	private static BitmapFactory.Options setBitmapOption(Context ctx, String file, int w, int h, boolean scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize = 1;
		if (imageWidth != 0 && imageHeight != 0 && w != 0 && h != 0) {
            // The sample size is the mean of the width and height ratios, so 800x600 against
            // 200x200 gives (4 + 3) / 2 = 3; images under 200 pixels give 0, which the decoder
            // treats as 1.
            int sampleSize = ((imageWidth / w) + (imageHeight / h)) / 2;
            opts.inSampleSize = sampleSize;
		}
		if (scale) {
			DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
			opts.inTargetDensity = metrics.densityDpi;
			opts.inScaled = true;
		}
		
		// Reset so the second decode returns pixels instead of only the bounds.
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		return opts;
	} 
}
