/*
 * Handles confirmation of the delete dialog. It frees the page at the chosen position, deletes the
 * file, drops the path from the list and asks the media scanner to rescan that path. It then moves
 * the pager and the position text to a neighbouring photo.
 */
package com.obdalix.shutterball.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obdalix.shutterball.util.FileUtils;

import java.io.File;

class DeletePhotoListener implements DialogInterface.OnClickListener {
    final PhotoDetailActivity activity;
    private final int position;

    DeletePhotoListener(PhotoDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An out-of-range position skips the deletion, but the delete button is still updated
        // below.
        if (-1 < position && position < activity.photoList.size()) {
            activity.pagerAdapter.recyclePage(position);
            activity.photoViews.remove(position);
            String filePath = activity.photoList.get(position);
            FileUtils.deleteFile(filePath);
            activity.photoList.remove(filePath);
            activity.pagerAdapter.notifyDataSetChanged();
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setData(uri);
            activity.sendBroadcast(intent);

            // Stay on the same index, which now holds the next photo; if the last photo was
            // deleted, step back one. For example, deleting index 4 of 5 leaves 4 photos, so
            // turnTo becomes 3 and the text shows 4/4.
            int turnTo = position;
            if (position >= activity.photoList.size()) {
                turnTo--;
            }
            if (-1 < turnTo && turnTo < activity.photoList.size()) {
                activity.photoPager.setCurrentItem(turnTo);
                int count = activity.photoList.size();
                String text = String.format("%d/%d", turnTo + 1, count);
                activity.positionText.setText(text);
            }
            // An empty list makes turnTo -1, so the block above sets nothing and the text is
            // forced to 0/0 here.
            if (activity.photoList.size() == 0) {
                activity.positionText.setText("0" + "/" + "0");
            }
        }
        // With one photo or none left, the delete button is hidden.
        if(activity.photoList.size() <= 1){
            activity.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            activity.deleteButton.setVisibility(View.VISIBLE);
        }
    }
}
