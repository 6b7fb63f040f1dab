/*
 * Stand-in for the offer-wall and push-ad SDK's AppConnect (com.waps), which no package registry
 * serves and whose server can't be had here. Only the members that the app calls. The points are
 * a paid check: the total starts at 0 (unpaid), and only a test's own call may set it or make the
 * next fetch fail. The offer wall and push ads have no server here: those calls are logged.
 */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	static final String TAG = "AppConnect";
	static final String CURRENCY = "points";

	private static AppConnect instance;
	private static int points = 0;
	private static boolean failNextFetch = false;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** For tests only: sets the player's point total. */
	public static void setPointsForTest(int total) {
		points = total;
	}

	/** For tests only: makes the next getPoints call fail. */
	public static void failNextFetchForTest() {
		failNextFetch = true;
	}

	public void setPushIcon(int icon) {
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		if (failNextFetch) {
			failNextFetch = false;
			notifier.getUpdatePointsFailed("no points server");
		} else {
			notifier.getUpdatePoints(CURRENCY, points);
		}
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (points < amount) {
			notifier.getUpdatePointsFailed("not enough points");
		} else {
			points -= amount;
			notifier.getUpdatePoints(CURRENCY, points);
		}
	}

	public void showOffers(Context context) {
		Log.i(TAG, "showOffers asked: no offer wall here");
	}

	public void getPushAd() {
		Log.i(TAG, "getPushAd asked: no push ads here");
	}

	/** Ends this instance; the garbage collector's call on an old one changes nothing. */
	@Override
	public void finalize() {
		synchronized (AppConnect.class) {
			if (instance == this) {
				instance = null;
				Log.i(TAG, "finalize: ended");
			}
		}
	}
}
