/*
 * Drives a native playback engine from a dedicated looper thread that makes all of the engine
 * calls shown here. A constructor stores the canvas bitmap, the options and either a source string
 * or a byte buffer. play() starts the thread, waits for its handler and posts MSG_INIT, which
 * creates the engine handle, opens the source and then keeps posting MSG_PLAY to advance one frame
 * at a time. Pause, resume, destroy and canvas changes are posted as messages to the same handler,
 * so they run between frame steps in the order they were sent. Input events are queued from any
 * thread and drained into the engine at the start of each step, while errors and screen updates go
 * to the PlayerListener.
 */
package com.fenlavel.data.mobile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 播放类.
 * 
 */
public class FirePlayer {
	/**
	 * 核心库路径
	 */
	static String mLibPath;

	/**
	 * Subdirectory name passed to Context.getDir; its absolute path becomes dbDirPath, which is
	 * handed to the engine at MSG_INIT.
	 */
	static final String DATABASE_DIR_NAME = "SystemDataBase";

	public static final String EMPTY_STRING = "";

	/**
	 * Error codes reported through PlayerListener.onError: -1 when neither open call succeeds at
	 * MSG_INIT, -2 when a frame step returns 0, and -3 when switching the canvas bitmap fails.
	 */
	static final int ERR_OPEN_FAILED = -1;
	static final int ERR_FRAME_UPDATE = -2;
	static final int ERR_CHANGE_FRAME = -3;

	AudioOutput audioOutput = new AudioOutput();

	Context context;
	// 源目录
	String dataSource;
	/**
	 * Set only by the byte-array constructor and passed to OpenFromBuffer at MSG_INIT.
	 */
	private byte[] buffer;

	String dbDirPath;
	// 系统的版本
	int sdkVersion;
	// 引擎指针
	int nativeHandle;
	// 画布的宽度
	int frameWidth;
	// 画布的高度
	int frameHeight;
	// 画布图片
	Bitmap frameBitmap;
	// 播放控制的选项
	int options;

	/**
	 * Message codes handled by PlayThreadHandler; MSG_PLAY re-posts itself, so it forms the frame
	 * loop until playback is paused, destroyed or a step fails.
	 */
	final static int MSG_INIT = 0;
	final static int MSG_PLAY = 1;
	final static int MSG_PAUSE = 2;
	final static int MSG_RESUME = 3;
	final static int MSG_DESTROY = 4;
	final static int MSG_CHANGE_FRAME = 5;

	/**
	 * Created by the constructors but started only by the first play() call.
	 */
	PlayerThread mpThread;
	/**
	 * Volatile because run() assigns it on the player thread while play() polls it on the caller's
	 * thread until it is non-null; the other public methods dereference it, so play() has to come
	 * first.
	 */
	volatile PlayThreadHandler mpHandler;

	PlayerListener callback;

	String mFontPath;

	/**
	 * Runs on the player thread's looper, so each engine call made here is serialized with the
	 * others.
	 */
	private class PlayThreadHandler extends Handler {
		/**
		 * Duration of the previous frame step in milliseconds, used to decide whether to throttle
		 * the next one.
		 */
		long mLastTime = 0;
		FirePlayer mp;

