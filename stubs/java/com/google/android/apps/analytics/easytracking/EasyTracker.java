/*
 * Stand-in for the old Google Analytics EasyTracker (an analytics service, not served here):
 * it records nothing and sends nothing.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static final EasyTracker TRACKER = new EasyTracker();

	public static EasyTracker getTracker() {
		return TRACKER;
	}

	public void setContext(Context context) {
	}

	public void trackActivityStart(Activity activity) {
	}

	public void trackActivityStop(Activity activity) {
	}
}
