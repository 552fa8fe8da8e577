/*
 * Tests the app-update screen end to end against a local OtaServer that serves a catalog and an
 * APK from a temporary folder. setUp fetches the catalog over HTTP, parses it into the screen's
 * otaInfo extra and starts the download. The server is held first, so the transfer stalls with the
 * progress bar at 50. Each test releases the server, either to let the download finish or after
 * cancelling it. tearDown releases before stopping in case a test left the server held.
 */
package com.obdalix.shutterball.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.download.DownloadJob;
import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.util.HttpUtils;
import com.obdalix.shutterball.util.ProductParser;
import com.radius.smartfind.R;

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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SettingAPPUpdateActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled from a Random seeded with 9, so the content is the same on every run and the
	 * byte-for-byte check against the saved file is repeatable.
	 */
	private final byte[] apk = new byte[3000];
	private Application app;
	private NotificationManager notifications;
	private OtaServer server;
	private SettingAPPUpdateActivity screen;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		// External storage is marked mounted before any download code runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		new Random(9).nextBytes(apk);
		Files.write(tmp.newFile("app.apk").toPath(), apk);
		File catalog = tmp.newFile();
		// Fields are tab separated; the literal backslash-n in the notes field must appear on
		// screen as a real line break, as downloadsTheApkAndOffersItForInstallation asserts.
		Files.write(catalog.toPath(),
				"app.apk\t2\tBall\t1\tandroid\t2.0\t2024-06-01\tNew look\\nFaster\n".getBytes());
		server = new OtaServer(tmp.getRoot(), catalog, 0).start();
		Intent intent = new Intent(app, SettingAPPUpdateActivity.class).putExtra("otaInfo",
				ProductParser.parseProductList(HttpUtils.fetchText(server.url() + "?product_code=2")));
		screen = Robolectric.buildActivity(SettingAPPUpdateActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Holding before the click stalls the transfer partway; waitFor then confirms the progress
		// bar stopped at 50, giving both tests the same mid-download state.
		server.hold();
		screen.updateNowButton.performClick();
		assertTrue(screen.downloadDialog.isShowing());
		assertTrue(Phone.waitFor(() -> screen.progressBar.getProgress() == 50));
	}

	@After
	public void tearDown() {
		server.release();
		server.stop();
	}

	/**
	 * Inflates the RemoteViews of the notification keyed -2 into a throwaway parent to read its
	 * text; it throws if no such notification exists.
	 */
	private String notificationText(int view) {
		FrameLayout parent = new FrameLayout(app);
		return ((TextView) shadowOf(notifications).getNotification(-2).contentView.apply(app, parent)
				.findViewById(view)).getText().toString();
	}

	private static String text(SettingAPPUpdateActivity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	@Test
	public void downloadsTheApkAndOffersItForInstallation() throws Exception {
		assertEquals("Current Version：1.0", text(screen, R.id.tv_current_version));
		assertEquals("Latest Version：2.0", text(screen, R.id.tv_newest_version));
		assertEquals("Release Time：2024-06-01", text(screen, R.id.tv_publish_date));
		assertEquals("New look\nFaster", text(screen, R.id.tv_new_version_info));
		assertEquals("app.apk", notificationText(R.id.notificationTitle));
		assertEquals("50%", notificationText(R.id.notificationPercent));

		server.release();
		// The download ends on another thread, so waitFor polls until the install intent has been
		// queued.
		assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer is given a file Uri of the exact saved path, and the saved bytes must
		// equal the served APK.
		File file = new File(FileUtils.getApkFilePath());
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertFalse(screen.downloadDialog.isShowing());
		assertNull(shadowOf(notifications).getNotification(-2));
	}

	@Test
	public void stopCancelsTheDownload() {
		// The job is captured before stopping, because afterwards the service no longer returns it
		// by key although its thread may still be running.
		DownloadJob job = Phone.downloadService.getTaskByKey(-2);
		screen.stopButton.performClick();
		assertFalse(screen.downloadDialog.isShowing());
		assertNull(Phone.downloadService.getTaskByKey(-2));
		assertNull(shadowOf(notifications).getNotification(-2));

		// Releasing lets the cancelled job's thread run out; the checks afterwards prove that a
		// late finish neither launches the installer nor posts the notification again.
		server.release();
		assertTrue(Phone.waitFor(() -> !job.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(notifications).getNotification(-2));
	}
}
