/*
 * Supplies the photo detail pager with one PhotoView per path in the activity's photoList,
 * creating each view lazily and filling it from a shared preload cache. When no decoded bitmap is
 * cached for a page, preloadPage queues the path in pathSet and sends a request to the preload
 * thread's handler, which later stores the result in preloadCache under that path. recyclePage
 * reverses this when a page is destroyed or deleted, so decoded bitmaps are held only for pages
 * the pager currently keeps.
 */
package com.obdalix.shutterball.activity;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obdalix.shutterball.view.PhotoImageView;
import com.obdalix.shutterball.view.PhotoView;

import java.util.HashMap;
import java.util.Map;

class PhotoPagerAdapter extends PagerAdapter {
    final PhotoDetailActivity activity;

    public PhotoPagerAdapter(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.photoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
        // which the delete flow depends on after it removes a photo.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the PhotoView itself as the page key, which matches the identity check in
        // isViewFromObject.
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        Log.d("PhotoDetailActivity", "----destroyItem----");
        container.removeView((View) obj);
        // Recycling on destroy frees the bitmap of pages that leave the pager's kept range, so
        // they are decoded again if they come back.
        recyclePage(position);
    }

    /**
     * Reuses the PhotoView stored for this position or builds one through preloadPage, then gives
     * it whatever bitmap the cache holds, which may be null until decoding finishes.
     */
    private View createPage(int position) {
        PhotoView pv = activity.photoViews.get(position);
        if (pv == null) {
            preloadPage(position);
            pv = activity.photoViews.get(position);
        }
        Bitmap photo = getPreloadedBitmap(position);
        pv.setPhoto(photo);
        return pv;
    }

    /**
     * Looks up the cache entry keyed by the photo path and returns its PRE_LOAD_BITMAP, or null
     * when there is no entry or decoding has not stored a bitmap yet.
     */
    final Bitmap getPreloadedBitmap(int position) {
        Bitmap bitmap = null;
        Map cache = activity.preloadCache.get(activity.photoList.get(position));
        if (bitmap == null && cache != null) {
            bitmap = (Bitmap) cache.get("PRE_LOAD_BITMAP");
        }
        return bitmap;
    }

    private void preloadPage(int position) {
        PhotoView pv = activity.photoViews.get(position);
        Bitmap bitmap = getPreloadedBitmap(position);
        if (pv != null) {
            pv.setPhoto(bitmap);
        } else {
            // The decode request and the new page both take their size from the pager's current
            // width and height.
            int thumbWidth = activity.photoPager.getWidth();
            int thumbHeight = activity.photoPager.getHeight();
            int pageWidth = thumbWidth;
            int pageHeight = thumbHeight;
            String path = null;
            if (bitmap == null) {
                // queue the image for loading on the preload thread
                synchronized (activity.pathSet) {
                    path = activity.photoList.get(position);
                    // Adding the path marks the request as live: PreloadHandler decodes a path
                    // only if it can still remove it from this set, and recyclePage removes it to
                    // cancel.
                    activity.pathSet.add(path);
                }
                Map request = new HashMap();
                request.put("KEY_PRE_LOAD_PATH", activity.photoList.get(position));
                request.put("KEY_PRE_LOAD_WIDTH", thumbWidth);
                request.put("KEY_PRE_LOAD_HEIGHT", thumbHeight);
                Message msg = new Message();
                // 1 is the only message code PreloadHandler acts on.
                msg.what = 1;
                msg.obj = request;
                // preloadHandler is set by PreloadThread, which must be running by now.
                activity.preloadHandler.sendMessage(msg);
            }
            PhotoImageView piv = new PhotoImageView(activity.getApplicationContext(), pageWidth,
                    pageHeight, thumbWidth, thumbHeight);
            piv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            // The bitmap is null when a load was just queued; PreloadResultTask sets the decoded
            // image once it is ready, if this page is then current.
            piv.setImageBitmap(bitmap);
            pv = new PhotoView(activity.getApplicationContext(), piv, pageWidth, pageHeight);
            pv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            pv.setListener(activity.photoListener);
            synchronized (activity.photoViews) {
                activity.photoViews.put(position, pv);
            }
        }
    }

    /**
     * Undoes preloadPage for one position: it cancels any pending decode, recycles the cached
     * bitmap and drops both the cache entry and the PhotoView, so the next createPage starts
     * afresh. Positions outside the list are ignored.
     */
    public void recyclePage(int position) {
        if (-1 < position && position < activity.photoList.size()) {
            synchronized (activity.pathSet) {
                activity.pathSet.remove(activity.photoList.get(position));
            }

            // Recycling under the preloadCache lock keeps it from interleaving with the preload
            // thread's writes to the cache; clearing the entry drops its reference to the recycled
            // bitmap.
            synchronized (activity.preloadCache) {
                Map cache = null;
                String path = activity.photoList.get(position);
                Bitmap bitmap = null;
                cache = activity.preloadCache.get(path);
                if(null != cache){
                    bitmap = (Bitmap) cache.get("PRE_LOAD_BITMAP");
                }
                if(null != bitmap ){
                    try {
                        if(!bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    cache.clear();
                    System.gc();
                }
                activity.preloadCache.remove(path);
                activity.photoViews.remove(position);
            }
        }
    }

}
