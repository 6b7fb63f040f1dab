/*
 * Gates the game launch on the user's WAPS point balance. Each resume calls checkPoint, which
 * shows a progress dialog and queries the balance when a network is available. The runnable passed
 * in starts GameActivity and closes the splash, and it is posted for three cases: no network, a
 * failed query, or at least 10 points. When points are short, an alert offers the offer wall or
 * quitting.
 */
package com.quamenix.game.gaoguaipengpengqiu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class SplashActivity extends Activity {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		

		// Runs on every resume, so coming back from the offer wall checks the balance again.
		checkPoint(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, GameActivity.class));
				finish();
			}
		});
		super.onResume();
	}

	/**
	 * Shows progress dialog 0 and fetches the point total when online. With 10 or more points, it
	 * finishes with RESULT_FIRST_USER and spends 10. Below 10, it shows the offer dialog. If the
	 * fetch fails, it finishes with RESULT_CANCELED. Offline, it runs post.
	 */
	private void checkPoint(final Runnable post) {
		// removeCallbacks matches by instance, so it cancels only a pending post of this same
		// Runnable.
		handler.removeCallbacks(post);
		showDialog(0);
		if (isNetworkAvailable(this)) {
			AppConnect.getInstance(this)
					.getPoints(new UpdatePointsNotifier() {
						@Override
						public void getUpdatePointsFailed(String error) {

							// Even when the query fails, the game still starts, because post is
							// queued before finish().
							handler.post(post);

							setResult(RESULT_CANCELED);
							finish();
							dismissDialog(0);
						}

						@Override
						public void getUpdatePoints(String currencyName, int pointTotal) {

							dismissDialog(0);
							// For example, 9 points shows the alert, while 10 starts the game and
							// then spends 10.
							if (pointTotal < 10) {
								showWDialog();
							} else {
								handler.post(post);
								setResult(RESULT_FIRST_USER);
								finish();
								// The spend is requested after finish(). Its result is only
								// logged, and a failure is ignored.
								AppConnect.getInstance(SplashActivity.this)
										.spendPoints(10,
												new UpdatePointsNotifier() {
													@Override
													public void getUpdatePointsFailed(
															String error) {

													}

													@Override
													public void getUpdatePoints(
															String currencyName,
															int pointsLeft) {
														Log.v("", "GB:spend success "
																+ pointsLeft);
													}
												});
							}
						
						}
					});
		} else {
			dismissDialog(0);
			handler.post(post);
		}
	}

	/**
	 * 判断网络连接是否已开
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Activity.CONNECTIVITY_SERVICE);

		// No active network gives null, which counts as unavailable.
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();

		}
		return false;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same progress dialog, and 0 is the only id used here.
		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage("Loading...,Please wait");
		return progress;
	}
	private void showWDialog(){
		// handler was created with the activity on the main thread, so the alert is built there
		// whatever thread delivers the points callback.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(SplashActivity.this).setTitle("温馨提示").setMessage("您好，感谢您的使用，您的积分不够，每次启动游戏需要10个积分，请下载安装并且打开相应的应用，赚取积分。谢谢您的支持！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // Opens the offer wall and leaves the splash open without starting the
						 // game. Cancel closes the splash instead.
						 AppConnect.getInstance(SplashActivity.this).showOffers(SplashActivity.this);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();					
					}
				})
                .show();

			}
		});
		
	}
}
