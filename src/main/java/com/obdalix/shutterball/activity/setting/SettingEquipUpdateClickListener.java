/*
 * Handles the update-now button once OTA info and both packages are known. If both files are
 * already downloaded it sends them to the ball; otherwise it starts the downloads.
 */
package com.obdalix.shutterball.activity.setting;

import android.view.View;

class SettingEquipUpdateClickListener implements View.OnClickListener {

    final SettingEquipUpdateActivity activity;

    SettingEquipUpdateClickListener(SettingEquipUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (view == activity.updateNowButton) {
            if (activity.otaInfo != null && activity.codePackage != null && activity.picturePackage != null) {
                // One missing file is enough to go through startDownload, which keeps any job that
                // is still downloading.
                if (activity.isCodeDownloaded() && activity.isPictureDownloaded()) {
                    activity.startTransfer();
                } else {
                    activity.startDownload();
                }
            }
        }
    }
}
