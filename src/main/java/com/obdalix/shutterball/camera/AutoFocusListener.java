/*
 * Autofocus callback passed by CameraController.showFocusAt; it ignores the focus result and
 * changes no state.
 */
package com.obdalix.shutterball.camera;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {

    AutoFocusListener(CameraController c) {
        owner = c;
    }

    public void onAutoFocus(boolean success, Camera camera) {
    }

    final CameraController owner;
}
