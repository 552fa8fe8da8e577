/*
 * Owns one PhotoImageView and routes every touch through a scale detector and a tap detector. Both
 * share one PhotoGestureHandler, which reads listener and zoom directly. zoom is the only zoom
 * state, and every change goes through zoomTo.
 */
package com.obdalix.shutterball.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * One page of the photo browser. A single tap is passed to the listener; a double tap zooms the
 * photo in or back out, and a pinch zooms it between 1 and MAX_ZOOM times.
 */
public class PhotoView extends FrameLayout {
	static final float MAX_ZOOM = 4f;
	static final float DOUBLE_TAP_ZOOM = 2f;

	private final PhotoImageView imageView;
	private final GestureDetector tapDetector;
	private final ScaleGestureDetector scaleDetector;
	/**
	 * May be null; a single tap is then consumed without telling anyone.
	 */
	PhotoGestureListener listener;
	float zoom = 1f;

	public PhotoView(Context context, PhotoImageView imageView, int pageWidth, int pageHeight) {
		super(context);
		this.imageView = imageView;
		addView(imageView);
		PhotoGestureHandler handler = new PhotoGestureHandler(this);
		tapDetector = new GestureDetector(context, handler);
		scaleDetector = new ScaleGestureDetector(context, handler);
	}

	public void setPhoto(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void resetZoom() {
		zoomTo(1f);
	}

	/**
	 * Clamped to 1..MAX_ZOOM.
	 */
	final void zoomTo(float newZoom) {
		// For example, 0.5 becomes 1, 6 becomes 4 and 2.5 stays 2.5. The image view is updated
		// even when the value is unchanged.
		zoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
		imageView.setZoom(zoom);
	}

	public void setListener(PhotoGestureListener listener) {
		this.listener = listener;
	}

	public PhotoImageView getPhotoImageView() {
		return imageView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees each event first, and both detectors see every event because
		// neither result is checked.
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
