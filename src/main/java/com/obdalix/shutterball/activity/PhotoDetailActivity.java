/*
 * Full-screen photo browser: a ViewPager over the camera files listed by FileUtils, a position
 * label such as 3/10, and a top bar with camera and delete buttons that slides in and out. A
 * PreloadThread starts in onCreate, but the views are built only the first time the window gains
 * focus. On back press, bitmaps held by photoViews and preloadCache are recycled and the
 * collections dropped before the screen finishes. Both ball-service hooks return false here.
 */
package com.obdalix.shutterball.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.view.PhotoGestureListener;
import com.obdalix.shutterball.view.PhotoView;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoDetailActivity extends BaseActivity {

	ViewPager photoPager;
	Button cameraButton;
	Button deleteButton;
	TextView positionText;
	private Thread slideThread;
	private boolean loaded = false;
	/**
	 * setupViews resets this to 0, so the pager always opens on the first listed file.
	 */
	int photoIndex = 0;
	int shownIndex = 0;
	@SuppressLint("UseSparseArrays")
	Map<Integer, PhotoView> photoViews = new HashMap<Integer, PhotoView>();
	Map<String, Map> preloadCache = new HashMap<String, Map>();
	Set pathSet = new HashSet();
	List<String> photoList = new ArrayList<String>();
	/**
	 * Holds the last value passed to animateTopBar and is set before the animation starts, so it
	 * reads true as soon as a show begins.
	 */
	boolean barVisible = true;
	private RelativeLayout topBar;
	PhotoGestureListener photoListener = new PhotoZoomListener(this);
	private View.OnClickListener clickListener = new PhotoClickListener(this);
	private ViewPager.OnPageChangeListener pageListener = new PhotoPageChangeListener(this);
	PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this);
	Handler preloadHandler;

	/**
	 * The index is handed to DeletePhotoListener on the positive button. The negative button only
	 * goes to DialogDismissListener.
	 */
	void showDeleteDialog(final int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(R.string.Delete_Photo_AreYouSure);
		builder.setPositiveButton(R.string.sure, new DeletePhotoListener(this,
				which));
		builder.setNegativeButton(R.string.cancel, new DialogDismissListener(
				this));
		builder.show();
	}

	/**
	 * Slides the bar back to its laid-out position to show it, or to barHeight + 5 pixels above
	 * the top to hide it, over time milliseconds. For example, a 60 px bar hides at y = -65.
	 * Delete is visible only when more than one photo is listed.
	 */
	void animateTopBar(boolean show, int time) {
		int x = topBar.getLeft();
		int y = topBar.getTop();
		int barHeight = topBar.getHeight();
		ViewPropertyAnimator animator = topBar.animate();
		if (show) {
			animator.x(x);
			animator.y(y);
			if (photoList.size() <= 1) {
				deleteButton.setVisibility(View.INVISIBLE);
			} else {
				deleteButton.setVisibility(View.VISIBLE);
			}
		} else {
			animator.x(x);
			animator.y(-barHeight - 5);
		}
		animator.setDuration(time);
		barVisible = show;
		animator.start();
	}

	/**
	 * Positions out of range are ignored, which covers every position when the list is empty. The
	 * label is 1-based: position 0 of 5 shows 1/5.
	 */
	private void showPhoto(final int position) {
		if (position >= 0 && position < photoList.size()) {
			photoPager.setCurrentItem(position);
			int count = photoList.size();
			String posText = String
					.format("%d/%d", (position + 1), count) ;
			positionText.setText(posText);
		}
	}

	/**
	 * Reloads the file list each time it runs. A null or empty result leaves photoList empty.
	 */
	private void setupViews() {
		photoList.clear();
		List files = FileUtils.listCameraFiles(getApplicationContext());
		if (files != null && files.size() > 0) {
			photoList.addAll(files);
		}
		photoIndex = 0;
		shownIndex = photoIndex;
		photoPager = (ViewPager) findViewById(R.id.vp_photos);
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(pageListener);
		positionText = (TextView) findViewById(R.id.tv_photo_pos);
		cameraButton = (Button) findViewById(R.id.btn_camera);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		cameraButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		topBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
		// The bar starts visible with a 200 ms animation, which also sets delete's visibility for
		// the loaded list.
		animateTopBar(true, 200);
	}

	/**
	 * Stops the preload thread, recycles every bitmap in the cached photo views and preload maps,
	 * then nulls the collections. It must run only once, and nothing may use these fields
	 * afterwards.
	 */
	private void releaseResources() {
		// ---stop slide thread---
		try {
			// If slideThread is null, the exception is caught and the rest of this block is
			// skipped.
			this.slideThread.interrupt();
			this.slideThread.stop();
			this.slideThread = null;
		} catch (Exception e) {
		}
		// ---release cached bitmaps---
		Iterator itr;
		Map.Entry entry;
		itr = this.photoViews.entrySet().iterator();
		while (itr.hasNext()) {
			entry = (Map.Entry) itr.next();
			PhotoView view = (PhotoView) entry.getValue();
			ImageView imageView = view.getPhotoImageView();
			Drawable drawable = imageView.getDrawable();
			// Only bitmap drawables are recycled; other drawables are left alone.
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null) {
					try {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		this.photoViews.clear();
		this.photoViews = null;
		this.pathSet.clear();
		this.pathSet = null;
		this.photoList.clear();
		this.photoList = null;
		itr = this.preloadCache.entrySet().iterator();
		while (itr.hasNext()) {
			Bitmap bitmap = null;
			entry = (Map.Entry) itr.next();
			Map map = (Map) entry.getValue();
			if (bitmap == null && map != null) {
				// Each cached value is a map whose PRE_LOAD_BITMAP entry holds the bitmap. A null
				// map or entry is skipped.
				Object object = map.get("PRE_LOAD_BITMAP");
				bitmap = (Bitmap) object;
			}
			try {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.preloadCache.clear();
		this.preloadCache = null;
		// Only a hint to the VM to collect the bitmaps that are now unreferenced.
		System.gc();
	}

	@Override
	public boolean hasBallService() {
		return false;
	}

	@Override
	public boolean keepsBallAlive() {
		return false;
	}

	/**
	 * Resources are freed here, before finishing, rather than in onDestroy.
	 */
	@Override
	public void onBackPressed() {
		this.releaseResources();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photo_detail);
		// The preload thread starts before any view exists. startSlideThread does nothing if a
		// thread is already set.
		this.startSlideThread();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void startSlideThread() {
		if (slideThread == null) {
			slideThread = new PreloadThread(this);
			slideThread.start();
		}
	}

	/**
	 * Views are built only on the first focus gain. Later focus changes, such as returning from
	 * another screen, do not reload the file list.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (!loaded) {
				this.setupViews();
				this.showPhoto(photoIndex);
			}
			loaded = true;
		}
	}

}