		public PlayThreadHandler(FirePlayer player) {
			super(Looper.myLooper());
			mp = player;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT: {
				// A zero handle ends initialization silently: no error is reported and no MSG_PLAY
				// is posted.
				nativeHandle = aaaaaaaaaaaa(frameWidth, frameHeight,
						frameBitmap, options, sdkVersion, dbDirPath,
						mp.audioOutput, mp);
				if (nativeHandle != 0) {
					// Both open calls are made whichever constructor was used, and opening counts
					// as failed only when both return false.
					boolean ret = bbbbbbbb(nativeHandle, dataSource, "",
							mp.audioOutput, mp);
					boolean ret1 = OpenFromBuffer(nativeHandle, buffer, "",
							mp.audioOutput, mp);
					if (!ret && !ret1) {
						NotifyError(ERR_OPEN_FAILED);
					} else {
						// The cookie is read only here, so SetCookie has to be called before
						// initialization reaches this point to take effect.
						if (cookie != null) {
							jjjjjjjjj(nativeHandle, cookie);
						}
						sendEmptyMessage(MSG_PLAY);
					}
				}
				break;
			}
			case MSG_PLAY: {
				// Drops queued duplicates, for example from extra play() calls, so only one frame
				// loop runs.
				removeMessages(MSG_PLAY);
				long tim = System.currentTimeMillis();
				// Pending mouse and key input is delivered before the engine advances the frame.
				HandleEvents();
				int ret = cccccccc(nativeHandle, mp.audioOutput, mp);
				tim = System.currentTimeMillis() - tim;
				// Keeps the rate near one step per 20 ms. A 12 ms step after an 8 ms step sleeps 8
				// ms, but if this step or the previous one took 20 ms or more there is no sleep,
				// so a slow frame can catch up.
				if (tim < 20 && mLastTime < 20) {
					try {
						Thread.sleep(20 - tim);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mLastTime = tim;
				// A zero result stops the loop because MSG_PLAY is not re-posted.
				if (ret == 0) {
					NotifyError(ERR_FRAME_UPDATE);
				} else {
					sendEmptyMessage(MSG_PLAY);
				}
				break;
			}
			case MSG_PAUSE:
				// Removing queued MSG_PLAY breaks the self-posting loop; a later MSG_RESUME or
				// play() restarts it.
				removeMessages(MSG_PLAY);
				removeMessages(MSG_PAUSE);
				ddddd(nativeHandle, mp.audioOutput, mp);
				break;
			case MSG_RESUME: {
				removeMessages(MSG_RESUME);
				eeeeee(nativeHandle, mp.audioOutput, mp);
				// Restarts the frame loop after the engine call.
				sendEmptyMessage(MSG_PLAY);
				break;
			}
			case MSG_DESTROY: {
				removeMessages(MSG_PLAY);
				removeMessages(MSG_DESTROY);
				fffffff(nativeHandle, mp.audioOutput, mp);
				// Cleared so that audio callbacks reading it afterwards pass 0.
				nativeHandle = 0;
				// Ends the player thread; later messages are dropped.
				getLooper().quit();
				break;
			}

			case MSG_CHANGE_FRAME:
				// The new bitmap's own width and height are passed; frameWidth, frameHeight and
				// frameBitmap keep their constructor values.
				Bitmap newBmp = (Bitmap) msg.obj;
				if (!iiiiiiiiiiiiiiiii(nativeHandle, newBmp.getWidth(), newBmp.getHeight(), newBmp)) {
					NotifyError(ERR_CHANGE_FRAME);
				}
				break;
			}
		}

	}

	/**
	 * Gives the handler its own looper; mpHandler is published before Looper.loop() starts
	 * blocking.
	 */
	private class PlayerThread extends Thread {
		FirePlayer mp;

		PlayerThread(FirePlayer player) {
			mp = player;
		}

		@Override
		public void run() {
			Looper.prepare();
			mpHandler = new PlayThreadHandler(mp);
			Looper.loop();
		}
	}

	/**
	 * Called from the player thread, so listeners receive errors off the caller's thread.
	 */
	void NotifyError(int errcode) {
		if (callback != null) {
			callback.onError(errcode);
		}
	}

