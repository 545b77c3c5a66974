/*
 * Decodes an image file into a Bitmap scaled down toward a 200 by 200 bound. readBitmapAutoSize
 * checks the path, asks setBitmapOption for decode options and then decodes from a buffered stream
 * over the file. The file is therefore read twice, once for bounds only and once for pixels. Any
 * exception during decoding is caught, and the result is then null.
 */
package com.selvirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

public class BitmapUtil {
	
	private static final String TAG = "BitmapUtil";
	
	/**
	 * 按照宽度200，高度200，按照比例读取
	 * @param filePath
	 * @return
	 */
	public static Bitmap readBitmapAutoSize(Context ctx,String filePath) {
		if(TextUtils.isEmpty(filePath)){
			Flog.d(TAG, "readBitmapAutoSize filePath = null");
			return null;
		}
		// outWidth和outHeight是目标图片的最大宽度和高度，用作限制
		int outWidth = 200;
		int outHeight = 200;
		boolean isTargetDensity = true;

		Bitmap bmp = null;
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			// opts用来控制解码的参数
			BitmapFactory.Options options = setBitmapOption(ctx,filePath,outWidth, outHeight, isTargetDensity);
			bmp = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception e) {
			Flog.e(TAG, "err exception=" + e.toString());
		} finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception e) {
				Flog.e(TAG, "close err exception=" + e.toString());
			}
		}
		return bmp;
	}
	
	private static BitmapFactory.Options setBitmapOption(Context ctx,String f,
			int outWidth, int outHeight, boolean isTargetDensity) {

		// The first decode uses inJustDecodeBounds to learn the real size without allocating
		// pixels. The same Options object is reused for the real decode, which is why
		// inJustDecodeBounds is reset to false at the end.
		BitmapFactory.Options options = new BitmapFactory.Options();
		 // 直接设置inJustDecodeBounds为true，decodeFile后返回null，
		// 但是outWidht、outHeight还是有值的，也就省去了生成bitmap的时间
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f, options);

		//从options中获取图片的真实宽高
		int realWidth = options.outWidth;
		int realHeight = options.outHeight;
		
		//保证不抖动，设置dither=false
		options.inDither = false;
		
		//颜色模式
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// 默认压缩比例为1
		options.inSampleSize = 1;
		if (realWidth != 0 && realHeight != 0 && outWidth!=0 && outHeight!=0) {
			//计算高要缩放比例和宽的缩放比例，取平均值
			int sampleSize = ((realWidth/outWidth)+(realHeight/outHeight))/2;
			options.inSampleSize = sampleSize;
		}
		if(isTargetDensity){
			// Scales the decoded bitmap to the screen's density.
			options.inTargetDensity = ctx.getResources().getDisplayMetrics().densityDpi;
    		options.inScaled = true;
    	}
		
		options.inJustDecodeBounds = false;
		//当系统内存不够时，图片自动回收
		options.inPurgeable = true;
		options.inInputShareable = true;
		return options;
	}
}
