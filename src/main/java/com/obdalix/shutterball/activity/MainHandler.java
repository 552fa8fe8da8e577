/*
 * Turns message codes into UI changes on the camera screen: starting the thumbnail loader, showing
 * the latest preview, and showing or hiding backView. Any exception inside is swallowed, so a
 * failed update stays silent.
 */
package com.obdalix.shutterball.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			// 0 follows a successful save and starts the thumbnail loader.
			case 0: {
				Log.d("MainActivity", "MESSAGE_SVAE_SUCCESS");
				this.activity.startThumbnailLoader();
				break;
			}
			// Shows historyPreview with previewBitmap as its background. When previewBitmap is
			// null, the preview stays visible but gets a transparent colour.
			case 7: {
				this.activity.historyPreview.setVisibility(View.VISIBLE);
				if (this.activity.previewBitmap != null) {
					this.activity.historyPreview
							.setBackgroundDrawable(new BitmapDrawable(
									this.activity.previewBitmap));
				} else {
					this.activity.historyPreview.setBackgroundColor(this.activity
							.getResources().getColor(
									android.R.color.transparent));
				}
				break;
			}
			case 136: {
				this.activity.backView.setVisibility(View.VISIBLE);
				break;
			}
			case 137: {
				this.activity.backView.setVisibility(View.GONE);
				break;
			}
			}
		} catch (Exception e) {
		}
	}
}
