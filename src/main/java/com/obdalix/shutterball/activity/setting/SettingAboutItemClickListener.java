/*
 * Maps rows of SettingAboutActivity's list to screens by fixed position. Row 0 opens technical
 * support details, row 1 the device update, row 2 the app update, and any other row a plain
 * DetailSettingActivity.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SettingAboutItemClickListener implements AdapterView.OnItemClickListener {

    final SettingAboutActivity activity;

    SettingAboutItemClickListener(SettingAboutActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            // The device update opens only after updateAvailable has been set. It passes the OTA
            // list and the ball's version under the keys "otaInfo" and "version", which
            // SettingEquipUpdateActivity reads back in initViews.
            if (activity.updateAvailable) {
                Intent intent = new Intent(activity, SettingEquipUpdateActivity.class);
                intent.putExtra("otaInfo", activity.otaInfo);
                intent.putExtra("version", activity.ballVersion);
                activity.startActivity(intent);
            }
        } else if (position == 2) {
            // Without otaReady the row does nothing.
            if (activity.otaReady) {
                Intent intent = new Intent(activity, SettingAPPUpdateActivity.class);
                intent.putExtra("otaInfo", activity.otaInfo);
                activity.startActivity(intent);
            }
        } else if (position == 0) {
            Intent intent = new Intent(activity, DetailSettingActivity.class);
            intent.putExtra("data", "Technical Support");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, DetailSettingActivity.class);
            activity.startActivity(intent);
        }
    }
}
