/*
 * Caches the screen's DisplayMetrics and density on the first initDensity call and ignores later
 * calls. Until then, density is 1.0 and both screen sizes are 0.
 */
package com.velvafen.spoken.utils.previously;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceDisplayUtils {
	private static float density = 1.0f;
	private static DisplayMetrics dm ;
	
	public static void initDensity(Context context) {
		
		if(dm == null) {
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
		if(dm != null) {
			height = getDisplayMetrics().heightPixels;
		}
		return height;
	}
	
	public static int getScreenWidth() {
		int width = 0;
		if(dm != null) {
			width = getDisplayMetrics().widthPixels;
		}
		return width;
	}
	
	/**
	 * The cast truncates, so 3 dip at density 1.5 gives 4.5, returned as 4; getDip truncates the
	 * same way.
	 */
	public static int  getPx(int dip) {
		return (int) (dip * density);
	}
	
	public static int getDip(int px) {
		return (int) (px / density);
	}
}
