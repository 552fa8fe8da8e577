/*
 * Runnable posted for a progress update: it looks up the notification stored under the job's id
 * and passes it the job's current progress.
 */
package com.obdalix.shutterball.service;

import com.obdalix.shutterball.download.DownloadJob;
import com.obdalix.shutterball.download.DownloadNotification;

class DownloadProgressTask implements Runnable {
    final DownloadReceiver receiver;
    private final DownloadJob job;

    DownloadProgressTask(DownloadReceiver receiver, DownloadJob job) {
        this.receiver = receiver;
        this.job = job;
    }

    public void run() {
        DownloadNotification notification = (DownloadNotification) receiver.service.notificationMap
                .get(this.job.getJobId());
        // When no notification is stored for this job id, the update is dropped.
        if (notification != null) {
            notification.updateProgress(this.job.getProgress());
        }
    }
}
