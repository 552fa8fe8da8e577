/*
 * Runnable for a download notification the user dismissed; it passes the matching job to the
 * service's removeTask.
 */
package com.obdalix.shutterball.service;

import com.obdalix.shutterball.download.DownloadJob;

class NotificationDeleteTask implements Runnable {
    final DownloadReceiver receiver;
    private final DownloadJob job;

    NotificationDeleteTask(DownloadReceiver receiver, DownloadJob job) {
        this.receiver = receiver;
        this.job = job;
    }

    public void run() {
        receiver.service.removeTask(this.job);
    }
}
