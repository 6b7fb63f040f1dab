/*
 * Tests GameActivity under Robolectric with the real engine, reading what the engine did from
 * FirePlayerTest's engineLog and await. They cover extracting the game data into the app's private
 * directory, the frame bitmap shared with the game view, the cycle in which a draw cleans the view
 * and the next engine update makes it dirty, touches becoming engine mouse events, the two-press
 * back key, lifecycle calls reaching the player, and the static helpers. Each test that builds the
 * activity ends by pausing, stopping and destroying it. The logged helper is also used by
 * PushSerciveTest and SplashActivityTest.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import static com.fenlavel.data.mobile.FirePlayerTest.await;
import static com.fenlavel.data.mobile.FirePlayerTest.engineLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenlavel.data.mobile.PlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	static boolean logged(String tag, String msg) {
		// Matched by prefix, so "client made" also matches "client made for" followed by an app
		// id.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(msg));
	}

	static int count(String engineEntry) {
		// Exact matches over the whole engine log, so the count rises with each repeated lifecycle
		// step.
		return Collections.frequency(engineLog(), engineEntry);
	}

	@Test
	public void extractsAssetsAndPlaysIntoTheGameView() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		// With no PushSercive among the running services, setup starts it.
		assertEquals(PushSercive.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
		// Extraction goes under a private directory named after the package; mPath holds the path
		// of the extracted game.dat.
		File data = new File(game.getDir(game.getPackageName(), Context.MODE_PRIVATE), "assets/game.dat");
		assertTrue(data.isFile());
		assertEquals(data.getPath(), game.mPath);

		Bitmap frame = game.mGameView.frame;
		assertSame(GameActivity.mFrameBmp, frame);
		assertEquals(Bitmap.Config.RGB_565, frame.getConfig());
		int marginLeft = game.getResources().getDimensionPixelOffset(R.dimen.margin_left);
		// The frame is wider than the screen by the left margin: for example, a 480-pixel screen
		// with a 20-pixel margin gives a 500-pixel frame.
		assertEquals(game.getResources().getDisplayMetrics().widthPixels + marginLeft, frame.getWidth());

		// Once drawn, the view is clean until the engine's next screen update invalidates it.
		Canvas screen = new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.RGB_565));
		// Two rounds show that the cycle repeats rather than happening only on the first draw.
		for (int i = 0; i < 2; i++) {
			game.mGameView.draw(screen);
			assertFalse(game.mGameView.isDirty());
			await(() -> game.mGameView.isDirty());
		}
		// The engine reports left, top, width and height; the view redraws just that rectangle.
		List<Rect> redrawn = Collections.synchronizedList(new ArrayList<>());
		// The subclass records each invalidated rectangle instead of redrawing, and it is
		// installed as both the content view and mGameView.
		GameActivity.GameView view = new GameActivity.GameView(game, null) {
			@Override
			public void invalidate(int left, int top, int right, int bottom) {
				redrawn.add(new Rect(left, top, right, bottom));
			}
		};
		view.frame = frame;
		game.setContentView(view);
		game.mGameView = view;
		PlayerListener engine = game.playerCallback;
		engine.onScreenUpdate(10, 20, 30, 40);
		// Width and height become right and bottom: 10+30=40 and 20+40=60.
		await(() -> redrawn.contains(new Rect(10, 20, 40, 60)));
		// An Airpush client was made during setup.
		assertTrue(logged("Airpush", "client made"));
		controller.pause().stop().destroy();
	}

	@Test
	public void touchesReachTheEngineAsMouseEvents() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		long now = SystemClock.uptimeMillis();
		// Down, move and up at the same coordinates reach the engine as mouse events 33, 32 and
		// 34.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 101, 201, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 102, 202, 0));
		await(() -> engineLog().contains("mouse x=102 y=202 event=34"));
		int down = engineLog().indexOf("mouse x=100 y=200 event=33");
		// The move must come straight after the down, with no other entry between them.
		assertEquals(down + 1, engineLog().indexOf("mouse x=101 y=201 event=32"));
		controller.pause().stop().destroy();
	}

	@Test
	public void backKeyFirstHintsThenCloses() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press only shows the R.string.chickagain toast, and the activity stays open;
		// the second finishes it.
		game.dispatchKeyEvent(back);
		assertEquals(game.getString(R.string.chickagain), ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		game.dispatchKeyEvent(back);
		assertTrue(game.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void lifecyclePausesResumesAndEndsThePlayer() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// setup resumes the activity, which logs the engine's first "resume".
		await(() -> engineLog().contains("resume"));
		controller.pause();
		await(() -> count("pause") == 1);
		controller.resume();
		await(() -> count("resume") == 2);
		controller.pause();
		await(() -> count("pause") == 2);
		controller.stop();
		// stop also pauses the player, so the third pause comes from stop rather than from pause.
		await(() -> count("pause") == 3);
		controller.destroy();
		await(() -> engineLog().contains("destroy"));
		// Destroying ends the player and the AppConnect instance, which logs its end.
		assertTrue(logged("AppConnect", "finalize: ended"));
	}

	@Test
	public void helpers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName("com.example.other", "com.example.other.Service");
		ActivityManager.RunningServiceInfo ours = new ActivityManager.RunningServiceInfo();
		ours.service = new ComponentName(context, PushSercive.class);
		ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		// Only a running service whose component is PushSercive counts; another package's service
		// does not.
		activityManager.setServices(List.of(other));
		assertFalse(GameActivity.isServiceStart(context));
		activityManager.setServices(List.of(other, ours));
		assertTrue(GameActivity.isServiceStart(context));
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		// With PushSercive reported running, setup starts no second copy.
		assertNull(shadowOf(controller.get()).getNextStartedService());
		controller.pause().stop().destroy();

		// 255 checks that bytes above 127 come back unchanged.
		byte[] bytes = {1, 2, 3, (byte) 255};
		assertArrayEquals(bytes, controller.get().InputStreamToByte(new ByteArrayInputStream(bytes)));

		AELoading loading = new AELoading(context);
		// An archive that can't be read gives null.
		assertNull(loading.Extract("/no/such.apk", "unreadable"));
		assertTrue(new File(loading.Extract(context.getApplicationInfo().sourceDir, "unreadable"), "game.dat").isFile());
		String assets = loading.Extract(context.getApplicationInfo().sourceDir, "twice");
		File data = new File(assets, "game.dat");
		assertTrue(data.delete());
		// A second extract under the same name returns the same directory without writing game.dat
		// again.
		assertEquals(assets, loading.Extract(context.getApplicationInfo().sourceDir, "twice"));
		assertFalse(data.exists());
	}
}
