/*
 * Runs on the update activity's handler when job -2 finishes. It fills the progress bar and closes
 * the download dialog, each only if it has been created.
 */
package com.obdalix.shutterball.activity.setting;

class SettingAppFinishRunnable implements Runnable {

    final SettingAppDownloadReceiver parent;

    SettingAppFinishRunnable(SettingAppDownloadReceiver parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.activity.progressBar != null) {
            parent.activity.progressBar.setProgress(100);
        }
        if (parent.activity.downloadDialog != null) {
            parent.activity.downloadDialog.dismiss();
        }
    }
}
