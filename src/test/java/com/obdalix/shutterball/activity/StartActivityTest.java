/*
 * Robolectric tests of the home screen's connect switch. A click starts a connection to the bound
 * ball or ends one. While either is in progress the switch is disabled and a progress dialog
 * shows. Connecting sets the auto-connect preference, and disconnecting clears it along with the
 * disconnect-alarm flag. The status text and image follow the link, and a connection to an absent
 * ball times out after about 30 s.
 */
package com.obdalix.shutterball.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import ball.Ball;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private static final String ADDRESS = "C0:1E:50:00:00:01";
	private Application app;
	private Ball ball;
	private StartActivity home;

	@Before
	public void setUp() {
		Phone.boot();
		app = RuntimeEnvironment.getApplication();
		ball = new Ball(ADDRESS, "Ball");
		AppPrefs.saveBoundDevice(new String[] { ADDRESS, "Ball" }, app);
		home = Robolectric.buildActivity(StartActivity.class).setup().get();
		// One second lets the screen's startup work run, so each test begins from the disconnected
		// status.
		idle(Duration.ofSeconds(1));
	}

	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * Checks the status text and the resource the status image was created from.
	 */
	private void assertStatus(int text, int image) {
		assertEquals(app.getString(text),
				((TextView) home.findViewById(R.id.StatusTextView)).getText().toString());
		assertEquals(image,
				shadowOf(((ImageView) home.findViewById(R.id.StatusImageView)).getDrawable())
						.getCreatedFromResId());
	}

	private boolean progressShowing() {
		// Only the latest dialog counts, and only while it is a ProgressDialog that is still
		// showing.
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void switchConnectsAndDisconnectsTheBoundBall() {
		assertStatus(R.string.StatusTextView_Disconnect, R.drawable.status_disconnect);
		home.switchButton.performClick();
		assertFalse(home.switchButton.isEnabled());
		assertTrue(progressShowing());
		assertTrue(AppPrefs.isAutoConnect(app));

		// The connection completes within 200 ms.
		idle(Duration.ofMillis(200));
		assertStatus(R.string.StatusTextView_connect, R.drawable.status_connect);
		assertTrue(home.switchButton.isEnabled());
		assertFalse(progressShowing());

		home.switchButton.performClick();
		assertFalse(home.switchButton.isEnabled());
		// Disconnecting by hand clears auto-connect and the alarm flag at once, before the link
		// actually drops.
		assertFalse(AppPrefs.isAutoConnect(app));
		assertFalse(AppPrefs.isNeedDisconnectAlarm(app));
		idle(Duration.ofMillis(200));
		assertStatus(R.string.StatusTextView_Disconnect, R.drawable.status_disconnect);
		assertTrue(home.switchButton.isEnabled());

		// Three more seconds pass with no reconnection and no alarm screen started.
		idle(Duration.ofSeconds(3));
		assertFalse(Phone.ballService.isConnected());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void connectToAnAbsentBallTimesOutAfterThirtySeconds() {
		ball.leave();
		home.switchButton.performClick();
		// At 29 seconds the switch is still disabled and no toast has appeared.
		idle(Duration.ofSeconds(29));
		assertFalse(home.switchButton.isEnabled());
		assertNull(ShadowToast.getTextOfLatestToast());

		// By 30.5 seconds the attempt has given up: a toast shows, the timeout broadcast has been
		// sent, and the switch and status are reset.
		idle(Duration.ofMillis(1500));
		assertEquals(app.getString(R.string.ConnectBall_TimeOut), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
				i -> "com.obdalix.smartball.ACTION_CONNECT_TIMEOUT".equals(i.getAction())));
		assertStatus(R.string.StatusTextView_Disconnect, R.drawable.status_disconnect);
		assertTrue(home.switchButton.isEnabled());
		assertFalse(progressShowing());
	}
}
