/*
 * Broadcast receiver that turns download and notification broadcasts into tasks posted on the
 * FileDownloadService's handler, so job and notification handling runs on that handler's thread
 * rather than inside onReceive. The finish, progress, interrupt and error actions carry the
 * DownloadJob serialized in EXTRA_DOWNLOADJOB and are dropped when it is absent. A notification
 * click passes the whole intent on. A manual delete looks the job up among the stored tasks by the
 * notification's id.
 */
package com.obdalix.shutterball.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdalix.shutterball.download.DownloadJob;

class DownloadReceiver extends BroadcastReceiver {
    final FileDownloadService service;
    DownloadReceiver(FileDownloadService service){this.service = service;}

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is read for every action, but the two notification actions do not use this
        // value.
        DownloadJob job = (DownloadJob) intent.getSerializableExtra("EXTRA_DOWNLOADJOB");
        if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH")) {
            if (job != null) {
                DownloadFinishTask task = new DownloadFinishTask(
                        DownloadReceiver.this, job);
                service.handler.post(task);
            }
        } else if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS")) {
            if (job != null) {
                DownloadProgressTask task = new DownloadProgressTask(
                        DownloadReceiver.this, job);
                service.handler.post(task);
            }
        } else if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_INTERRUPTED")) {
            if (job != null) {
                DownloadInterruptedTask task = new DownloadInterruptedTask(
                        DownloadReceiver.this);
                service.handler.post(task);
            }
        } else if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_ERROR")) {
            if (job != null) {
                DownloadErrorTask task = new DownloadErrorTask(
                        DownloadReceiver.this, job);
                service.handler.post(task);
            }
        } else if (action.equals("com.obdalix.shutterball.ACTION_NOTIFICATION_CLICKED")) {
            // The click is posted without a job check, because NotificationClickTask looks the job
            // up by id itself.
            NotificationClickTask task = new NotificationClickTask(
                    DownloadReceiver.this, intent);
            service.handler.post(task);
        } else if (action.equals("com.obdalix.shutterball.ACTION_NOTIFICATION_MANUAL_DELETEED")) {
            // The notification carries its job's id, as a click does; the job is the stored one.
            job = service.getTaskByKey(intent.getIntExtra("EXTRA_DownloadNotification_TAG", -1));
            // When getTaskByKey finds no job for the notification's id, nothing is posted.
            if (job != null) {
                NotificationDeleteTask task = new NotificationDeleteTask(
                        DownloadReceiver.this, job);
                service.handler.post(task);
            }
        }
    }

}