	/**
	 * 解析URL,进行浏览器内启动
	 * 
	 * @param param
	 * @return
	 */
	int GetURL(String param) {
		// Returns 1 once an activity is started to view the parsed URI, and 0 for a null or empty
		// string or when no activity can handle it.
		Log.i("GETURL", "url = " + param);
		if (TextUtils.isEmpty(param)) {
			return 0;
		} else {
			Uri uri = Uri.parse(param);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(it);
				return 1;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	/**
	 * 初始化函数。
	 */
	public synchronized static void Init(Context context, Bitmap.Config cfg) {
	}

	/**
	 * 构造函数。
	 * 
	 * @param ctx
	 *            播放用的上下文（一般使用activity）。
	 * @param url
	 *            播放的URL 。
	 * @param frame
	 *            播放画布。
	 * @param flag
	 *            播放选项。
	 * @param cb
	 *            播放更新画布的回调类。
	 */
	public FirePlayer(Context ctx, String url, Bitmap frame, int flag, PlayerListener cb) {
		Log.i("FirePlayer", "mLibPath = " + mLibPath);
		context = ctx;
		dataSource = url;
		// getDir creates the private directory when it does not exist; frame must be non-null
		// because its size is read next.
		dbDirPath = ctx.getDir(DATABASE_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		frameWidth = frame.getWidth();
		frameHeight = frame.getHeight();
		frameBitmap = frame;
		options = flag;
		callback = cb;

		// The thread is only created here; play() starts it.
		mpThread = new PlayerThread(this);

	}

	/**
	 * 构造函数。
	 * 
	 * @param ctx
	 *            播放用的上下文（一般使用activity）。
	 * @param buffer
	 *            播放的数据。
	 * @param frame
	 *            播放画布。
	 * @param flag
	 *            播放选项。
	 * @param cb
	 *            播放更新画布的回调类。
	 */
	public FirePlayer(Context ctx, byte[] buffer, Bitmap frame, int flag, PlayerListener cb) {
		Log.i("FirePlayer", "mLibPath = " + mLibPath);
		// Same setup as the URL constructor, except that dataSource stays null and the buffer is
		// kept for OpenFromBuffer.
		this.buffer = buffer;
		context = ctx;
		dbDirPath = ctx.getDir(DATABASE_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		frameWidth = frame.getWidth();
		frameHeight = frame.getHeight();
		frameBitmap = frame;
		options = flag;
		callback = cb;

		mpThread = new PlayerThread(this);

	}

	/**
	 * 开始播放。
	 * 
	 * @param flag
	 *            预留参数，传0即可。
	 */
	public void play(int flag) {
		// The first call starts the thread, sleeps in 1 ms steps until the handler exists, and
		// posts MSG_INIT; each later call posts MSG_PLAY, which the handler merges into the
		// running loop.
		if (!mpThread.isAlive()) {
			mpThread.start();
			// sleep,等待线程启动完毕。
			while (null == mpHandler) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mpHandler.sendEmptyMessage(MSG_INIT);
			return;
		}
		mpHandler.sendEmptyMessage(MSG_PLAY);
	}

	/**
	 * 暂停播放。
	 */
	public void PausePlayer() {
		// Like the other control methods, this only posts a message; the engine call happens later
		// on the player thread.
		mpHandler.sendEmptyMessage(MSG_PAUSE);
	}

	/**
	 * 恢复播放。
	 */
	public void ResumePlayer() {
		mpHandler.sendEmptyMessage(MSG_RESUME);
	}

	/**
	 * 停止播放。
	 */
	public void DestroyPlayer() {
		// Returns at once; the engine is torn down later on the player thread.
		mpHandler.sendEmptyMessage(MSG_DESTROY);
	}




	/**
	 * 更换画布。
	 */
	public void ChangeFrameBmp(Bitmap newBmp) {
		// The bitmap travels in msg.obj and is read back by the MSG_CHANGE_FRAME case.
		Message msg = mpHandler.obtainMessage(MSG_CHANGE_FRAME, newBmp);
		mpHandler.sendMessage(msg);
	}

	/**
	 * 播放
	 * 
	 */
	static native boolean OpenFromBuffer(int handle, byte[] buffer,
			String fontPath, Object audio, Object listener);

	/**
	 * 构造函数。
	 * 
	 * @param width
	 *            画布宽度。
	 * @param height
	 *            画布高度。
	 * @param frame
	 *            游戏画布。
	 * @param options
	 *            播放选项。
	 * @param sdkVersion
	 *            SDK版本。
	 * @param audio
	 *            音频回调接口对象。
	 * @return 句柄
	 */
	static native int aaaaaaaaaaaa(int width, int height, Bitmap frame,
			int options, int sdkVersion, String dbPath, Object audio,
			Object listener);

	/**
	 * 播放。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param dataSource
	 *            游戏地址。
	 * @param audio
	 *            音频回调接口对象。
	 * @return true:播放成功，false:播放失败。
	 */
	static native boolean bbbbbbbb(int nativeHandle, String dataSource,
			String fontPath, Object audio, Object listener);

	/**
	 * 处理下一帧。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param audio
	 *            音频回调接口对象。
	 * @return 返回0表示失败。
	 */
	static native int cccccccc(int nativeHandle, Object audio,
			Object listener);

	/**
	 * 暂停播放。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param audio
	 *            音频回调接口对象。
	 */
	static native void ddddd(int nativeHandle, Object audio,
			Object listener);

	/**
	 * 恢复播放。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param audio
	 *            音频回调接口对象。
	 */
	static native void eeeeee(int nativeHandle, Object audio,
			Object listener);

	/**
	 * 设置Cookie。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param cookie
	 *            Cookie数据。
	 */
	static native void jjjjjjjjj(int nativeHandle, String cookie);

	/**
	 * 销毁引擎。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param audio
	 *            音频回调接口对象。
	 */
	static native void fffffff(int nativeHandle, Object audio,
			Object listener);

	/**
	 * 鼠标事件。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param x
	 *            X的坐标。
	 * @param y
	 *            Y的坐标。
	 * @param evtype
	 *            移动的描述。
	 */
	static native void ggggggggggg(int nativeHandle, int x, int y,
			int evtype);

	/**
	 * 键盘事件。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param keycode
	 *            键盘码。
	 * @param evtype
	 *            描述。
	 */
	static native void hhhhhhhhh(int nativeHandle, int keycode, int evtype);

	/**
	 * 改变帧。
	 * 
	 * @param nativeHandle
	 *            句柄。
	 * @param w
	 *            宽度。
	 * @param h
	 *            高度。
	 * @param frame
	 *            帧数据。
	 * @return 是否成功。
	 */
	static native boolean iiiiiiiiiiiiiiiii(int nativeHandle, int w, int h,
			Bitmap frame);

	/**
	 * Filled by PushMouseEvent and PushKeyEvent from any thread and drained by HandleEvents on the
	 * player thread; each list serves as its own lock.
	 */
	ArrayList<MouseRecord> mouseEvents = new ArrayList<MouseRecord>();

	ArrayList<KeyRecord> keyEvents = new ArrayList<KeyRecord>();

	/**
	 * Written by SetCookie and read at MSG_INIT.
	 */
	String cookie;

	public class AudioOutput {

		/**
		 * Both position callbacks forward the current nativeHandle to the native onComplete; with
		 * the 4096-frame period set in OpenAudio, a 44100 Hz track fires roughly every 93 ms.
		 */
		private class AudioCallback implements AudioTrack.OnPlaybackPositionUpdateListener {
			@Override
			public void onMarkerReached(AudioTrack audioTrack) {
				onComplete(nativeHandle);
			}

			@Override
			public void onPeriodicNotification(AudioTrack audioTrack) {
				onComplete(nativeHandle);
			}
		}

		private AudioCallback positionListener = new AudioCallback();

		private AudioTrack track;

		AudioOutput() {
		}

		/**
		 * Returns 1 after starting a streaming track, and 0 when sampleBit is neither 16 nor 8 or
		 * chn is neither 2 nor 1; for example, (22050, 1, 8, n) gives a mono 8-bit track. Any
		 * previous track is stopped and released first.
		 */
		public int OpenAudio(int samplerate, int chn,
				int sampleBit, int buflen) {
			if (track != null) {
				track.stop();
				track.release();
			}
			int format;
			if (sampleBit == 16) {
				format = AudioFormat.ENCODING_PCM_16BIT;
			} else if (sampleBit == 8) {
				format = AudioFormat.ENCODING_PCM_8BIT;
			} else {
				return 0;
			}
			int channel;
			if (chn == 2) {
				channel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			} else if (chn == 1) {
				channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			} else {
				return 0;
			}
			track = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
					channel, format, buflen, AudioTrack.MODE_STREAM);
			track.setPlaybackPositionUpdateListener(positionListener);
			track.setPositionNotificationPeriod(4096);
			track.play();
			return 1;
		}

		/**
		 * Needs a prior successful OpenAudio; writes the first len samples and returns
		 * AudioTrack.write's result, which is a count or a negative error code.
		 */
		public int PlayPCM(short[] data, int len) {
			return track.write(data, 0, len);
		}

		/**
		 * Releases the track, then calls the native DestroyPlayer with the enclosing player's
		 * nativeHandle field.
		 */
		public void DestroyAudio(int nativeHandle) {
			if (track != null) {
				track.stop();
				track.release();
			}
			track = null;
			DestroyPlayer(FirePlayer.this.nativeHandle);
		}

		private native int DestroyPlayer(int nativeHandle);

		private native void onComplete(int nativeHandle);

	}

	public void PushMouseEvent(int left, int top, int evtype) {
		synchronized (mouseEvents) {
			mouseEvents.add(new MouseRecord(left, top, evtype));
		}
	}

	public void PushKeyEvent(int keycode, int evtype) {
		synchronized (keyEvents) {
			keyEvents.add(new KeyRecord(keycode, evtype));
		}
	}

	public void SetCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * Each list is passed to the engine in insertion order and then cleared while its lock is
	 * held, so events pushed in the meantime wait for the next frame; within one call, all mouse
	 * events go before any key event.
	 */
	void HandleEvents() {
		int sz;
		int i;

		synchronized (mouseEvents) {
			sz = mouseEvents.size();
			for (i = 0; i < sz; i++) {
				MouseRecord mouse = mouseEvents.get(i);
				ggggggggggg(nativeHandle, mouse.x, mouse.y, mouse.action);
			}
			mouseEvents.clear();
		}

		synchronized (keyEvents) {
			sz = keyEvents.size();
			for (i = 0; i < sz; i++) {
				KeyRecord key = keyEvents.get(i);
				hhhhhhhhh(nativeHandle, key.keycode, key.action);
			}
			keyEvents.clear();
		}
	}

	/**
	 * Returns true once the listener has been told, and false when no listener was given.
	 */
	boolean UpdateScreen(int left, int top, int width, int height) {
		if (null != callback) {
			callback.onScreenUpdate(left, top, width, height);
			return true;
		}

		return false;
	}

	void LOGI(String str) {
		Log.i("FirePlayer", str);
	}

	static {
		// Runs when the class is initialized, so the native library is loaded before any native
		// method can be called.
		System.loadLibrary("css");
	}
}
