package com.quamenix.game.gaoguaipengpengqiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (mvn test -Dtest=Start), not a test: a plain test run does not pick
 * it up. It plays the Android host's part under Robolectric: opens the launcher activity that the
 * manifest names, lets the main looper run, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String front = launch.getComponent().getClassName();
		Robolectric.buildActivity(Class.forName(front).asSubclass(android.app.Activity.class), launch)
				.setup();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			AlertDialog alert = (AlertDialog) dialog;
			System.out.println("Dialog: " + shadowOf(alert).getTitle() + "\n  " + shadowOf(alert).getMessage()
					+ "\n  [" + alert.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		} else {
			Intent next = shadowOf(app).getNextStartedActivity();
			System.out.println("In front: " + (next != null ? next.getComponent().getClassName() : front));
		}
	}
}
