/*
 * Background task that queries the OTA URL stored in AppPrefs with fixed product_code and
 * app_system parameters, then hands the response string to SettingAboutActivity.
 */
package com.obdalix.shutterball.activity.setting;

import java.util.HashMap;
import java.util.Map;

import com.obdalix.shutterball.util.AppPrefs;
import com.obdalix.shutterball.util.HttpUtils;

class SettingAboutFetchRunnable implements Runnable {

    final SettingAboutActivity activity;

    SettingAboutFetchRunnable(SettingAboutActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_code", "2");
        params.put("app_system", "1");
        String response = HttpUtils.getWithParams(AppPrefs.getOtaUrl(activity), params);
        // The response is passed on unchanged, and the activity is left to parse it.
        activity.postVersionStatus(response);
    }
}
