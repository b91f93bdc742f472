/*
 * Singleton list of live activities, in which the most recently added one counts as the top.
 */
package com.ralrelia.brc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity堆栈管理
 */
public class ActivityStackManager implements ActivityStack {
	private static ActivityStackManager instance = new ActivityStackManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStackManager() {
	}

	public static ActivityStackManager getSingle() {
		return instance;
	}

	@Override
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	@Override
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public Activity getActivityAtStackTop() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	@Override
	public void exit() {
		// Finishing runs over a copy, so the loop is not disturbed if the list changes while
		// activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	@Override
	public List<Activity> getActivities() {
		return activities;
	}

	@Override
	public void exitbefore() {
		// Unlike exit, this forgets the activities without finishing them.
		activities.clear();
	}
}
