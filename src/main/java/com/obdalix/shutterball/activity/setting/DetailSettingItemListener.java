package com.obdalix.shutterball.activity.setting;

import com.obdalix.shutterball.adapter.OnItemSelectListener;
import com.obdalix.shutterball.download.DownloadEntry;
import com.obdalix.shutterball.util.AppPrefs;

class DetailSettingItemListener implements OnItemSelectListener {

    final DetailSettingActivity activity;

    DetailSettingItemListener(DetailSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(int selected) {
        if (activity.ringLabel.equals(activity.settingType)) {
            AppPrefs.saveAlarmIndex(activity.getApplicationContext(), selected);

            activity.ringtoneProvider.stop();

            activity.ringtoneProvider.play(((DownloadEntry) activity.items.get(selected)).getTitle(), false);

            activity.clearSelection();
            ((DownloadEntry) activity.items.get(selected)).setEnabled(true);
            activity.ringAdapter.setRings(activity.items);
        }
    }
}
