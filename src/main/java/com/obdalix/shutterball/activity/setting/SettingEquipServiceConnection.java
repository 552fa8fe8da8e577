/*
 * Stores the FileDownloadService from the binder into SettingEquipUpdateActivity and hides the
 * spinner that onResume shows while the service is missing.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obdalix.shutterball.service.DownloadBinder;

class SettingEquipServiceConnection implements ServiceConnection {

    final SettingEquipUpdateActivity activity;

    SettingEquipServiceConnection(SettingEquipUpdateActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        DownloadBinder downloadBinder = (DownloadBinder) binder;
        activity.downloadService = downloadBinder.getService();
        activity.showProgress(null, false);
    }

    /**
     * The reference is not cleared here, so downloadService stays set after a disconnect.
     */
    public void onServiceDisconnected(ComponentName name) {
    }
}
