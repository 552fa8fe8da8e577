/*
 * Closes the ShowAlarm screen when its stop button is clicked, passing zero animations so it
 * disappears with no transition.
 */
package com.obdalix.shutterball.activity;

import android.view.View;

class AlarmCloseClickListener implements View.OnClickListener {
    final ShowAlarm activity;

    AlarmCloseClickListener(ShowAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(v == activity.stopButton) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
