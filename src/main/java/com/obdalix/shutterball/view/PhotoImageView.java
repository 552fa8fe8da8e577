/*
 * An ImageView that keeps its page size so it can scale about the page centre; PhotoView calls
 * setZoom.
 */
package com.obdalix.shutterball.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of one photo page, fitted into the page. It is zoomed about the page's centre.
 */
public class PhotoImageView extends ImageView {
	private final int pageWidth;
	private final int pageHeight;

	public PhotoImageView(Context context, int pageWidth, int pageHeight, int thumbWidth,
			int thumbHeight) {
		super(context);
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		setScaleType(ScaleType.FIT_CENTER);
	}

	void setZoom(float zoom) {
		// The pivot comes from the page size rather than the measured size, so it can be set
		// before any layout pass.
		setPivotX(pageWidth / 2f);
		setPivotY(pageHeight / 2f);
		setScaleX(zoom);
		setScaleY(zoom);
	}
}
