/*
 * Applies transfer status messages, sent by BleOtaManager to SettingEquipUpdateActivity, on the
 * handler's thread. The messages cover progress, success, failure and a missing file.
 */
package com.obdalix.shutterball.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obdalix.shutterball.util.AppPrefs;

class SettingEquipHandler extends Handler {

    final SettingEquipUpdateActivity activity;

    SettingEquipHandler(SettingEquipUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                // The payload is two integers joined by a dash, the frame count and then the
                // current frame. For "40-10" on a bar with max 100, the bar shows 10/40 of 100,
                // which is 25.
                String reuslt = (String)msg.obj;
                int framecnt =  Integer.parseInt(reuslt.split("-")[0]);
                int framep =  Integer.parseInt(reuslt.split("-")[1]);

                Log.d("ming","reuslt = " + reuslt +" framecnt = "+framecnt +" framep ="+framep);

                // Once the current frame reaches the count, the bar is reset to 0 instead of being
                // filled.
                if(framep<framecnt){

                    activity.progressBar.setProgress((int)(framep*1.0d/framecnt*activity.progressBar.getMax()));
                }else{
                    activity.progressBar.setProgress(0);
                }

                break;

            case 10002:
                activity.updating = false;
                // Success ends the updating state, so the activity again reports a ball service
                // and keep-alive. The need-disconnect-alarm flag is cleared as well.
                AppPrefs.saveNeedDisconnectAlarm(activity.getApplicationContext(), false);
                if (activity.updateDialog != null) {
                    activity.updateDialog.dismiss();
                }
                Toast.makeText(activity, "Success！", 3000).show();

                break;

            case 10003:

                activity.updating = false;
                if (activity.updateDialog != null) {
                    // The failure toast appears only if the dialog was still showing.
                    if (activity.updateDialog.isShowing()) {
                        activity.updateDialog.dismiss();
                        Toast.makeText(activity, "update failed！", 3000).show();
                    }
                }
                break;

            case 10004://文件不存在
                Toast.makeText(activity, "File not found!!!", 3000).show();

                break;
        }
    }
}
