/*
 * UI-thread step, posted by FocusFrameThread after 400 ms, that switches the focus frame to its
 * third image before FocusFrameHider hides it.
 */
package com.obdalix.shutterball.camera;

import android.widget.ImageView;

import com.radius.smartfind.R;

class FocusFrameUpdater implements Runnable {
    FocusFrameUpdater(FocusFrameThread ft, ImageView view) {
        this.thread = ft;
        this.focusFrame = view;
    }

    public void run() {
        this.focusFrame.setImageResource(R.drawable.lcamera_focus_frame3);
    }

    final FocusFrameThread thread;

    private final ImageView focusFrame;
}
