/*
 * Runnable posted for a failed download: it removes the job from the service's tasks, then removes
 * the notification keyed by the job's id.
 */
package com.obdalix.shutterball.service;

import com.obdalix.shutterball.download.DownloadJob;

class DownloadErrorTask implements Runnable {
    final DownloadReceiver receiver;
    private final DownloadJob job;;

    DownloadErrorTask(DownloadReceiver receiver, DownloadJob job) {
        this.receiver = receiver;
        this.job = job;
    }

    public void run() {
        receiver.service.removeTask(this.job);
        receiver.service.removeNotification(this.job.getJobId());
    }
}
