/*
 * Routes clicks on the photo detail screen: the camera button finishes the activity, and the
 * delete button opens the delete dialog for the page the pager currently shows.
 */
package com.obdalix.shutterball.activity;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.cameraButton) {
            activity.finish();
        } else if (v == activity.deleteButton) {
            final int index = activity.photoPager.getCurrentItem();
            activity.showDeleteDialog(index);
        }
    }
}
