/*
 * Handles the two buttons of SettingAPPUpdateActivity's download dialog. Stop removes the download
 * job with key -2 and closes the dialog. Background only closes the dialog and leaves the job
 * untouched.
 */
package com.obdalix.shutterball.activity.setting;

import android.view.View;

import com.obdalix.shutterball.download.DownloadJob;

class SettingAppDialogClickListener implements View.OnClickListener {

    final SettingAPPUpdateActivity activity;

    SettingAppDialogClickListener(SettingAPPUpdateActivity activity) {
        this.activity = activity;
    }

    public void onClick(View clickedView) {
        if (clickedView == activity.stopButton) {
            DownloadJob task = activity.downloadService.getTaskByKey(-2);
            activity.downloadService.removeTask(task);
            activity.downloadDialog.dismiss();
        } else if (clickedView == activity.backgroundButton) {
            activity.downloadDialog.dismiss();
        }
    }
}
