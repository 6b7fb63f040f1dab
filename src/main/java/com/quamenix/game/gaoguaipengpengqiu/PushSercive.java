/*
 * Background service that keeps a daemon timer requesting a WAPS push ad on a fixed schedule until
 * it is destroyed.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.waps.AppConnect;

import java.util.Timer;
import java.util.TimerTask;

public class PushSercive extends Service{
	public static final String REPCIK_COMMOND="com.gb.game.pushrepick";
	private Timer mTimer = new Timer(true);
	private TimerTask mTimerTask;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.v("","GB:serciver running");
		// The schedule below runs first after 4,800,000 ms (80 minutes), then every 3 × 3,600,000
		// = 10,800,000 ms (3 hours).
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Log.v("","GB:serciver running1");
				AppConnect.getInstance(PushSercive.this).getPushAd();
			}
		};	  
		//每3小时执行一次，首次延迟80分钟。
		mTimer.schedule(mTimerTask, 4800000L,3600000L*3);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mTimer.cancel();
	}
}
