package com.obdalix.shutterball.activity;

import com.obdalix.shutterball.util.AppPrefs;

class AlarmRefreshTask implements Runnable {
    final ShowAlarm activity;

    AlarmRefreshTask(ShowAlarm activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.alarmController.completed) {
            activity.alarmController.tick();
            activity.alarmController.playRingtone(AppPrefs.getAlarmIndex(activity.getApplicationContext()), false);
        }
        // Reposts itself every 100 ms even when no completion is pending, so this loop ends
        // only when its callbacks are removed.
        activity.handler.postDelayed(this, 100); // 每隔100毫秒调用一次
    }
}
