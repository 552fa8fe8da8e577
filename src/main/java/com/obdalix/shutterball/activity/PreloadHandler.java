/*
 * Runs on the preload thread and decodes the thumbnails that PhotoPagerAdapter requests. For each
 * request whose path is still queued in pathSet, it marks the cache entry as loading and decodes
 * at the requested size. It then stores the bitmap with a loaded or failed status and passes the
 * result to the UI thread through PreloadResultTask.
 */
package com.obdalix.shutterball.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.obdalix.shutterball.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

class PreloadHandler extends Handler {
    final PreloadThread thread;

    PreloadHandler(PreloadThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Map request = (Map) msg.obj;
            String path = (String) request.get("KEY_PRE_LOAD_PATH");
            int width = (Integer) request.get("KEY_PRE_LOAD_WIDTH");
            int height = (Integer) request.get("KEY_PRE_LOAD_HEIGHT");

            Bitmap bitmap = null;
            boolean queued;
            synchronized (thread.activity.pathSet) {
                // Removing the path both claims the request and drops it if recyclePage has
                // already cancelled it, so repeated messages for one queued path decode it only
                // once.
                queued = thread.activity.pathSet.remove(path);
            }
            if (queued) {
                // mark as loading
                synchronized (thread.activity.preloadCache) {
                    Map result = thread.activity.preloadCache.get(path);
                    if(null == result) result = new HashMap();
                    result.put("PRE_LOAD_STATU", 1);
                    result.put("PRE_LOAD_BITMAP", bitmap);
                    thread.activity.preloadCache.put(path, result);
                }
                // Decoding runs outside the lock, so the UI thread can read or recycle cache
                // entries in the meantime.
                bitmap = ImageUtils.decodeThumbnail(path, width,
                        height);
                // 3 = loaded, 4 = failed
                synchronized (thread.activity.preloadCache) {
                    Map result = thread.activity.preloadCache.get(path);
                    if(null == result) result = new HashMap();
                    result.put("PRE_LOAD_STATU", bitmap != null ? 3 : 4);
                    result.put("PRE_LOAD_BITMAP", bitmap);
                    thread.activity.preloadCache.put(path, result);
                }
                thread.activity.runOnUiThread(new PreloadResultTask(this, path, bitmap));
            }
        }
    }
}
