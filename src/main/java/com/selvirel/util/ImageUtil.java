package com.selvirel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvafen.spoken.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image helpers of the avatar flow: the thumb folder where camera shots and crops are stored,
 * decoding, cropping and converting bitmaps.
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/**
	 * Folder of the photos and crops, e.g. "/sdcard/selvirel/thumb/"; it ends with a separator.
	 */
	public static final String THUMB_PATH = FileOperator.getRoot() + "/thumb/";

	public static void createThumbPath() {
		FileOperator.createDir(THUMB_PATH);
	}

	/**
	 * A file name from the current time, e.g. "20240301_142501_123", without extension.
	 */
	public static String createImageName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	/**
	 * Decodes the file, down-sampled by powers of two until neither side exceeds maxResolution
	 * pixels; 0 decodes it at full size. Returns null when the file can't be decoded.
	 */
	public static Bitmap decodeFile(String path, int maxResolution) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxResolution > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int side = Math.max(options.outWidth, options.outHeight);
			int sampleSize = 1;
			while (side / sampleSize > maxResolution) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
		}
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The part of the bitmap inside rect, in bitmap pixels and within the bitmap.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
		return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
	}

	/**
	 * The bitmap as JPEG bytes at full quality.
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(AppApplication.getInstance().getResources(), bitmap);
	}

	/**
	 * Writes the bytes to a new ".jpeg" file in THUMB_PATH and returns its path, or null when the
	 * write fails.
	 */
	public static String storeImageToFile(byte[] data) {
		createThumbPath();
		String path = THUMB_PATH + createImageName() + ".jpeg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
		} catch (IOException e) {
			Flog.e(TAG, "storeImageToFile err:" + e);
			path = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Flog.e(TAG, "storeImageToFile close err:" + e);
				}
			}
		}
		return path;
	}
}
