/*
 * Closes the ShowAlarm screen when a device-shutdown broadcast arrives; every other action is
 * ignored.
 */
package com.obdalix.shutterball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowAlarmReceiver extends BroadcastReceiver {

	final ShowAlarm alarmActivity;

	public ShowAlarmReceiver(ShowAlarm alarm) {
		this.alarmActivity = alarm;
		System.out.println("MyReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("OnReceiver");
		// A device-shutdown broadcast closes the alarm with no exit animation.
		if (intent.getAction().equals("com.obdalix.smartball.ACTION_DEVICE_SHUTDOWN")) {
			this.alarmActivity.finish();
			// overridePendingTransition has to follow finish() to affect this close.
			this.alarmActivity.overridePendingTransition(0, 0);
		}
	}
}
