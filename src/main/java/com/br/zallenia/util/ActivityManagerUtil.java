/*
 * Process-wide singleton holding a list of activities, each added at most once.
 */
package com.br.zallenia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities.
 */
public class ActivityManagerUtil {
	private static ActivityManagerUtil instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityManagerUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// An activity already in the list is not added again.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Removing an activity that is not in the list changes nothing.
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
