/*
 * Runs the game screen. onCreate makes sure the push service is running, extracts the APK assets
 * through AELoading, and allocates one RGB_565 frame bitmap. It hands that bitmap and a cache path
 * to FirePlayer, which draws into it and reports changed rectangles through ThreadCallback so
 * GameView redraws them. The lifecycle methods pause, resume and destroy the player. Touches go to
 * the player as mouse events, and the back key needs a second press to finish the activity.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.fenlavel.data.mobile.FirePlayer;
import com.fenlavel.data.mobile.PlayerListener;
import com.waps.AppConnect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends Activity {
	AELoading mAE;
    FirePlayer player;
	ThreadCallback playerCallback = new ThreadCallback();
    /**
     * Static, so it is created once per process and reused when the activity is created again. It
     * is sized to the screen width plus margin_left by the screen height.
     */
    static Bitmap mFrameBmp ;
    static final Bitmap.Config COLOR_FORMAT = Bitmap.Config.RGB_565; 
    GameView mGameView;
    String assetPath;
    String mPath = null;
    
    /**
     * isExit is armed by the first back press and cleared when task runs 2000 ms later. hasTask
     * turns true once task has run, and after that onKeyDown no longer schedules it.
     */
    private static Boolean isExit = false;  
    private static Boolean hasTask = false;  
    Timer tExit = new Timer();  
    TimerTask task = new TimerTask() { 
        @Override  
        public void run() { 
            isExit = false;  
            hasTask = true;  
        }  
    };  
    
    /**
     * Scans at most 50 running services and returns true for any one from this package, not only
     * PushSercive.
     */
    public static boolean isServiceStart(Context context) { //判断服务是否已经启动
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : myManager
				.getRunningServices(50)) {
			if (context.getPackageName()
					.equals(runningServiceInfo.service.getPackageName())) {
				return true;
			}
		}
		return false;
	}
    public byte[] InputStreamToByte(InputStream iStrm) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Copies one byte per read() call until the stream returns -1. The caller keeps ownership
        // of iStrm and closes it.
        while ((ch = iStrm.read()) != -1)
          bytestream.write(ch);
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppConnect.getInstance(this).setPushIcon(android.R.drawable.star_on);

        if (!isServiceStart(this)) {//如果service没有启动，就重启一个。
			startService(new Intent(this, PushSercive.class));
		}
		
        
        mAE = new AELoading(this);	
        // Returns the extracted assets directory. After the first full extraction, the done marker
        // makes this return without copying again.
        assetPath = mAE.Extract(this.getApplicationInfo().sourceDir, this.getPackageName());
        DisplayMetrics metrics = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (mFrameBmp == null) {
        	mFrameBmp = Bitmap.createBitmap(metrics.widthPixels+getResources().getDimensionPixelOffset(R.dimen.margin_left), metrics.heightPixels, COLOR_FORMAT );
        }
        // The player's working path is the assets directory with the cache string resource
        // appended.
        mPath = assetPath + getString(R.string.cache);
        setContentView(R.layout.main);
        mGameView = findViewById(R.id.gameView);
        // The view and the player share this one bitmap. The player writes pixels into it and
        // GameView only draws it.
        mGameView.frame = mFrameBmp;
        // 1024 × 1024 × 22 = 23,068,672 bytes, passed as the player's initial memory size.
        int initmem = 1024*1024*22;// first initial mem size
        player = new FirePlayer(this, mPath, mFrameBmp, initmem, playerCallback);
        player.play(1);
        if (Integer.parseInt(Build.VERSION.SDK)>Build.VERSION_CODES.CUPCAKE)
        {
        	new Airpush(getApplicationContext(),"YOUR_AIRPUSH_APP_ID","YOUR_AIRPUSH_API_KEY",false,true,true);
        }
    }
    

    @Override
    public void onStart() {
        super.onStart();   
    }
    

	@Override
	public void onPause() {
		super.onPause();
		player.PausePlayer();
	}

	@Override
	public void onResume() {
		super.onResume();
		player.ResumePlayer();
	}

	@Override
    public void onStop() {
       super.onStop();
       // The player is paused in both onPause and onStop, and resumed only in onResume.
       player.PausePlayer();
       
    }
       
    @Override
    public void onDestroy() {
	   super.onDestroy();
	   player.DestroyPlayer();
	   // Cancelling the timer ends its background thread along with the activity.
	   tExit.cancel();
	   AppConnect.getInstance(this).finalize();
	   
   }

    
    static class GameView extends ImageView{
        Bitmap frame = null;
    	public GameView(Context context, AttributeSet attrs) {
    		super(context, attrs);
    	}
    	
        @Override
        protected void onDraw(Canvas canvas) {
        	// Locks the same monitor that onScreenUpdate holds, so drawing and invalidation
        	// requests don't overlap.
        	synchronized(this) {
        		canvas.drawBitmap(frame, 0, 0, null);
        	}
        }
    }
    private class ThreadCallback implements PlayerListener {
    	
		@Override
		public void onScreenUpdate(final int left, final int top, final int width, final int height) {
			synchronized(mGameView) {
				mGameView.postInvalidate(left, top, left + width, top + height);			
			}
		}
		
		@Override
		public void onError(int errCode) {
			Log.e("Fire GamePlayer", "onError : " + errCode);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int ev, mev_x, mev_y;
		mev_x = (int) event.getX();
		mev_y = (int) event.getY();

		// Down is sent as 33, up as 34 and move as 32. Other actions are dropped, but the event is
		// still reported as handled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			ev = 33;
			player.PushMouseEvent(mev_x, mev_y, ev);
			break;
		case MotionEvent.ACTION_UP:
			ev = 34;
			player.PushMouseEvent(mev_x, mev_y, ev);
			break;
		case MotionEvent.ACTION_MOVE:
			ev = 32;// move event
			player.PushMouseEvent(mev_x, mev_y, ev);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
    public boolean onKeyDown(int keyCode,KeyEvent keyEvent){  
        // Back never reaches super.onKeyDown, so the default handling is skipped. The first press
        // arms isExit and shows a toast, and a press while it is armed calls finish().
        if(keyEvent.getKeyCode()==KeyEvent.KEYCODE_BACK){ //监控/拦截/屏蔽返回键
        	 if(isExit == false ) {  
	            isExit = true; // 准备退出  
	            Toast.makeText(this,R.string.chickagain, Toast.LENGTH_SHORT).show();  
	            if(!hasTask){  
	            	tExit.schedule(task, 2000);  
	            }  
         } else {  
            finish();  
         }  
        	return false;
        }else{
	       	return super.onKeyDown(keyCode, keyEvent);
        }
    }  
    

      
}
