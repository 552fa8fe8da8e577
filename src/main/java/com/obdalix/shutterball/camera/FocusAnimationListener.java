/*
 * Reacts to the end of the tap-to-focus shrink animation by swapping the frame to its second image
 * and starting a FocusFrameThread that later changes and then hides it.
 */
package com.obdalix.shutterball.camera;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.radius.smartfind.R;

class FocusAnimationListener implements Animation.AnimationListener {
    FocusAnimationListener(CameraController c, ImageView view) {
        owner = c;
        focusFrame = view;
    }

    public void onAnimationEnd(Animation animation) {
        // Animation callbacks run on the UI thread, so the image is changed directly.
        this.focusFrame.setImageResource(R.drawable.lcamera_focus_frame2);
        new FocusFrameThread(this, this.focusFrame).start();
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {
    }

    final CameraController owner;

    private final ImageView focusFrame;
}
