package com.obdalix.shutterball.view;

/**
 * Told of the gestures on a PhotoView that its screen handles itself.
 */
public interface PhotoGestureListener {
	/**
	 * A single tap on the photo: the screen shows or hides its bars.
	 */
	void onToggleBars(PhotoView photoView);
}
