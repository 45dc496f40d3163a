/*
 * Prepares the version query pair that all API requests share, once per process, when the
 * application starts.
 */
package com.cylanor.android.myradio;

import android.app.Application;
import android.content.pm.PackageManager;

public class PlayerApp extends Application {
	/**
	 * The query pair that opens every request to the radio API; onCreate appends the manifest's
	 * versionName.
	 */
	public static String appVersion = "appVersion=";

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			appVersion = "appVersion=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the field keeps its initial "appVersion=", so requests still carry the
			// key, with an empty value.
			e.printStackTrace();
		}
	}
}
