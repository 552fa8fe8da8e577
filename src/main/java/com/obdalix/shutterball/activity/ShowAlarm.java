/*
 * Full-screen alarm screen. On creation it records itself in static fields, plays the ringtone
 * chosen in AppPrefs and starts vibration, schedules refreshTask, and listens for the
 * ACTION_DEVICE_SHUTDOWN broadcast. onDestroy stops sound and vibration, removes the task and
 * receiver, and resets the static flags. When alarmState is 1, it also turns off the saved
 * need-disconnect-alarm setting.
 */
package com.obdalix.shutterball.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.obdalix.shutterball.util.AlarmPlayer;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

public class ShowAlarm extends Activity {
	/**
	 * Public static flag, set true in onCreate and false in onDestroy.
	 */
	public static boolean isAlarmShowing = false;

	/**
	 * onDestroy checks this for 1 and resets it to -1, so each alarm screen starts from -1.
	 */
	public static int alarmState = -1;

	public static View dummyView = null;

	public static Dialog dialog = null;

	public static ShowAlarm instance = null;

	private int startState = 0;

	final Runnable refreshTask = new AlarmRefreshTask(this);
	final String tag = "ShowAlarm";

	/**
	 * Holds the most recently created ShowAlarm. finishAlarm casts it back to Activity to close
	 * that screen without a transition.
	 */
	private static Context alarmContext;

	AlarmPlayer alarmController;

	ImageButton stopButton;

	Handler handler = new Handler();

	public ShowAlarm() {

	}

	// 关闭闹钟
	public static void finishAlarm() {
		((Activity) alarmContext).finish();
		((Activity) alarmContext).overridePendingTransition(0, 0);
	}

	private void initStopButton(int alarmState) {
		stopButton = (ImageButton) findViewById(R.id.StopAlarmIB);
		stopButton.setOnClickListener(stopClickListener);
	}

	private View.OnClickListener stopClickListener = new AlarmCloseClickListener(
			this);

	/**
	 * Returning true without calling super swallows every key event, so none reaches onKeyDown or
	 * the default back handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alarmContext = this;
		instance = this;
		ShowAlarm.isAlarmShowing = true;
		setContentView(R.layout.activity_alarm);
		initStopButton(this.startState);
		alarmController = new AlarmPlayer(alarmContext);
		alarmController.stop();
		alarmController.playRingtone(
				AppPrefs.getAlarmIndex(this.getApplicationContext()), false);
		alarmController.cancelVibrate();
		alarmController.vibrate();
		// The refresh task, which plays the ring again once it completes, first runs after 100 ms.
		// onDestroy removes it.
		this.handler.postDelayed(this.refreshTask, 100);
		// Registered here and unregistered in onDestroy, so each created instance holds one
		// registration.
		this.receiver = new ShowAlarmReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdalix.smartball.ACTION_DEVICE_SHUTDOWN");
		registerReceiver(this.receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// An alarmState of 1 clears the need-disconnect-alarm preference before teardown.
		if (ShowAlarm.alarmState == 1) {
			AppPrefs.saveNeedDisconnectAlarm(getApplicationContext(), false);
		}
		alarmController.cancelVibrate();
		alarmController.stop();
		ShowAlarm.isAlarmShowing = false;
		ShowAlarm.alarmState = -1;
		this.handler.removeCallbacks(this.refreshTask);
		unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	/**
	 * Back with no repeat is consumed and Home is only logged and consumed. All other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				Log.d(this.tag, "KEYCODE_HOME KEYDOWN");
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		}
		return consumed;
	}

	@Override
	public void onPause() {
		Log.d(this.tag, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(this.tag, "onResume");
		super.onResume();
	}

	private ShowAlarmReceiver receiver;

}
