/*
 * Copies a download job's progress onto SettingAPPUpdateActivity's progress bar when posted to its
 * handler.
 */
package com.obdalix.shutterball.activity.setting;

import com.obdalix.shutterball.download.DownloadJob;

class SettingAppProgressRunnable implements Runnable {

    final SettingAppDownloadReceiver parent;
    private final DownloadJob job;

    SettingAppProgressRunnable(SettingAppDownloadReceiver parent, DownloadJob job) {
        this.parent = parent;
        this.job = job;
    }

    public void run() {
        // -1 stands for a missing job; a negative progress or an absent bar leaves the bar
        // unchanged.
        int progress = -1;
        if (job != null) {
            progress = job.getProgress();
        }

        if ((parent.activity.progressBar != null) && (progress >= 0)) {
            parent.activity.progressBar.setProgress(progress);
        }
    }
}
