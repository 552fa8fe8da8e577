/*
 * Tests the settings list and the detail screens it opens: the volume bar toggle, each row's
 * navigation target, ringtone choice and preview, fallback for an out-of-range saved ringtone, and
 * the alarm mode, support and verify screens. Rows here are the ListView's real children after
 * Robolectric populates it, so a row fetched once is the same view that later clicks change.
 * DetailSettingActivity picks its content from the "data" extra, which detail() sets.
 */
package com.obdalix.shutterball.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.Ringtones;
import com.obdalix.shutterball.activity.LearnSmartballActivity;
import com.obdalix.shutterball.activity.StartActivity;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Phone.boot();
	}

	/**
	 * populateItems makes the ListView create its child views, and getChildAt returns the live
	 * child at that index, not a fresh adapter view.
	 */
	private static View row(Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.setting_list);
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	private static TextView text(Activity screen, int i, int id) {
		return (TextView) row(screen, i).findViewById(id);
	}

	/**
	 * A row counts as checked when its arrow view is selected; its visibility plays no part.
	 */
	private static boolean checked(Activity screen, int i) {
		return row(screen, i).findViewById(R.id.arraw).isSelected();
	}

	private ActivityController<DetailSettingActivity> detail(String data) {
		return Robolectric.buildActivity(DetailSettingActivity.class,
				new Intent(app, DetailSettingActivity.class).putExtra("data", data)).setup();
	}

	@Test
	public void settingsListTogglesVolumeBarAndOpensEachScreen() {
		Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
		home.findViewById(R.id.SettingimageButton).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// Six rows: volume, then the five rows that each open a screen.
		assertEquals(6, ((ListView) settings.findViewById(R.id.setting_list)).getCount());

		// Because row() returns the live child, this one view shows both the expansion and the
		// later collapse.
		View volumeRow = row(settings, 0);
		assertEquals("Volume", text(settings, 0, R.id.adapter_item_name).getText().toString());
		volumeRow.findViewById(R.id.infobar_linear).performClick();
		assertEquals(View.VISIBLE, volumeRow.findViewById(R.id.seekbar_linear).getVisibility());
		assertTrue(checked(settings, 0));
		((SeekBar) volumeRow.findViewById(R.id.seekBar)).setProgress(40);
		assertEquals(40, AppPrefs.getVolume(app));
		volumeRow.findViewById(R.id.infobar_linear).performClick();
		assertEquals(View.GONE, volumeRow.findViewById(R.id.seekbar_linear).getVisibility());

		// Rows 1 to 5 map in order to these screens; only the two detail screens get a data extra,
		// and the rest must have none.
		Class<?>[] screens = { DetailSettingActivity.class, DetailSettingActivity.class,
				BluetoothDeviceListActivity.class, SettingAboutActivity.class,
				LearnSmartballActivity.class };
		String[] data = { "Ringtone", "Alarm mode", null, null, null };
		for (int i = 1; i <= 5; i++) {
			row(settings, i).findViewById(R.id.infobar_linear).performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i - 1].getName(), next.getComponent().getClassName());
			assertEquals(data[i - 1], next.getStringExtra("data"));
		}
	}

	@Test
	public void ringListPlaysSavesAndChecksTappedRingUntilLeft() {
		// Three ringtones are installed and index 1, Beacon, is saved, so row 1 is checked when
		// the list loads.
		Ringtones.install("Aurora", "Beacon", "Chime");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created from here on is collected; players.get(0) relies on the
		// preview being the first one created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AppPrefs.saveAlarmIndex(app, 1);
		ActivityController<DetailSettingActivity> ring = detail("Ringtone");
		Activity screen = ring.get();
		assertEquals("Ringtone", ((TextView) screen.findViewById(R.id.titleView)).getText().toString());
		assertEquals("Chime", text(screen, 2, R.id.adapter_item_name).getText().toString());
		assertTrue(checked(screen, 1));

		// Tapping Chime at index 2 saves 2, moves the check from row 1 and starts a preview whose
		// data source is ringtone 2.
		row(screen, 2).performClick();
		assertEquals(2, AppPrefs.getAlarmIndex(app));
		assertTrue(checked(screen, 2));
		assertFalse(checked(screen, 1));
		ShadowMediaPlayer preview = shadowOf(players.get(0));
		assertEquals(DataSource.toDataSource(app, Ringtones.uri(2)), preview.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());

		// Pausing the screen must release the preview, leaving the player in state END.
		ring.pause();
		assertEquals(ShadowMediaPlayer.State.END, preview.getState());
	}

	@Test
	public void ringFallsBackToFirstOrToastsWhenNone() {
		// With two ringtones, the saved index 5 is out of range, so the first row is checked
		// instead.
		Ringtones.install("Aurora", "Beacon");
		AppPrefs.saveAlarmIndex(app, 5);
		assertTrue(checked(detail("Ringtone").get(), 0));

		// With no ringtones installed, opening the screen toasts instead.
		Ringtones.install();
		detail("Ringtone");
		assertEquals("No ringtones found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alarmModeSupportAndVerifyScreens() {
		Activity alarm = detail("Alarm mode").get();
		assertEquals(1, ((ListView) alarm.findViewById(R.id.setting_list)).getCount());
		assertEquals("Ring and vibrate", text(alarm, 0, R.id.adapter_item_name).getText().toString());
		assertTrue(checked(alarm, 0));

		Activity support = detail("Technical Support").get();
		String[] names = { "Tel", "E-mail", "Website", "Address" };
		// The info column is styled per row: only the first is green and only the last is smaller.
		// Sizes are compared in pixels by converting sp through the display metrics, with a small
		// tolerance.
		String[] colours = { "#28af20", "#494949", "#494949", "#666666" };
		int[] sizes = { 16, 16, 16, 14 };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], text(support, i, R.id.adapter_item_name).getText().toString());
			TextView info = text(support, i, R.id.info);
			assertEquals(Color.parseColor(colours[i]), info.getCurrentTextColor());
			assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes[i],
					app.getResources().getDisplayMetrics()), info.getTextSize(), 0.01f);
		}
		assertEquals("000-00-0000", text(support, 0, R.id.info).getText().toString());

		// The verify screen is checked only for a FrameLayout as its content root.
		Activity verify = Robolectric.buildActivity(SettingVerifyActivity.class).setup().get();
		ViewGroup content = (ViewGroup) verify.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
	}
}
