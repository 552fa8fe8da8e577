/*
 * Listens to download broadcasts that carry a DownloadJob and drops every job except the two
 * firmware ones. It refreshes the update screen on progress, or hands a finish to
 * SettingEquipFinishRunnable on the activity's handler.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdalix.shutterball.download.DownloadJob;

/**
 * Follows the two firmware downloads, jobs -3 and -4, on the update screen's progress bar.
 */
class SettingEquipDownloadReceiver extends BroadcastReceiver {

    final SettingEquipUpdateActivity activity;

    SettingEquipDownloadReceiver(SettingEquipUpdateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The job arrives serialized in the extra. A missing extra gives null, which the next
        // check drops before the action is read.
        DownloadJob task = (DownloadJob) intent.getSerializableExtra("EXTRA_DOWNLOADJOB");

        // Either firmware id drives the same progress bar and the same finish handling.
        if ((task != null) && (task.getJobId() == -3 || task.getJobId() == -4)) {
            if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS")) {
                activity.updateProgress();
            } else if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH")) {
                // Posted, so the download service has stored the finished job when it runs.
                activity.handler.post(new SettingEquipFinishRunnable(this));
            }
        }
    }
}
