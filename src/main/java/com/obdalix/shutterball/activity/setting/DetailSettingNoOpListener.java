/*
 * Item listener for DetailSettingActivity that ignores every selection; the activity reference it
 * stores is never read.
 */
package com.obdalix.shutterball.activity.setting;

import com.obdalix.shutterball.adapter.OnItemSelectListener;

class DetailSettingNoOpListener implements OnItemSelectListener {

    final DetailSettingActivity activity;

    DetailSettingNoOpListener(DetailSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(int selected) {

    }
}
