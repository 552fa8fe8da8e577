/*
 * Per-second recording clock that advances the hours, minutes and seconds fields of its
 * CameraController and sends them through that controller's handler.
 */
package com.obdalix.shutterball.camera;

import android.os.Message;

// Ticks once per second while recording and posts the elapsed time as "hh:mm:ss"
class ClockTicker implements Runnable {

    ClockTicker(CameraController c) {
        owner = c;
    }

    public void run() {
        // Stops by no longer rescheduling once recording is false.
        if (this.owner.recording) {
            this.owner.handler.postDelayed(this, 1000);
            this.owner.seconds++;
            // Rollover example: 01:59:59 plus one tick gives 60 seconds, then 0 seconds and 60
            // minutes, then 0 minutes and 2 hours, sent as "02:00:00".
            if (this.owner.seconds >= 60) {
                this.owner.minutes++;
                this.owner.seconds = (this.owner.seconds % 60);
            }
            if (this.owner.minutes >= 60) {
                this.owner.hours++;
                this.owner.minutes =
                        (this.owner.minutes % 60);
            }
            Message msg = this.owner.handler.obtainMessage();
            msg.what = 8;
            msg.arg1 = 1;
            msg.obj = this.owner.padTwoDigits(this.owner.hours) + ":"
                    + this.owner.padTwoDigits(this.owner.minutes) + ":"
                    + this.owner.padTwoDigits(this.owner.seconds);

            this.owner.handler.sendMessage(msg);
        }
    }

    final CameraController owner;
}
