/*
 * Robolectric tests that run FirePlayer's engine thread and check what it does through the lines
 * the engine logs under the "FirePlayer" tag and through a Listener that records screen updates
 * and error codes. Each test builds a player, calls play, then uses await, which pumps the main
 * looper, until the log or the listener shows the expected step. The tests cover opening from a
 * file path or from a byte buffer, the cookie, input queued while paused, frame changes, the
 * thread ending on destroy, and the engine's URL and audio callbacks. await and engineLog are
 * static so that GameActivityTest can use them too.
 */
package com.fenlavel.data.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FirePlayerTest {
	/** Lets the main looper run until the condition holds, for up to 5 seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before any pumping, so a condition that already holds returns
		// at once; otherwise the test fails roughly 5000 ms after the call.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
			// Moving the paused main looper's clock on by 20 ms runs whatever was posted to it in
			// that span; without this, work posted to the main thread would never run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (System.currentTimeMillis() > end) {
				// The log in the message shows how far the engine got before the wait ran out.
				fail("timed out; engine log: " + engineLog());
			}
		}
	}

	/** What the engine logged through FirePlayer.LOGI. */
	public static List<String> engineLog() {
		List<String> log = new ArrayList<>();
		// ShadowLog keeps every entry of the current test, so the list only grows; callers test
		// with contains or look at its tail.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirePlayer")) {
			log.add(item.msg);
		}
		return log;
	}

	/** Filled on the player thread, read on the test's. */
	static class Listener implements PlayerListener {
		/**
		 * Synchronized because the player thread adds entries while await's lambda on the test
		 * thread reads them.
		 */
		final List<String> updates = Collections.synchronizedList(new ArrayList<>());
		final List<Integer> errors = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onScreenUpdate(int left, int top, int width, int height) {
			// Kept as "left,top,width,height" text, so a full 40×30 frame compares as "0,0,40,30".
			updates.add(left + "," + top + "," + width + "," + height);
		}

		@Override
		public void onError(int errorcode) {
			errors.add(errorcode);
		}
	}

	Context context = RuntimeEnvironment.getApplication();

	static Bitmap frame(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	}

	String gameFile() throws Exception {
		// Four bytes in the cache dir make a path that opens; the buffer test passes the same
		// bytes directly.
		File f = new File(context.getCacheDir(), "game.dat");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("game".getBytes());
		}
		return f.getPath();
	}

	@Test
	public void playsFromPathWithCookieInputAndControls() throws Exception {
		Listener listener = new Listener();
		FirePlayer player = new FirePlayer(context, gameFile(), frame(40, 30), 0, listener);
		player.SetCookie("session=1");
		player.play(0);
		await(() -> !listener.updates.isEmpty());
		assertEquals("0,0,40,30", listener.updates.get(0));
		assertTrue(engineLog().contains("cookie session=1"));

		// Paused, so that both events wait for the same frame.
		player.PausePlayer();
		// Waiting for "pause" ensures the engine is paused before either event is pushed.
		await(() -> engineLog().contains("pause"));
		player.PushKeyEvent(KeyCodes.KEYCODE_ENTER, KeyCodes.KEYDOWN);
		player.PushMouseEvent(5, 6, 33);
		player.ResumePlayer();
		await(() -> engineLog().contains("key code=31 event=16"));
		player.DestroyPlayer();
		await(() -> engineLog().contains("destroy"));
		List<String> log = engineLog();
		// The tail must match exactly, so the mouse event, though pushed after the key, is handled
		// first and nothing else is logged in between.
		assertEquals(List.of("pause", "resume", "mouse x=5 y=6 event=33", "key code=31 event=16", "destroy"),
				log.subList(log.size() - 5, log.size()));
		assertTrue(listener.errors.isEmpty());
	}

	@Test
	public void openFailsOnlyWhenPathAndBufferBothFail() throws Exception {
		Listener missing = new Listener();
		// With an unopenable path and no buffer, the failure arrives as ERR_OPEN_FAILED through
		// onError.
		FirePlayer player = new FirePlayer(context, "/no/such/game.dat", frame(4, 4), 0, missing);
		player.play(0);
		await(() -> missing.errors.contains(FirePlayer.ERR_OPEN_FAILED));
		player.DestroyPlayer();

		Listener fromBuffer = new Listener();
		player = new FirePlayer(context, "game".getBytes(), frame(4, 4), 0, fromBuffer);
		player.play(0);
		await(() -> !fromBuffer.updates.isEmpty());
		player.DestroyPlayer();
		assertTrue(fromBuffer.errors.isEmpty());
	}

	@Test
	public void changedFrameIsUsedAndDestroyedPlayerEndsItsThread() throws Exception {
		Listener listener = new Listener();
		FirePlayer player = new FirePlayer(context, gameFile(), frame(4, 4), 0, listener);
		player.play(0);
		// Sent right after play; the wait passes only once an update reports the new 8×6 size.
		player.ChangeFrameBmp(frame(8, 6));
		await(() -> listener.updates.contains("0,0,8,6"));

		// Taken before destroy, because the thread and handler are used after the player is gone.
		Thread thread = player.mpThread;
		player.DestroyPlayer();
		// The join is capped at 5 s; assertFalse then shows that the thread ended rather than the
		// join timing out.
		thread.join(5000);
		assertFalse(thread.isAlive());
		// Its handler, run here, now meets the zero handle.
		Handler handler = player.mpHandler;
		// Each message kind reports its own code: a frame change gives ERR_CHANGE_FRAME and a play
		// gives ERR_FRAME_UPDATE.
		handler.handleMessage(handler.obtainMessage(FirePlayer.MSG_CHANGE_FRAME, frame(8, 6)));
		assertTrue(listener.errors.contains(FirePlayer.ERR_CHANGE_FRAME));
		handler.handleMessage(handler.obtainMessage(FirePlayer.MSG_PLAY));
		assertTrue(listener.errors.contains(FirePlayer.ERR_FRAME_UPDATE));
	}

	@Test
	public void engineCallbacks() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built on a real Activity so that GetURL can start activities, and with no listener.
		FirePlayer player = new FirePlayer(activity, gameFile(), frame(4, 4), 0, null);
		assertFalse(player.UpdateScreen(0, 0, 4, 4));

		// An empty URL returns 0; a real one returns 1 and starts an ACTION_VIEW intent carrying
		// it.
		assertEquals(0, player.GetURL(""));
		assertEquals(1, player.GetURL("http://localhost/"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/", view.getDataString());
		// With activity checking on, starting an intent that nothing resolves throws, and GetURL
		// then returns 0 for the same URL.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(0, player.GetURL("http://localhost/"));

		FirePlayer.AudioOutput audio = player.audioOutput;
		// 24-bit samples and 3 channels are each refused with 0; only 2 channels at 16 bits opens,
		// returning 1.
		assertEquals(0, audio.OpenAudio(44100, 2, 24, 4096));
		assertEquals(0, audio.OpenAudio(44100, 3, 16, 4096));
		assertEquals(1, audio.OpenAudio(44100, 2, 16, 4096));
		audio.DestroyAudio(0);
	}
}
