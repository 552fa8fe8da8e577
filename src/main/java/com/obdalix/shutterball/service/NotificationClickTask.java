/*
 * Runnable for a clicked download notification: it reads the job id the notification carried (-1
 * when absent), finds the stored job with that id, and asks the service to start its notification.
 */
package com.obdalix.shutterball.service;

import android.content.Intent;

import com.obdalix.shutterball.download.DownloadJob;

class NotificationClickTask implements Runnable {
    final DownloadReceiver receiver;
    private final Intent intent;

    NotificationClickTask(DownloadReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    public void run() {
        int jobId = this.intent.getIntExtra("EXTRA_DownloadNotification_TAG", -1);
        DownloadJob job = receiver.service.getTaskByKey(jobId);
        if (job != null) {
            receiver.service.startNotification(job.getJobId());
        }
    }
}
