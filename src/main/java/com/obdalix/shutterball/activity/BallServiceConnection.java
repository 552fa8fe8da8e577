/*
 * Bridges Android's bind callbacks to a BaseActivity. On connect it casts the binder to
 * BallBinder, stores the service in the activity's ballService and calls onBallConnected. On
 * disconnect it clears ballService first, then calls onBallDisconnected.
 */
package com.obdalix.shutterball.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obdalix.shutterball.service.BallBinder;

class BallServiceConnection implements ServiceConnection {
	final BaseActivity activity;

	BallServiceConnection(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		BallBinder binder = (BallBinder) service;
		this.activity.ballService = binder.getService();
		this.activity.onBallConnected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.activity.ballService = null;
		this.activity.onBallDisconnected();
	}
}
