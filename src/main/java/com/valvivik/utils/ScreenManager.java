/*
 * Keeps a static stack of activities that callers push themselves onto, and finishes or drops
 * entries by instance or by class. The stack is created by the first pushActivity call.
 * removeActivityByClass is the only other method that checks it for null, so the rest expect at
 * least one push before they run.
 */
package com.valvivik.utils;

import android.app.Activity;

import java.util.Stack;

public class ScreenManager {
	private static Stack<Activity> activities;
	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	// 结束指定的Activity
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			// Removes the first entry equal to this activity, wherever it sits in the stack.
			activities.remove(activity);
		}
	}

	/** 获取当前Activity（堆栈中最后一个压入的） */
	public Activity getTopActivity() {
		if (activities.isEmpty()) {
			return null;
		} else {
			return activities.lastElement();
		}

	}

	/** 将当前Activity推入栈中 */
	public void pushActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}

	// 从栈顶依次结束Activity，直到栈顶是指定类的Activity
	public void finishActivitiesUntil(Class cls) {
		Activity topActivity = getTopActivity();
		// Pops from the top until an instance of exactly cls is on top; subclasses do not match.
		// If there is no such instance, the stack is emptied. Each pass removes one entry, so the
		// loop ends.
		while (topActivity != null && !(topActivity.getClass().equals(cls))) {
			finishActivity(topActivity);
			topActivity = getTopActivity();
		}
	}

	// 结束指定Activity类的第一个实例
	public void finishActivityByClass(Class cls) {
		for (int i = 0; i < activities.size(); i++) {
			// The match uses == on the class. Only the bottom-most matching entry is finished, and
			// the break prevents the index shift after remove from mattering.
			if (activities.get(i).getClass() == cls) {
				activities.get(i).finish();
				activities.remove(i);
				break;
			}
		}
	}
	// 去掉指定于Activity类中的第一个实例
	public void removeActivityByClass(Class cls) {
		for (int i = 0; activities!=null&&i < activities.size(); i++) {
			if (activities.get(i).getClass() == cls) {
				// The entry is dropped from the stack but not finished.
				activities.remove(i);
				break;
			}
		}
	}

}
