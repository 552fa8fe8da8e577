/*
 * Dispatches clicks on the start screen's menu buttons by view ID. The switch button toggles the
 * connection, and the find button opens the find screen. The camera and setting buttons launch
 * MainActivity and SettingActivity, and any other ID is ignored.
 */
package com.obdalix.shutterball.activity;

import android.content.Intent;
import android.view.View;

import com.obdalix.shutterball.activity.setting.SettingActivity;
import com.radius.smartfind.R;

class StartMenuClickListener implements View.OnClickListener {
    final StartActivity activity;

    StartMenuClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SwitchimageButton:
                activity.toggleConnection();
                break;

            case R.id.FindimageButton:
                activity.openFindActivity();
                break;

            case R.id.CameraimageButton: {
                // The braces around each case give each one its own intent variable.
                Intent intent = new Intent(activity.context, MainActivity.class);
                activity.startActivity(intent);
            }
                break;

            case R.id.SettingimageButton: {
                Intent intent = new Intent(activity.context, SettingActivity.class);
                activity.startActivity(intent);
            }
                break;

            default:
                break;
        }
    }
}
