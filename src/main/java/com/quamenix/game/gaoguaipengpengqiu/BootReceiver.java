/*
 * Each broadcast this receiver gets starts the Airpush SDK on platforms past Cupcake, then starts
 * PushSercive, whose timer keeps requesting push ads.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        // Build.VERSION.SDK is a string, so it is parsed before the comparison with API level 3.
        if (Integer.parseInt(Build.VERSION.SDK)>Build.VERSION_CODES.CUPCAKE)
        {
        	new Airpush(context,"YOUR_AIRPUSH_APP_ID","YOUR_AIRPUSH_API_KEY",false,true,true);
        }          
	        context.startService(new Intent(context,PushSercive.class));//启动定时推送的service
	}

}
