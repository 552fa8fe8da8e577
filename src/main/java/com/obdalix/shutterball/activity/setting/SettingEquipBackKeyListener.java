/*
 * Key listener on the device-download dialog. It returns false for every key, so Back and other
 * keys fall through to the dialog, which startDownload makes cancelable.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingEquipBackKeyListener implements DialogInterface.OnKeyListener {

    final SettingEquipUpdateActivity activity;

    SettingEquipBackKeyListener(SettingEquipUpdateActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        boolean ret = false;

        switch (keyCode) {
            default:
                break;
        }
        return ret;
    }
}
