/*
 * Updates the find screen from the ball service's broadcasts: an RSSI reading is handed to
 * FindActivity.updateRssiImage, and a connection change either stops or restarts RSSI polling
 * through the activity's stopRssi and startRssi.
 */
package com.obdalix.shutterball.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.radius.smartfind.R;

public class FindReceiver extends BroadcastReceiver
{

    /**
     * The owning screen. Its ballService, ballView and static lastRssi are used directly, so
     * ballView must exist before a disconnect broadcast arrives.
     */
    final FindActivity activity;

    public FindReceiver(FindActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getAction() must be non-null, because every branch calls equals or toString on it.
        if(intent.getAction().equals("com.obdalix.smartball.ACTION_DID_READ_RSSI"))
        {
            // Falls back to -999 when the extra is missing, which updateRssiImage shows as
            // find_ball_0.
            int rssi = intent.getIntExtra("android.bluetooth.device.extra.RSSI", -999);
            activity.updateRssiImage(rssi);
        }
        else if(intent.getAction().equals("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE"))
        {
            // State is read from the service, not the intent; a null service counts as
            // disconnected.
            boolean disconnect = activity.ballService == null || !activity.ballService.isConnected();
            if(disconnect)
            {
                activity.stopRssi();
                activity.ballView.setBackgroundResource(R.drawable.find_ball_0);
                // Clears the shared last reading together with the image.
                FindActivity.lastRssi = 0;
            }
            else
            {
                activity.startRssi();
            }
        }
        else
        {
            Log.d("FindActivity", "接收其它广播2：" + intent.getAction().toString());
        }
    }
}
