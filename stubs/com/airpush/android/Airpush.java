/*
 * Stand-in for the Airpush ad SDK's client (com.airpush.android), which no package registry
 * serves. It shows no ads: it only logs that a client was made.
 */
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context, String appId, String apiKey, boolean testMode,
			boolean enableNotifications, boolean enableIcons) {
		Log.i("Airpush", "client made for " + appId);
	}
}
