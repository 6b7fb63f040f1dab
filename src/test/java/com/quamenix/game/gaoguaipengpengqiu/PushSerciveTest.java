/*
 * Tests PushSercive's timer and its start at boot. A created service holds a private TimerTask
 * whose first run comes 80 minutes after creation, with later runs every 3 hours; running the task
 * asks AppConnect for a push ad. A boot-completed broadcast makes an Airpush client and starts the
 * service.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import static com.quamenix.game.gaoguaipengpengqiu.GameActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class PushSerciveTest {

	@Test
	public void asksForAPushAdAfter80MinutesThenEvery3Hours() throws Exception {
		long before = System.currentTimeMillis();
		PushSercive service = Robolectric.buildService(PushSercive.class).create().get();
		long after = System.currentTimeMillis();
		// Read by reflection because mTimerTask is private.
		Field field = PushSercive.class.getDeclaredField("mTimerTask");
		field.setAccessible(true);
		TimerTask task = (TimerTask) field.get(service);
		// Before its first run, a task repeated with a fixed delay reports its first run time less
		// one period.
		long expected = 80 * 60 * 1000L - 3 * 3600 * 1000L;
		long scheduled = task.scheduledExecutionTime();
		// Creation falls between the before and after readings, so the scheduled time must fall
		// within the same span shifted by expected.
		assertTrue(scheduled >= before + expected && scheduled <= after + expected);
		task.run();
		assertTrue(logged("AppConnect", "getPushAd"));
	}

	@Test
	public void bootMakesTheAdClientAndStartsTheService() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to its receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("Airpush", "client made"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushSercive.class.getName(), started.getComponent().getClassName());
	}
}
