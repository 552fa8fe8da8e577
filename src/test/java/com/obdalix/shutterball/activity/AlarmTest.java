/*
 * Robolectric tests of the link-loss alarm and the alarm screen. A bound simulated ball that drops
 * while the disconnect-alarm flag is set makes the service start ShowAlarm between 1900 and 2100
 * ms later, with a held wake lock. ShowAlarm plays the chosen ringtone at the saved volume and
 * vibrates, and stopping it clears the flag. Other tests cover the cases that suppress the alarm,
 * ball message 26 opening and closing the screen, and the ring replaying. setUp rebuilds the
 * phone, the tones, the ball and the binding for each test, and tearDown clears static state.
 */
package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.Ringtones;
import com.obdalix.shutterball.aplication.MyApplication;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ball.Ball;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * Shared by the ball and the saved binding, so the service connects to this ball and no other.
	 */
	static final String ADDRESS = "C0:11:22:33:44:55";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener in the order players are made, so get(0) is the first player a
	 * screen creates.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	Ball ball;

	@Before
	public void setUp() {
		Phone.boot();
		Ringtones.install("Aurora", "Beacon", "Chime");
		// Registered before any screen opens, so the ringtone player is recorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ball = new Ball(ADDRESS, "Ball");
		// Saving the binding is what points the home screen and the service at this ball.
		AppPrefs.saveBoundDevice(new String[] { ADDRESS, "Ball" }, app);
	}

	@After
	public void tearDown() {
		// These statics outlive the test instance; resetting them stops one test's alarm screen or
		// current activity from reaching the next test.
		MyApplication.currentActivity = null;
		ShowAlarm.isAlarmShowing = false;
	}

	/**
	 * Brings the ball back in range and connects it, then waits until the link is up and the alarm
	 * flag is armed, so a later drop counts as a link loss.
	 */
	private void connect() {
		ball.comeBack();
		Phone.ballService.connectDevice(ADDRESS);
		assertTrue(Phone.waitFor(() -> Phone.ballService.isConnected() && AppPrefs.isNeedDisconnectAlarm(app)));
	}

	/** The alarm screen the service started after the drop, or null when none was started. */
	private Intent alarmAfterDrop() {
		ball.leave();
		// The first window must pass with no activity started, which proves the alarm is delayed
		// rather than immediate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(app).getNextStartedActivity());
		// After another 200 ms, at 2100 ms in total, the alarm screen must have been started, if
		// it is started at all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void linkLossRingsChosenToneVibratesAndStopClearsFlag() {
		// Picks tone index 1 and 60 percent volume, both checked once the screen rings.
		AppPrefs.saveAlarmIndex(app, 1);
		AppPrefs.saveVolume(app, 60);
		Robolectric.buildActivity(StartActivity.class).setup().get()
				.findViewById(R.id.SwitchimageButton).performClick();
		// Clicking the switch connects the ball, and notificationsOn shows the phone subscribed to
		// it before the drop.
		assertTrue(Phone.waitFor(() -> ball.notificationsOn()));
		assertTrue(AppPrefs.isNeedDisconnectAlarm(app));

		Intent alarm = alarmAfterDrop();
		assertEquals(ShowAlarm.class.getName(), alarm.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ActivityController<ShowAlarm> screen = Robolectric.buildActivity(ShowAlarm.class, alarm).setup();

		ShadowMediaPlayer ring = shadowOf(players.get(0));
		assertEquals(DataSource.toDataSource(app, Ringtones.uri(1)), ring.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume is a percentage of the stream maximum, with integer division: a maximum of 15
		// gives 60 * 15 / 100 = 9.
		assertEquals(60 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		screen.get().findViewById(R.id.StopAlarmIB).performClick();
		assertTrue(screen.get().isFinishing());
		// Ending the screen's lifecycle is what the last checks depend on: the flag is cleared,
		// vibration stops and the player reaches END.
		screen.pause().stop().destroy();
		assertFalse(AppPrefs.isNeedDisconnectAlarm(app));
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(ShadowMediaPlayer.State.END, ring.getState());
	}

	@Test
	public void noAlarmAfterUserDisconnectOrWithCameraOrFindInFront() {
		ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
		// connect() runs again before each case, because every case ends with the ball gone.
		connect();
		home.get().switchButton.performClick();
		// A disconnect the user asks for clears the flag, so the drop that follows starts nothing.
		assertFalse(AppPrefs.isNeedDisconnectAlarm(app));
		assertNull(alarmAfterDrop());

		connect();
		// Gives the camera screen a camera to open, so it stays in front while the ball drops.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ActivityController<MainActivity> camera = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(alarmAfterDrop());
		// Pausing moves the camera screen out of the foreground before the find-screen case.
		camera.pause();

		connect();
		Robolectric.buildActivity(FindActivity.class).setup();
		assertNull(alarmAfterDrop());
	}

	@Test
	public void ballButtonOpensAndClosesAlarmUnlessFindInFront() {
		Robolectric.buildActivity(StartActivity.class).setup();
		connect();
		// Message 26 with an empty payload, after the main looper runs, starts the alarm screen.
		ball.sendMessage(26, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		Intent alarm = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowAlarm.class.getName(), alarm.getComponent().getClassName());
		ActivityController<ShowAlarm> screen = Robolectric.buildActivity(ShowAlarm.class, alarm).setup();
		ball.sendMessage(26, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		// A second message 26 finishes the open screen and releases the wake lock.
		assertTrue(screen.get().isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		screen.pause().stop().destroy();

		// With the find screen in front, the same message starts nothing.
		Robolectric.buildActivity(FindActivity.class).setup();
		ball.sendMessage(26, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void ringPlaysAgainOncePerCompletion() {
		// Built with no intent: the screen rings on its own, and its first player is the ring.
		ActivityController<ShowAlarm> screen = Robolectric.buildActivity(ShowAlarm.class).setup();
		ShadowMediaPlayer ring = shadowOf(players.get(0));
		for (int i = 0; i < 2; i++) {
			// Each completion, after one second of looper time, must leave the player started
			// again and at least 800 ms into the tone, with the controller's completed flag still
			// false.
			ring.invokeCompletionListener();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
			assertTrue(ring.getCurrentPositionRaw() >= 800);
			assertFalse(screen.get().alarmController.completed);
		}
		// Only one player was ever created, so every replay reuses it.
		assertEquals(1, players.size());
		screen.pause().stop().destroy();
	}
}
