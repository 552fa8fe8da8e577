/*
 * Refreshes StartActivity's status on connection broadcasts. A status change, a connect timeout
 * and a disconnect timeout all end in updateStatus; any other action is only logged.
 */
package com.obdalix.shutterball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdalix.shutterball.service.BallService;

public class StartReceiver extends BroadcastReceiver {
	final StartActivity startActivity;

	public StartReceiver(StartActivity activity) {
		this.startActivity = activity;
		System.out.println("MyReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Refreshes unless connectState is 2 and the intent reports no success. A missing extra
		// counts as no success.
		if (intent.getAction().equals("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE")) {
			// BallService.connectState is a shared static read when the broadcast is delivered;
			// the intent does not carry it.
			int connectState = BallService.connectState;
			boolean connectSuccess = intent.getBooleanExtra(
					"EXTRA_CONNECT_OK", false);
			// For example, connectState 2 with EXTRA_CONNECT_OK false skips the refresh, while
			// connectState 0 refreshes whatever the extra says.
			if (connectSuccess || connectState != 2) {
				this.startActivity.updateStatus();
			}
		} else if (intent.getAction().equals("com.obdalix.smartball.ACTION_CONNECT_TIMEOUT")) {
			this.startActivity.updateStatus();
		} else if (intent.getAction().equals("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT")) {
			this.startActivity.updateStatus();
		} else {
			Log.d("DEBUG", "接收其它广播2：" + intent.getAction().toString());
		}

	}
}
