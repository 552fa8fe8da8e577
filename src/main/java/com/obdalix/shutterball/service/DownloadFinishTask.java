package com.obdalix.shutterball.service;

import com.obdalix.shutterball.download.DownloadJob;

import java.io.File;

class DownloadFinishTask implements Runnable {
    final DownloadReceiver receiver;
    private final DownloadJob job;
    DownloadFinishTask(DownloadReceiver receiver, DownloadJob job) {
        this.receiver = receiver;
        this.job = job;
    }

    public void run() {
        try {
            // Job id -2: its notification is removed and the file is installed as an APK. Ids -3
            // and -4 are kept by putTask, where the firmware update finds them.
            if (this.job.getJobId() == -2) {
                receiver.service.removeNotification(this.job.getJobId());
                String filePath = this.job.getFilePath();
                File file = new File(filePath);
                receiver.service.installApk(file, receiver.service.getApplicationContext());
            }
            if ((this.job.getJobId() == -3) || (this.job.getJobId() == -4)) {
                receiver.service.putTask(this.job);
            }
            // Every finished job, whatever its id, is removed by removeTask.
            receiver.service.removeTask(this.job);
        } catch (Exception e) {
        }
    }

}
