/*
 * Delivers a decoded bitmap on the UI thread. It sets the bitmap on the PhotoView only when the
 * path is still in photoList and is the page currently shown; other pages take the cached bitmap
 * later through createPage or onPageSelected.
 */
package com.obdalix.shutterball.activity;

import android.graphics.Bitmap;

import com.obdalix.shutterball.view.PhotoView;

class PreloadResultTask implements Runnable {
    private final String path;
    private final Bitmap bitmap;
    final PreloadHandler owner;

    PreloadResultTask(PreloadHandler owner, String path, Bitmap bitmap) {
        this.owner = owner;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        int index = -1;
        PhotoView pv = null;
        if (owner.thread.activity.photoList.contains(path)) {
            index = owner.thread.activity.photoList.indexOf(path);
        }
        if (-1 < index && index < owner.thread.activity.photoList.size()) {
            if (index == owner.thread.activity.photoPager.getCurrentItem()) {
                pv = owner.thread.activity.photoViews.get(index);
            }
        }
        if(null != pv){
            pv.setPhoto(bitmap);
        }
    }
}
