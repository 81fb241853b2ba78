/*
 * Keeps one shared list of open activities so they can be closed one at a time or by class.
 * create() builds the single instance on its first call and returns it afterwards; addActivity
 * appends and keeps duplicates.
 */
package com.sylator.android.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 打开中的 EGActivity 栈
 */
public class EGActivityStack {

	private static EGActivityStack instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private EGActivityStack() {
	}

	public static EGActivityStack create() {
		if (instance == null) {
			instance = new EGActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除并结束（未结束时）
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes only the first matching entry, and skips finish() if the activity is already
			// finishing.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束该类的所有 Activity
	 */
	public void finishActivity(Class<?> cls) {
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(cls)) {
				// Removing through the iterator avoids a ConcurrentModificationException; only
				// exact class matches are closed, not subclasses.
				iterator.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
}
