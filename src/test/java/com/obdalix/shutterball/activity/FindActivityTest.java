/*
 * Robolectric test of the find screen. While it is resumed, the screen repeats a cycle: 100 ms
 * after resume it sounds the ball and reads its signal, and 2000 ms later it sets the ball image.
 * The image is chosen from the last signal reading: -62 dBm gives find_ball_3, -48 gives
 * find_ball_4, -83 gives find_ball_1, and no link gives find_ball_0. Pausing the screen stops the
 * cycle.
 */
package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdalix.shutterball.Phone;
import com.radius.smartfind.R;

import ball.Ball;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
	private static final String ADDRESS = "C0:1E:50:00:00:01";

	/**
	 * Advances the main looper's clock, running every post that falls due in that time.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int image(FindActivity find) {
		// The drawable resource the ball view's background was created from.
		return shadowOf(find.ballView.getBackground()).getCreatedFromResId();
	}

	private static int alarmSignals(Ball ball) {
		// Counts the commands the ball received whose first byte is 29; the difference from a
		// start count gives the number sent.
		return (int) ball.commands.stream().filter(c -> c[0] == 29).count();
	}

	/**
	 * Opens the find screen as a user would, through the home screen button and the intent it
	 * started. idle(0) runs the posts that are already due, and before any reading the image must
	 * be find_ball_0.
	 */
	private static ActivityController<FindActivity> openFind(StartActivity home) {
		home.findViewById(R.id.FindimageButton).performClick();
		ActivityController<FindActivity> controller = Robolectric.buildActivity(FindActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		idle(0);
		assertEquals(R.drawable.find_ball_0, image(controller.get()));
		return controller;
	}

	@Test
	public void findSoundsTheBallOncePerCycleAndFollowsItsSignal() {
		Phone.boot();
		Ball ball = Phone.linkBall(ADDRESS);
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		// One second lets the connection to the linked ball finish before the test checks it.
		idle(1000);
		assertTrue(Phone.ballService.isConnected());
		ball.reportRssi(-62);
		ActivityController<FindActivity> controller = openFind(home);
		FindActivity find = controller.get();
		int before = alarmSignals(ball);

		// A cycle: the poll 100 ms after resume sounds the ball and reads the signal, the image
		// follows 2000 ms later.
		idle(2150);
		assertEquals(R.drawable.find_ball_3, image(find));
		ball.reportRssi(-48);
		idle(2100);
		assertEquals(R.drawable.find_ball_4, image(find));
		ball.reportRssi(-83);
		idle(2100);
		assertEquals(R.drawable.find_ball_1, image(find));
		idle(2100);
		// Four cycles have run, 2150 + 3 × 2100 = 8450 ms in all, so the ball was sounded exactly
		// once per cycle.
		assertEquals(before + 4, alarmSignals(ball));

		controller.pause();
		// While paused, ten seconds add no signals.
		idle(10000);
		assertEquals(before + 4, alarmSignals(ball));
		controller.stop().destroy();

		find = openFind(home).get();
		idle(2150);
		// A new find screen uses the ball's last reading, -83, so the image is find_ball_1.
		assertEquals(R.drawable.find_ball_1, image(find));
		ball.leave();
		// Losing the ball resets the image to find_ball_0 at once, without waiting for the next
		// cycle.
		idle(0);
		assertEquals(R.drawable.find_ball_0, image(find));
	}
}
