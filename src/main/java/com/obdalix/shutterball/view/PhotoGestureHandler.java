/*
 * One listener serves both of PhotoView's detectors, and every zoom change goes through zoomTo so
 * that all gestures share the same clamp.
 */
package com.obdalix.shutterball.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Taps and pinches on one PhotoView.
 */
class PhotoGestureHandler extends GestureDetector.SimpleOnGestureListener
		implements ScaleGestureDetector.OnScaleGestureListener {
	final PhotoView view;

	PhotoGestureHandler(PhotoView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// GestureDetector delivers taps and double taps only when onDown is claimed.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.listener != null) {
			view.listener.onToggleBars(view);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// From any zoom above 1, a double tap goes back to 1; at 1 it jumps to DOUBLE_TAP_ZOOM.
		view.zoomTo(view.zoom > 1f ? 1f : PhotoView.DOUBLE_TAP_ZOOM);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Scale factors multiply: at zoom 2 a factor of 1.5 asks for 3, while a request for 6 is
		// clamped by zoomTo down to MAX_ZOOM 4.
		view.zoomTo(view.zoom * detector.getScaleFactor());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
