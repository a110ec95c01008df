package com.yk.banma;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, in the order they were created. BaseActivity adds itself on create and removes
 * itself on destroy.
 */
public class CustomActivityManager {

	private final List<Activity> mActivities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every open screen.
	 */
	public void finishAll() {
		finishAllExt(null);
	}

	/**
	 * Finishes every open screen except those of the given class.
	 */
	public void finishAllExt(Class<?> keep) {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (keep == null || activity.getClass() != keep) {
				activity.finish();
			}
		}
	}
}
