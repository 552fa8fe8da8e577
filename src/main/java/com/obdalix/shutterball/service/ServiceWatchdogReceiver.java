/*
 * Acts as a once-a-minute watchdog. On each ACTION_TIME_TICK it searches the running services for
 * BallService's class name and calls startService if it is missing; other actions are ignored. The
 * class name is a fixed string and must match BallService's real package and name.
 */
package com.obdalix.shutterball.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ServiceWatchdogReceiver extends BroadcastReceiver {
	final BallService service;

	ServiceWatchdogReceiver(BallService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_TIME_TICK)) {
			Log.d("BallService", "---ACTION_TIME_TICK---");

			boolean isServiceRunning = false;

			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for the full list so the match is not lost to a small limit.
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if ("com.obdalix.shutterball.service.BallService"
						.equals(service.service.getClassName())) {
					isServiceRunning = true;
					break;
				}
			}

			Log.d("BallService", "---ACTION_TIME_TICK---isServiceRunning:"
					+ isServiceRunning);

			if (isServiceRunning == false) {
				context.startService(new Intent(context, BallService.class));
			}
		}
	}
}
