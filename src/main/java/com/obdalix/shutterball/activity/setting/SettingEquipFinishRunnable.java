/*
 * Runs on the update screen's handler after a firmware download finishes.
 */
package com.obdalix.shutterball.activity.setting;

/**
 * Closes the download dialog once both firmware files are there; the next "update now" then
 * sends them to the ball.
 */
class SettingEquipFinishRunnable implements Runnable {

    final SettingEquipDownloadReceiver parent;

    SettingEquipFinishRunnable(SettingEquipDownloadReceiver parent) {
        this.parent = parent;
    }

    public void run() {
        // Progress is refreshed first, so the bar shows the latest state even when the dialog
        // stays open while the other file is still missing.
        parent.activity.updateProgress();
        if (parent.activity.isCodeDownloaded() && parent.activity.isPictureDownloaded()
                && parent.activity.updateDialog != null) {
            parent.activity.updateDialog.dismiss();
        }
    }
}
