/*
 * Handles a tap in DetailSettingActivity's list when the setting type equals ringLabel. The chosen
 * index is saved and its sound is previewed. The list is then redrawn with only that row selected.
 */
package com.obdalix.shutterball.activity.setting;

import com.obdalix.shutterball.adapter.OnItemSelectListener;
import com.obdalix.shutterball.download.SettingEntry;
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

            // Stopping first keeps the previous preview from playing over the new one.
            activity.ringtoneProvider.stop();

            activity.ringtoneProvider.play(((SettingEntry) activity.items.get(selected)).getUri(), false);

            // All rows are cleared before the chosen one is set, so exactly one row is marked when
            // the adapter redraws.
            activity.clearSelection();
            ((SettingEntry) activity.items.get(selected)).setSelected(true);
            activity.ringAdapter.setRings(activity.items);
        }
    }
}
