/*
 * Background thread that times the end of the focus display: after 400 ms it posts
 * FocusFrameUpdater, and after 200 ms more FocusFrameHider, both onto the UI thread.
 */
package com.obdalix.shutterball.camera;

import android.app.Activity;
import android.widget.ImageView;

class FocusFrameThread extends Thread {
    FocusFrameThread(FocusAnimationListener fal, ImageView view) {
        listener = fal;
        focusFrame = view;
    }

    public void run() {
        try {
            // The controller's context must be an Activity for runOnUiThread; if interrupted, the
            // remaining steps are skipped and focusing stays true.
            FocusFrameThread.sleep(400);
            ((Activity) this.listener.owner.context).runOnUiThread(new FocusFrameUpdater(this,
                    this.focusFrame));
            FocusFrameThread.sleep(200);
            ((Activity) this.listener.owner.context).runOnUiThread(new FocusFrameHider(this,
                    this.focusFrame));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final FocusAnimationListener listener;

    private final ImageView focusFrame;
}
