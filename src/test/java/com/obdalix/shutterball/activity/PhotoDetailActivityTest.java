/*
 * Robolectric tests of the photo browser, which the camera screen opens from its thumbnail.
 * openBrowser writes the named photos, opens the browser the way a user does and gives it window
 * focus. The browser pages newest first with an "i/n" counter. A single tap slides the top bar out
 * or back, a double tap zooms the page to 2x, and changing page resets the zoom. Deleting asks for
 * confirmation, removes the file and steps back a page.
 */
package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.view.PhotoView;
import com.radius.smartfind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {
	/**
	 * The names are 17-digit capture times that differ only in the last digit, so they sort OLD <
	 * MID < NEW; tests pass them out of order to show the browser sorts them itself.
	 */
	private static final String OLD = "20240101120000001.jpg";
	private static final String MID = "20240101120000002.jpg";
	private static final String NEW = "20240101120000003.jpg";
	private final File dir = new File(FileUtils.getCameraDirPath(RuntimeEnvironment.getApplication()));
	private PhotoDetailActivity browser;

	/** Saved photos, then the browser opened from the camera screen's thumbnail, as the user does. */
	private void openBrowser(String... names) throws IOException {
		Phone.boot();
		dir.mkdirs();
		for (String name : names) {
			// Each file holds its own name, so every file is non-empty and distinct.
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(name.getBytes());
			}
		}
		MainActivity camera = Robolectric.buildActivity(MainActivity.class).setup().get();
		camera.findViewById(R.id.iv_history_preview).performClick();
		Intent intent = shadowOf(camera).getNextStartedActivity();
		assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PhotoDetailActivity> controller = Robolectric.buildActivity(
				PhotoDetailActivity.class, intent).setup();
		browser = controller.get();
		// Waits until the browser has created its preloadHandler before giving it window focus and
		// running the looper.
		assertTrue(Phone.waitFor(() -> browser.preloadHandler != null));
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String position() {
		return ((TextView) browser.findViewById(R.id.tv_photo_pos)).getText().toString();
	}

	private PhotoView page() {
		// The PhotoView of the page in view; it can be null before the pager fills that page.
		return browser.photoViews.get(browser.photoPager.getCurrentItem());
	}

	private boolean shows(String name) {
		PhotoView page = page();
		Drawable photo = page == null ? null : page.getPhotoImageView().getDrawable();
		// Matches by the bitmap's description, which Robolectric fills with the source file's
		// name.
		return photo instanceof BitmapDrawable && ((BitmapDrawable) photo).getBitmap() != null
				&& shadowOf(((BitmapDrawable) photo).getBitmap()).getDescription().contains(name);
	}

	private void tap(View view, long after) {
		// A tap is a down and an up 50 ms apart at (50, 50), moved `after` ms into the future, so
		// taps at 0 and 150 form a double tap.
		long at = SystemClock.uptimeMillis() + after;
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50f, 50f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50f, 50f, 0));
	}

	private void confirm(Dialog asked) {
		((AlertDialog) asked).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesNewestFirstTapTogglesTopBarAndPagingResetsZoom() throws IOException {
		openBrowser(OLD, NEW, MID);
		assertEquals("1/3", position());
		assertTrue(Phone.waitFor(() -> shows(NEW)));
		browser.photoPager.setCurrentItem(1);
		assertEquals("2/3", position());
		assertTrue(Phone.waitFor(() -> shows(MID)));

		View bar = browser.findViewById(R.id.rl_top_bar);
		tap(page(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// After 600 ms the bar has slid wholly above the screen, since its bottom edge is above 0.
		assertTrue(bar.getY() + bar.getHeight() < 0);
		tap(page(), 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(0f, bar.getY(), 0f);

		PhotoView zoomed = page();
		tap(zoomed, 0);
		tap(zoomed, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(2f, zoomed.getPhotoImageView().getScaleX(), 0f);
		// A double tap zooms to 2x and leaves the top bar where it was.
		assertEquals(0f, bar.getY(), 0f);
		browser.photoPager.setCurrentItem(2);
		assertEquals("3/3", position());
		assertTrue(Phone.waitFor(() -> shows(OLD)));
		// Once another page is shown, the zoomed page is back at scale 1.
		assertEquals(1f, zoomed.getPhotoImageView().getScaleX(), 0f);
	}

	@Test
	public void deleteAsksThenRemovesPhotoAndPageStepsBackAndCameraButtonReturns() throws IOException {
		openBrowser(OLD, NEW, MID);
		View delete = browser.findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Page 2 is OLD, the last page; cancelling the dialog keeps the file.
		browser.photoPager.setCurrentItem(2);
		delete.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(browser.getString(R.string.Delete_Photo_AreYouSure), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(new File(dir, OLD).exists());
		delete.performClick();
		confirm(ShadowDialog.getLatestDialog());
		assertFalse(new File(dir, OLD).exists());
		// Deleting the last page moves to the new last page, index 1, which shows MID.
		assertEquals("2/2", position());
		assertEquals(1, browser.photoPager.getCurrentItem());
		assertTrue(Phone.waitFor(() -> shows(MID)));
		assertEquals(View.VISIBLE, delete.getVisibility());

		browser.photoPager.setCurrentItem(0);
		delete.performClick();
		// Two dialogs are opened before either is answered.
		delete.performClick();
		List<Dialog> asked = ShadowDialog.getShownDialogs();
		// The earlier dialog deletes NEW, the page in view. MID is left alone, so the counter
		// shows 1/1 and the delete button is made invisible.
		confirm(asked.get(asked.size() - 2));
		assertEquals("1/1", position());
		assertTrue(Phone.waitFor(() -> shows(MID)));
		assertEquals(View.INVISIBLE, delete.getVisibility());
		// The later dialog, still open, deletes the one remaining photo, leaving 0/0 and an empty
		// directory.
		confirm(asked.get(asked.size() - 1));
		assertEquals("0/0", position());
		assertEquals(0, dir.list().length);

		browser.findViewById(R.id.btn_camera).performClick();
		assertTrue(browser.isFinishing());
	}
}
