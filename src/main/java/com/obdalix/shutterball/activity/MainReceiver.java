/*
 * Turns the ball's one-click and connection-status broadcasts into calls on MainActivity:
 * sendTakePictureMessage or refreshConnectStatus.
 */
package com.obdalix.shutterball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the two broadcasts registered in initViews. A ball click takes a picture only while the
 * activity window has focus; a status change re-reads the connection state.
 */
public class MainReceiver extends BroadcastReceiver {
    final MainActivity activity;

    public MainReceiver(MainActivity activity) {
        this.activity = activity;
        System.out.println("MyReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("OnReceiver");
        if (intent.getAction().equals("com.obdalix.smartball.ACTION_BALL_ONECLICK")) {
            // hasWindowFocus is a boxed value that serves as both the lock and the flag. The field
            // is read again inside the block, so the check and the send happen under that monitor.
            synchronized (this.activity.hasWindowFocus) {
                if (this.activity.hasWindowFocus) {
                    Log.d("MainActivity", "开始拍照。。。");
                    this.activity.sendTakePictureMessage();
                } else {
                    Log.d("MainActivity", "isVisible == false");
                }
            }
        } else if (intent.getAction().equals("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE")) {
            // Any other action has no effect.
            this.activity.refreshConnectStatus();
        }
    }
}
