/*
 * Handles the two buttons of SettingEquipUpdateActivity's download dialog. The left one cancels
 * both device download jobs and closes the dialog. The right one only closes it and leaves the
 * jobs alone.
 */
package com.obdalix.shutterball.activity.setting;

import android.view.View;

import com.obdalix.shutterball.download.DownloadJob;

class SettingEquipDialogClickListener implements View.OnClickListener {

    final SettingEquipUpdateActivity activity;

    SettingEquipDialogClickListener(SettingEquipUpdateActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (view == activity.leftButton) {
            DownloadJob codeDownloadTask = activity.downloadService.getTaskByKey(-3);
            if (codeDownloadTask != null) {
                // Each job is removed both as a task object and by its id. A job that is absent is
                // skipped, so stopping also works when only one package was started.
                activity.downloadService.removeTask(codeDownloadTask);
                activity.downloadService.removeTaskById(codeDownloadTask.getJobId());
            }

            DownloadJob pictureDownloadTask = activity.downloadService.getTaskByKey(-4);
            if (pictureDownloadTask != null) {
                activity.downloadService.removeTask(pictureDownloadTask);
                activity.downloadService.removeTaskById(pictureDownloadTask.getJobId());
            }
            activity.updateDialog.dismiss();
        } else if (view == activity.rightButton) {
            activity.updateDialog.dismiss();
        }
    }
}
