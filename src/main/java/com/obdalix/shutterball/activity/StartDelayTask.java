package com.obdalix.shutterball.activity;

class StartDelayTask implements Runnable {
    final StartActivity activity;

    StartDelayTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Enables the switch button again and hides the progress that toggleConnection showed.
        activity.switchButton.setEnabled(true);
        activity.showProgress(null, false);
    }
}
