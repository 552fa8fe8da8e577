/*
 * Handles the photo view's toggle gesture by asking animateTopBar for the opposite of the current
 * barVisible state.
 */
package com.obdalix.shutterball.activity;

import com.obdalix.shutterball.view.PhotoGestureListener;
import com.obdalix.shutterball.view.PhotoView;

class PhotoZoomListener implements PhotoGestureListener {
    final PhotoDetailActivity activity;

    PhotoZoomListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggleBars(PhotoView photoView) {
        activity.animateTopBar(!activity.barVisible, 200);
    }
}
