/*
 * Drives the Bluetooth device list screen under Robolectric with simulated balls that advertise,
 * answer or vanish, and checks row order, binding, connection progress and timeouts. Each test
 * boots the shared Phone harness and opens the list, either by walking the home and settings
 * screens or directly by intent. It then advances the paused main looper by hand, so scan results,
 * dialogs and timers fire at chosen moments. Rows are read by asking the adapter for fresh views,
 * not from a laid-out ListView.
 */
package com.obdalix.shutterball.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.activity.StartActivity;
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
public class DeviceListTest {
	private static final String NEAR = "C0:1E:50:00:00:01";
	private static final String FAR = "C0:1E:50:00:00:02";
	private Application app;

	@Before
	public void setUp() {
		Phone.boot();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs every main-looper task due within the given time; Duration.ZERO runs only what is
	 * already pending, without moving the clock.
	 */
	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * Builds a new row view from the adapter on each call, so it reflects current adapter data
	 * even though the ListView was never laid out; clicks on it reach the row's own listeners, not
	 * the list's item listener.
	 */
	private static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.setting_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String[] names(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.setting_list)).getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) row(screen, i).findViewById(R.id.adapter_item_name)).getText()
					.toString();
		}
		return names;
	}

	/**
	 * Only the newest dialog is checked, so a progress dialog hidden behind a later dialog counts
	 * as not showing.
	 */
	private static boolean progressShowing() {
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * Checking the target class first makes a wrong navigation fail here rather than as a
	 * confusing view lookup; the zero idle flushes work that setup posted.
	 */
	private BluetoothDeviceListActivity openList(Intent intent) {
		assertEquals(BluetoothDeviceListActivity.class.getName(),
				intent.getComponent().getClassName());
		BluetoothDeviceListActivity list = Robolectric
				.buildActivity(BluetoothDeviceListActivity.class, intent).setup().get();
		idle(Duration.ZERO);
		return list;
	}

	@Test
	public void chooseTheBallFromTheScanList() {
		StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle(Duration.ofSeconds(1));
		home.findViewById(R.id.SwitchimageButton).performClick();
		assertEquals(BluetoothDeviceListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		row(settings, 3).findViewById(R.id.infobar_linear).performClick();
		BluetoothDeviceListActivity list = openList(shadowOf(settings).getNextStartedActivity());

		// Near advertises twice with a stronger signal than Far, yet the expected order puts Far
		// first, and Near's second advert must update its row rather than add one, leaving exactly
		// two rows.
		Ball near = new Ball(NEAR, "Near");
		Ball far = new Ball(FAR, "Far");
		near.advertise(-40);
		far.advertise(-80);
		near.advertise(-42);
		idle(Duration.ZERO);
		assertArrayEquals(new String[] { "Far", "Near" }, names(list));

		// Row 1 is Near: the bound device is saved at the tap, while the progress dialog stays up
		// until the looper runs the connect result.
		row(list, 1).performClick();
		assertArrayEquals(new String[] { NEAR, "Near" }, AppPrefs.getBoundDevice(app));
		assertTrue(progressShowing());
		idle(Duration.ZERO);
		assertTrue(Phone.ballService.isConnected());
		assertEquals(NEAR, Phone.ballService.getConnectedDevice().getAddress());
		assertFalse(progressShowing());

		// A second tap on the connected ball only toasts and shows no progress.
		row(list, 1).performClick();
		assertEquals("device already connected", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());

		// Tapping Far while Near is connected moves both the connection and the saved address to
		// Far within three seconds of looper time, and starts no other screen.
		row(list, 0).performClick();
		idle(Duration.ofSeconds(3));
		assertEquals(FAR, Phone.ballService.getConnectedDevice().getAddress());
		assertEquals(FAR, AppPrefs.getBoundAddress(app));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aBallThatDoesNotAnswerTimesOutAndTheProgressCloses() {
		BluetoothDeviceListActivity list = openList(
				new Intent(app, BluetoothDeviceListActivity.class));
		Ball gone = new Ball(FAR, "Gone");
		gone.advertise(-70);
		gone.leave();
		idle(Duration.ZERO);
		row(list, 0).performClick();
		idle(Duration.ofSeconds(29));
		assertTrue(progressShowing());

		idle(Duration.ofSeconds(1));
		assertEquals(app.getString(R.string.ConnectBall_TimeOut), ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());
		assertFalse(timedOut("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT"));
		idle(Duration.ofSeconds(10));
		assertTrue(timedOut("com.obdalix.smartball.ACTION_CONNECT_TIMEOUT"));
		assertTrue(timedOut("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT"));
	}

	/**
	 * Scans every broadcast sent since boot, so it is true once the action has appeared at any
	 * time, not only recently.
	 */
	private boolean timedOut(String action) {
		return shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}
}
