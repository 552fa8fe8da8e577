/*
 * Receives download broadcasts and forwards only those for job -2 to SettingAPPUpdateActivity's
 * handler, so changes to the progress bar and dialog run on the handler's thread.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdalix.shutterball.download.DownloadJob;

class SettingAppDownloadReceiver extends BroadcastReceiver {

    final SettingAPPUpdateActivity activity;

    SettingAppDownloadReceiver(SettingAPPUpdateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DownloadJob task = (DownloadJob)intent.getSerializableExtra("EXTRA_DOWNLOADJOB");

        // Broadcasts for other jobs, such as the device packages -3 and -4, are ignored here.
        if((task != null) && (task.getJobId() == -2)){
            if ( (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS")) && (task != null)) {
                // The job read from the intent carries its own progress value, and
                // SettingAppProgressRunnable applies it.
                activity.handler.post(new SettingAppProgressRunnable(this, task));
            } else if(action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH")){

                activity.handler.post(new SettingAppFinishRunnable(this));
            }
        }
    }
}
