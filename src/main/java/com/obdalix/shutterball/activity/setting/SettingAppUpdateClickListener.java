/*
 * Starts the app download from the OTA list's default item when the update-now button is tapped.
 * Without OTA info or a default item the tap does nothing.
 */
package com.obdalix.shutterball.activity.setting;

import android.view.View;

class SettingAppUpdateClickListener implements View.OnClickListener {

    final SettingAPPUpdateActivity activity;

    SettingAppUpdateClickListener(SettingAPPUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {


        if (view == activity.updateNowButton) {

            if (activity.otaInfo != null && activity.otaInfo.findDefaultItem() != null) {
                activity.showDownloadProgress(activity.otaInfo.findDefaultItem());
            }
        }
    }
}
