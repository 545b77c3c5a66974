/*
 * Caches the display metrics and density on the first initDensity call and uses them to convert
 * between dip and pixels. Until that call, density stays 1.0 and screen sizes read 0.
 */
package com.selvirel.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceDisplayUtils {

	private static DisplayMetrics dm;
	private static float density = 1.0f;
	
	/**
	 * Only the first call captures metrics; later calls, even with another context, keep the old
	 * values.
	 */
	public static void initDensity(Context context){
		if (dm == null) {
			dm = context.getResources().getDisplayMetrics();
			density = dm.density;
		}
	}
	
	public static float getDensity() {
		return density;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}
	
	public static int getScreenHeight() {
		int height = 0;
		if (dm != null) {
			height = getDisplayMetrics().heightPixels ;
		}
		return height;
	}
	
	public static int getScreenWidth() {
		int width = 0;
		if (dm != null) {
			width = getDisplayMetrics().widthPixels ;
		}
		return width;
	}
	
	/**
	 * The cast truncates: at density 1.5, 3 dip gives 4.5 and returns 4.
	 */
	public static int getPx(int dip){
		return (int) (dip * density);
	}
	
	public static int getDip(int px){
		return (int) (px / density);
	}
}
