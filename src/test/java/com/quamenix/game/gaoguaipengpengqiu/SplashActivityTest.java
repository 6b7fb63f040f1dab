/*
 * Tests SplashActivity's points check at launch. With at least 10 points it spends 10, opens
 * GameActivity and finishes. With fewer it shows a dialog: the positive button opens the offer
 * wall and keeps the splash open, the negative button finishes it. A failed points fetch or no
 * active network still opens the game. Tests set AppConnect's static point total or failure flag
 * before launching.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import static com.quamenix.game.gaoguaipengpengqiu.GameActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.waps.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	static SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling lets the points callbacks and dialog work posted to the main looper run before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	static void assertOpensGame(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tenPointsOpenTheGameAndSpendTen() {
		AppConnect.setPointsForTest(10);
		assertOpensGame(launch());
		// Exactly 10 points leaves 0 after spending, logged under an empty tag.
		assertTrue(logged("", "GB:spend success 0"));
	}

	@Test
	public void tooFewPointsAskForMore() {
		// One point short of the 10 needed.
		AppConnect.setPointsForTest(9);
		SplashActivity splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("温馨提示", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("AppConnect", "showOffers"));
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		// Nothing was spent, so a second launch meets the same 9 points and the same dialog.
		splash = launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedFetchOrNoNetworkStillOpenTheGame() {
		// The flag fails only the next fetch; the next call resets it.
		AppConnect.failNextFetchForTest();
		SplashActivity splash = launch();
		assertOpensGame(splash);
		// The splash sets no result of its own, so the result code stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());

		ConnectivityManager connectivity = (ConnectivityManager) splash.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertOpensGame(launch());
	}
}
