/*
 * UI-thread step that ends the focus sequence: it drops the held animation, hides the frame and
 * clears the controller's focusing flag so new taps are accepted.
 */
package com.obdalix.shutterball.camera;

import android.view.View;
import android.widget.ImageView;

class FocusFrameHider implements Runnable {
    FocusFrameHider(FocusFrameThread ft, ImageView view) {
        thread = ft;
        focusFrame = view;
    }

    public void run() {
        this.focusFrame.clearAnimation();
        this.focusFrame.setVisibility(View.GONE);
        this.thread.listener.owner.focusing = false;
    }

    final FocusFrameThread thread;

    final private ImageView focusFrame;
}
