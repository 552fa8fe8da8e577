/*
 * Gives preload work its own looper thread: it prepares a looper, publishes a PreloadHandler bound
 * to that looper, pauses 100 ms, then loops over decode requests.
 */
package com.obdalix.shutterball.activity;

import android.os.Looper;

class PreloadThread extends Thread {
    final PhotoDetailActivity activity;

    PreloadThread(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Looper.prepare();
        // preloadHandler stays null until this line runs.
        activity.preloadHandler = new PreloadHandler(this);
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Looper.loop();
    }
}
