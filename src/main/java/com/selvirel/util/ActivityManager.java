package com.selvirel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens (each BaseActivity adds itself when resumed and removes itself when
 * destroyed), so that finishAll can close them all at once.
 */
public class ActivityManager {

	private static ActivityManager instance = null;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * An activity already kept is not added twice.
	 */
	public void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every kept activity and empties the list.
	 */
	public void finishAll() {
		List<Activity> activities = new ArrayList<Activity>(mActivities);
		mActivities.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
