/*
 * Keeps the photo detail screen in step with the pager. On each page selection it records the new
 * index and writes the 1-based position text. It then gives the selected page its preloaded bitmap
 * and resets zoom on both the new page and the previous one.
 */
package com.obdalix.shutterball.activity;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.obdalix.shutterball.view.PhotoView;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoDetailActivity activity;

    PhotoPageChangeListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.photoIndex = position;
        int count = activity.photoList.size();
        // For example, selecting position 2 of 5 photos shows 3/5.
        String text = String.format("%d/%d", position + 1, count);
        activity.positionText.setText(text);

        PhotoView pv = activity.photoViews.get(activity.photoIndex);
        if (pv != null) {
            Bitmap bitmap = activity.pagerAdapter.getPreloadedBitmap(activity.photoIndex);
            pv.setPhoto(bitmap);
            pv.resetZoom();
        }

        // reset the zoom of the page that was shown before
        pv = activity.photoViews.get(activity.shownIndex);
        if (pv != null) {
            pv.resetZoom();
        }

        // shownIndex is updated last because the reset above still needs the previous value.
        activity.shownIndex = activity.photoIndex;
    }

}
