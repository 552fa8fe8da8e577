/*
 * Robolectric tests of the camera screen. openCameraScreen must run first: it sets up one or two
 * cameras, with camera 0 facing back, the supported flash modes and zoom, and the shutter sound's
 * media info. It then opens the screen, creates its preview surface and gives the window focus.
 * The tests cover taking photos with timestamped names and a thumbnail, ball message 25 shooting
 * silently only while focused, the link icon, the flash drop-down, camera switching, zoom mapping,
 * the sound toggle, the tap focus frame, and hiding controls a camera cannot support.
 */
package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.util.AppPrefs;
import com.obdalix.shutterball.util.FileUtils;
import com.radius.smartfind.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ball.Ball;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Shadows of every MediaPlayer the screen creates, in creation order; an empty list means no
	 * sound was made.
	 */
	private final List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<ShadowMediaPlayer>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The back camera's parameters. Tests read the flash mode and zoom the screen set on this
	 * object.
	 */
	private Camera.Parameters backCamera;

	/** The phone's cameras and shutter sound, then the camera screen with its surface and focus. */
	private void openCameraScreen(int cameras) {
		// By default zoom is supported and all three flash modes exist, with "on" as the starting
		// mode.
		openCameraScreen(cameras, "true", "auto", "on", "off");
	}

	private void openCameraScreen(int cameras, String zoom, String... flashModes) {
		Phone.boot();
		for (int id = 0; id < cameras; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// facing = id makes camera 0 CAMERA_FACING_BACK (0) and camera 1 CAMERA_FACING_FRONT
			// (1).
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		Camera camera = Camera.open(0);
		backCamera = camera.getParameters();
		shadowOf(backCamera).setSupportedFlashModes(flashModes);
		backCamera.set("zoom-supported", zoom);
		// With a maximum of 30, the screen maps seek bar progress 0..100 onto zoom 0..30.
		backCamera.set("max-zoom", 30);
		// The camera is released so the screen can open it.
		camera.release();
		// Robolectric's media player needs registered info for a source before it can load it;
		// here the shutter sound lasts 300 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.radius.smartfind/"
				+ R.raw.camera_shoot_music), new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Robolectric creates no real surface, so the surface callbacks are called by hand, then a
		// 480 × 800 size change is sent. Window focus comes last because ball shots depend on it.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) activity.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 480, 800);
		controller.windowFocusChanged(true);
	}

	private List photos() {
		// Tests take get(0) as the newest photo.
		return FileUtils.listCameraFiles(activity);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String now() {
		// The same 17-digit pattern as photo names, so comparing the strings orders the times.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	private boolean thumbnailShows(String name) {
		Drawable shown = activity.findViewById(R.id.iv_history_preview).getBackground();
		// Robolectric bitmaps carry a description naming the file they were decoded from, which is
		// how the thumbnail is matched to a photo.
		return shown instanceof BitmapDrawable
				&& shadowOf(((BitmapDrawable) shown).getBitmap()).getDescription().contains(name);
	}

	private void tapPreview() {
		// A single ACTION_UP at (150, 200) on the preview, which is where the focus frame is
		// expected to be centred.
		long now = SystemClock.uptimeMillis();
		activity.findViewById(R.id.surfaceView1).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150f, 200f, 0));
	}

	private int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void shutterSavesTimedJpegShowsItAsThumbnailAndSounds() {
		openCameraScreen(1);
		AppPrefs.saveCameraVoiceOn(activity, true);
		String before = now();
		click(R.id.btn_take_picture);
		assertTrue(Phone.waitFor(() -> photos().size() == 1));
		File photo = new File((String) photos().get(0));
		String taken = photo.getName().replace(".jpg", "");
		assertTrue(photo.getName().matches("\\d{17}\\.jpg"));
		// The name is the capture time, bracketed by the clock read just before the click and just
		// after the save.
		assertTrue(before.compareTo(taken) <= 0 && taken.compareTo(now()) <= 0);
		assertEquals(FileUtils.getCameraDirPath(activity), photo.getParent());
		assertTrue(Phone.waitFor(() -> thumbnailShows(photo.getName())));
		assertEquals(1, sounds.size());
		assertEquals(R.raw.camera_shoot_music, sounds.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

		// One second passes before the second shot, so its name is a later timestamp.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(R.id.btn_take_picture);
		assertTrue(Phone.waitFor(() -> photos().size() == 2));
		String newest = new File((String) photos().get(0)).getName();
		assertTrue(newest.compareTo(photo.getName()) > 0);
		assertTrue(Phone.waitFor(() -> thumbnailShows(newest)));
	}

	@Test
	public void ballClickShootsSilentlyOnlyWhileFocusedAndLinkIconFollowsBall() {
		openCameraScreen(1);
		ImageView link = activity.findViewById(R.id.iv_connect_status);
		assertEquals(R.drawable.camera_disconnect_normal, shadowOf(link.getBackground()).getCreatedFromResId());
		Ball ball = Phone.linkBall("AA:BB:CC:00:11:22");
		assertTrue(Phone.waitFor(ball::notificationsOn));
		assertEquals(R.drawable.camera_connect_normal, background(R.id.iv_connect_status));

		// Ball message 25 takes a photo. The sound setting was never turned on here, so no player
		// is created.
		ball.sendMessage(25, new byte[0]);
		assertTrue(Phone.waitFor(() -> photos().size() == 1));
		assertTrue(sounds.isEmpty());

		controller.windowFocusChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ball.sendMessage(25, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		// The camera handler's looper is run too, so a shot queued there would already have been
		// saved; the count stays at 1.
		shadowOf(activity.cameraHandler.getLooper()).idle();
		assertEquals(1, photos().size());

		ball.leave();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.camera_disconnect_normal, background(R.id.iv_connect_status));
	}

	@Test
	public void flashMenuOffersTheOtherTwoModesAndAppliesTheChosenOne() {
		openCameraScreen(1);
		// With one camera there is nothing to switch to, so the switch button is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_switch_camera).getVisibility());
		// Flash starts at "on". The drop-down offers the next two modes in the cycle on → auto →
		// off → on: from "on" it offers auto then off, and from "off" it offers on then auto.
		assertEquals("on", backCamera.getFlashMode());
		click(R.id.btn_flashmode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_flash_drop_down).getVisibility());
		assertEquals(0, activity.findViewById(R.id.btn_flash_drop_01).getTag());
		assertEquals(R.drawable.camera_auto_selector, background(R.id.btn_flash_drop_01));
		assertEquals(R.drawable.camera_flashoff_selector, background(R.id.btn_flash_drop_02));
		click(R.id.btn_flash_drop_02);
		assertEquals("off", backCamera.getFlashMode());
		assertEquals(R.drawable.camera_flashoff_selector, background(R.id.btn_flashmode));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_flash_drop_down).getVisibility());

		click(R.id.btn_flashmode);
		assertEquals(R.drawable.camera_flashon_selector, background(R.id.btn_flash_drop_01));
		assertEquals(R.drawable.camera_auto_selector, background(R.id.btn_flash_drop_02));
		click(R.id.btn_flash_drop_02);
		assertEquals("auto", backCamera.getFlashMode());
		assertEquals(R.drawable.camera_auto_selector, background(R.id.btn_flashmode));
	}

	@Test
	public void switchingCameraReopensItAndHidesFlashAndZoomForTheFrontOne() {
		openCameraScreen(2);
		click(R.id.btn_switch_camera);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_flashmode).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_show_zoom).getVisibility());
		ViewGroup screen = activity.findViewById(R.id.RelativeLayout1);
		int views = screen.getChildCount();
		// A tap on the front camera's preview adds no focus frame, so the screen's child count is
		// unchanged.
		tapPreview();
		assertEquals(views, screen.getChildCount());
		click(R.id.btn_switch_camera);
		assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_flashmode).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_show_zoom).getVisibility());
	}

	@Test
	public void zoomMovesInStepsOfTenWithinZeroToHundredWithTheSeekBar() {
		openCameraScreen(1);
		SeekBar bar = activity.findViewById(R.id.skb_zoom);
		click(R.id.btn_show_zoom);
		assertEquals(View.VISIBLE, bar.getVisibility());
		click(R.id.btn_zoom_up);
		assertEquals(10, bar.getProgress());
		// Progress 10 of 100 gives zoom 10 × 30 / 100 = 3.
		assertEquals(3, backCamera.getZoom());
		bar.setProgress(95);
		// 95 × 30 / 100 = 28.5, which becomes 29, so the zoom is rounded, not truncated.
		assertEquals(29, backCamera.getZoom());
		click(R.id.btn_zoom_up);
		// A step up from 95 stops at 100, the seek bar's maximum, and reaches zoom 30.
		assertEquals(100, bar.getProgress());
		assertEquals(30, backCamera.getZoom());
		bar.setProgress(4);
		click(R.id.btn_zoom_dowm);
		// A step down from 4 stops at 0 instead of reaching -6.
		assertEquals(0, bar.getProgress());
		assertEquals(0, backCamera.getZoom());
	}

	@Test
	public void voiceButtonFlipsTheSavedSettingTapShowsFocusFrameAndBackCloses() {
		openCameraScreen(1);
		click(R.id.btn_camera_voice);
		assertTrue(AppPrefs.isCameraVoiceOn(activity));
		assertEquals(R.drawable.camera_voice_on, background(R.id.btn_camera_voice));
		click(R.id.btn_camera_voice);
		assertFalse(AppPrefs.isCameraVoiceOn(activity));
		assertEquals(R.drawable.camera_voice_off, background(R.id.btn_camera_voice));

		ViewGroup screen = activity.findViewById(R.id.RelativeLayout1);
		int views = screen.getChildCount();
		tapPreview();
		tapPreview();
		// Two taps add only one view, because the focus frame is reused while it is shown.
		assertEquals(views + 1, screen.getChildCount());
		ImageView frame = (ImageView) screen.getChildAt(views);
		assertEquals(View.VISIBLE, frame.getVisibility());
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) frame.getLayoutParams();
		// The frame is centred on the tap: its margins are the tap point minus half its size.
		assertEquals(150 - at.width / 2, at.leftMargin);
		assertEquals(200 - at.height / 2, at.topMargin);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(Phone.waitFor(() -> frame.getVisibility() == View.GONE));
		tapPreview();
		// A tap after the frame has hidden adds a new view.
		assertEquals(views + 2, screen.getChildCount());

		click(R.id.btn_camera_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashNeedsAllThreeModesAndZoomNeedsSupport() {
		// Only two flash modes and no zoom support, so both controls are hidden.
		openCameraScreen(1, "false", "on", "off");
		assertEquals(View.GONE, activity.findViewById(R.id.btn_flashmode).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_show_zoom).getVisibility());
	}
}
