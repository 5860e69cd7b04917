/*
 * Stand-in for Fabric (the crash-report service's starter, not served here): it starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
	public static void with(Context context, Crashlytics kit) {
	}
}
