/*
 * Key listener on the non-cancelable transfer dialog. onKey returns false for every key, so
 * nothing is consumed here and the dialog's own cancelable setting decides what Back does.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingEquipKeyListener implements DialogInterface.OnKeyListener {

    final SettingEquipUpdateActivity activity;

    SettingEquipKeyListener(SettingEquipUpdateActivity activity) {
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
