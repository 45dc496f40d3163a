/*
 * A single static helper that writes the system Wi-Fi sleep policy through the settings content
 * resolver.
 */
package com.cylanor.android.file.util;

import android.content.Context;
import android.provider.Settings;

public class WiFiSet {

	/**
	 * Keeps Wi-Fi on while the screen is off, so a stream goes on playing.
	 */
	public static void setWifiNeverSleep(Context context) {
		// This is a system-wide setting, not one local to this app.
		Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_NEVER);
	}
}
