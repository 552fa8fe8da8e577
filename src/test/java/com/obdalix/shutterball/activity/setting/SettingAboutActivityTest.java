/*
 * Tests the About screen, which compares the linked ball's firmware version and the app version
 * against an OTA catalog and enables an update row only when the catalog lists something newer.
 * setUp starts a local OtaServer with one firmware row and one APK row, then links a simulated
 * ball with notifications on. Each test points the saved OTA URL at a server before calling
 * open(). open() waits until the loading dialog closes and the ball has received a frame of type
 * 34. Version replies of type 35 are then fed in and the rows read again.
 */
package com.obdalix.shutterball.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.download.OtaFileItem;
import com.obdalix.shutterball.download.OtaFileList;
import com.radius.smartfind.R;

import ball.Ball;
import ota.OtaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {
	private static final String ADDRESS = "C0:1E:50:00:09:01";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private OtaServer server;
	private Ball ball;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		app = RuntimeEnvironment.getApplication();
		File catalog = tmp.newFile();
		Files.write(catalog.toPath(), ("code.bin\t2\tBall\t0\tfirmware\tV1.2.10\t2024-05-01\tFaster\n"
				+ "app.apk\t2\tBall\t1\tandroid\t2.0\t2024-06-01\tNew look\n").getBytes());
		server = new OtaServer(tmp.getRoot(), catalog, 0).start();
		ball = Phone.linkBall(ADDRESS);
		assertTrue(ball.notificationsOn());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes the OTA address straight into the preferences file and key the app reads; it must run
	 * before open() to take effect.
	 */
	private void otaUrl(String url) {
		app.getSharedPreferences("Celink_SmartBall", Context.MODE_PRIVATE).edit()
				.putString("KEY_OTA_URL", url).commit();
	}

	private static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.setting_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static String info(Activity screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.info)).getText().toString();
	}

	/**
	 * Uses performItemClick so the list's item listener runs; returns the next started intent, or
	 * null when the tap opened nothing.
	 */
	private static Intent click(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.setting_list);
		list.performItemClick(row(screen, position), position, position);
		return shadowOf(screen).getNextStartedActivity();
	}

	private SettingAboutActivity open() {
		SettingAboutActivity screen = Robolectric.buildActivity(SettingAboutActivity.class).setup()
				.get();
		assertTrue(Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(Phone.waitFor(() -> ball.commands.stream().anyMatch(c -> c[0] == 34)));
		return screen;
	}

	@Test
	public void flagsNewerFirmwareAndOpensItsRows() {
		otaUrl(server.url());
		SettingAboutActivity screen = open();
		// Row 2 shows the app's own version, which is older than the 2.0 in the catalog.
		assertEquals("1.0", info(screen, 2));

		// A reported version equal to the catalog's V1.2.10 is not flagged, and its row opens
		// nothing.
		ball.sendMessage(35, "V1.2.10".getBytes());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("V1.2.10", info(screen, 1));
		assertNull(click(screen, 1));

		// V1.2.9 is flagged New against V1.2.10. A plain string compare would rank it higher ('9'
		// after '1' at the sixth character), so the screen must compare the numbers.
		ball.sendMessage(35, "V1.2.9".getBytes());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("New", info(screen, 1));
		assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.arraw).getVisibility());

		// The firmware screen receives the version the ball reported and the whole parsed catalog,
		// whose primary item is the firmware row.
		Intent equip = click(screen, 1);
		assertEquals(SettingEquipUpdateActivity.class.getName(), equip.getComponent().getClassName());
		assertEquals("V1.2.9", equip.getStringExtra("version"));
		OtaFileList list = (OtaFileList) equip.getSerializableExtra("otaInfo");
		assertEquals("V1.2.10", ((OtaFileItem) list
				.findPrimaryItems().get(0)).getVersion());
		Intent update = click(screen, 2);
		assertEquals(SettingAPPUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("2.0", ((OtaFileList) update.getSerializableExtra("otaInfo"))
				.findDefaultItem().getVersion());
		Intent support = click(screen, 0);
		assertEquals(DetailSettingActivity.class.getName(), support.getComponent().getClassName());
		assertEquals("Technical Support", support.getStringExtra("data"));
	}

	@Test
	public void unreachableServerFlagsNothing() throws Exception {
		// Binding port 0 and closing the socket in try-with-resources yields a local port with no
		// listener, so every catalog request fails.
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		otaUrl("http://127.0.0.1:" + closed + "/ota");
		SettingAboutActivity screen = open();

		ball.sendMessage(35, "V1.0.0".getBytes());
		shadowOf(Looper.getMainLooper()).idle();
		// Without a catalog even an old ball version is not flagged: the arrow stays invisible, no
		// dialog is left open and neither update row opens anything.
		assertNotEquals("New", info(screen, 1));
		assertEquals(View.INVISIBLE, row(screen, 1).findViewById(R.id.arraw).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(click(screen, 1));
		assertNull(click(screen, 2));
	}
}
