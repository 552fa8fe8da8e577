/*
 * Sets MainActivity's previewBitmap from the first file listed by FileUtils, then sends 7 to
 * cameraEventHandler. A .jpg is decoded at the preview view's size, and a .3gp or .mp4 gets a mini
 * video thumbnail. An empty list or any other extension recycles and clears the previous bitmap.
 */
package com.obdalix.shutterball.activity;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.util.ImageUtils;

import java.util.List;

class ThumbnailLoader implements Runnable {
	final MainActivity activity;

	ThumbnailLoader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List fileList = FileUtils.listCameraFiles(this.activity
				.getApplicationContext());
		// Every branch ends by sending 7, so the preview is refreshed even when nothing is found.
		if (fileList.size() == 0) {
			if (this.activity.previewBitmap != null) {
				try {
					if (!this.activity.previewBitmap.isRecycled()) {
						this.activity.previewBitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.activity.previewBitmap = null;
			}
			this.activity.cameraEventHandler
					.sendEmptyMessage(7);
		} else {
			String filePath = (String) fileList.get(0);
			if (filePath.endsWith(".jpg")) {
				// If decoding throws, the exception is swallowed and previewBitmap keeps its
				// earlier value.
				try {
					this.activity.previewBitmap = ImageUtils.decodeThumbnail(
							filePath,
							this.activity.historyPreview.getWidth(),
							this.activity.historyPreview.getHeight());
				} catch (Exception e) {
				}
				this.activity.cameraEventHandler
						.sendEmptyMessage(7);
			} else if (filePath.endsWith(".3gp") || filePath.endsWith(".mp4")) {
				// createVideoThumbnail returns null when it cannot read the file, which leaves
				// previewBitmap null.
				this.activity.previewBitmap = ThumbnailUtils
						.createVideoThumbnail(filePath,
								MediaStore.Video.Thumbnails.MINI_KIND);
				this.activity.cameraEventHandler
						.sendEmptyMessage(7);
			} else {
				if (this.activity.previewBitmap != null) {
					try {
						if (!this.activity.previewBitmap.isRecycled()) {
							this.activity.previewBitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.activity.previewBitmap = null;
				}
				this.activity.cameraEventHandler
						.sendEmptyMessage(7);
			}
		}
	}
}
