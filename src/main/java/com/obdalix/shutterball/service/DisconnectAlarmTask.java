/*
 * Reads three things at run time: the resumed screen from MyApplication, the Bluetooth adapter
 * state and the app's disconnect-alarm preference. Only when all three allow it does it ask
 * BallService to show or dismiss the alarm.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.obdalix.shutterball.activity.BaseActivity;
import com.obdalix.shutterball.activity.ShowAlarm;
import com.obdalix.shutterball.aplication.MyApplication;
import com.obdalix.shutterball.util.AppPrefs;

/**
 * Decides whether to show the link-loss alarm. It does nothing if Bluetooth is off, the top
 * activity does not keep the ball alive, or the alarm flag is cleared.
 */
class DisconnectAlarmTask implements Runnable {
    final BallService service;
    DisconnectAlarmTask(BallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Stays true when there is no top activity, so the other two checks alone decide.
        boolean keepBallAlive = true;
        // The screen is read when the task runs, not when it was created, so a screen change in
        // between counts.
        BaseActivity topActivity = MyApplication.currentActivity;
        if (topActivity != null && topActivity instanceof BaseActivity) {
            // 当前最顶端的activity不为null，且是中ball的任一个Activity，则询问它是否需要保持连接
            keepBallAlive = topActivity.keepsBallAlive();
        }
        BluetoothManager manager = (BluetoothManager) service
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        // Bluetooth state is read at run time, so switching it off before the task runs suppresses
        // the alarm. For example, with no resumed screen, Bluetooth on and the preference set,
        // keepBallAlive stays true and showAlarm(1) is called.
        if (!adapter.isEnabled() || !keepBallAlive
                || !AppPrefs.isNeedDisconnectAlarm(service.getApplicationContext())) {
            // Exit immediately.
        } else {
            // An alarm already showing is dismissed; otherwise showAlarm(1) is called.
            if (ShowAlarm.isAlarmShowing) {
                service.dismissAlarm();
            } else {
                service.showAlarm(1);
            }
        }
    }
}
