/*
 * Runs on the About activity: it hides the progress, parses the OTA JSON into otaInfo, then
 * notifies the activity.
 */
package com.obdalix.shutterball.activity.setting;

import com.obdalix.shutterball.util.ProductParser;

class SettingAboutParseRunnable implements Runnable {

    final SettingAboutActivity activity;
    private final String json;

    SettingAboutParseRunnable(SettingAboutActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    public void run() {
        activity.showProgress(null, false);
        // otaInfo is assigned before onVersionChecked is called. The About list later passes this
        // same object to both update screens.
        activity.otaInfo = ProductParser.parseProductList(this.json);
        activity.onVersionChecked();
    }
}
