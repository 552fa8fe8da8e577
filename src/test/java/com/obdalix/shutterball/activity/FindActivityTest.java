package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import ball.Ball;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
	private static final String ADDRESS = "C0:1E:50:00:00:01";

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int image(FindActivity find) {
		return shadowOf(find.ballView.getBackground()).getCreatedFromResId();
	}

	private static int alarmSignals(Ball ball) {
		return (int) ball.commands.stream().filter(c -> c[0] == 29).count();
	}

	@Test
	public void findSoundsTheBallAndShowsItsDistance() {
		Phone.boot();
		FindActivity.lastTilt = 0;
		Ball ball = new Ball(ADDRESS, "Ball");
		AppPrefs.saveBoundDevice(new String[] { ADDRESS, "Ball" }, RuntimeEnvironment.getApplication());
		Phone.ballService.connectDevice(ADDRESS);
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle(1000);
		shadowOf(shadowOf(ball.device).getBluetoothGatts().get(0)).setRssi(-80);
		home.findViewById(R.id.FindimageButton).performClick();
		ActivityController<FindActivity> controller = Robolectric.buildActivity(FindActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		FindActivity find = controller.get();
		idle(0);
		assertTrue(Phone.ballService.isConnected());
		assertEquals(R.drawable.find_ball_0, image(find));

		idle(2200);
		assertTrue(alarmSignals(ball) >= 1);
		assertEquals(R.drawable.find_ball_1, image(find));
		int signals = alarmSignals(ball);
		ball.reportRssi(-50);
		idle(2200);
		assertTrue(alarmSignals(ball) > signals);
		assertEquals(R.drawable.find_ball_4, image(find));

		controller.pause();
		signals = alarmSignals(ball);
		idle(10000);
		assertEquals(signals, alarmSignals(ball));

		controller.resume();
		ball.leave();
		idle(0);
		assertEquals(R.drawable.find_ball_0, image(find));
	}
}
