/*
 * Tests the firmware update screen, which downloads a code file and a pictures file named in the
 * OTA catalog to external storage and then sends both to the linked ball. setUp covers the
 * download phase. It serves two files of seeded random bytes, opens the screen with the ball's
 * current version and the parsed catalog, and taps update once. It then waits until the dialog
 * closes with both files stored. Each test taps update again, which acts on the stored files, to
 * check sending, an unreadable file and a missing ball.
 */
package com.obdalix.shutterball.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.util.HttpUtils;
import com.obdalix.shutterball.util.ProductParser;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SettingEquipUpdateActivityTest {
	private static final String ADDRESS = "C0:1E:50:00:09:02";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Seeds 3 and 4 give the two files different but repeatable contents, so swapping them would
	 * fail the comparisons.
	 */
	private final byte[] code = new byte[700];
	private final byte[] picture = new byte[200];
	private Application app;
	private OtaServer server;
	private Ball ball;
	private SettingEquipUpdateActivity screen;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		new Random(3).nextBytes(code);
		new Random(4).nextBytes(picture);
		Files.write(tmp.newFile("code.bin").toPath(), code);
		Files.write(tmp.newFile("picture.bin").toPath(), picture);
		File catalog = tmp.newFile();
		Files.write(catalog.toPath(), ("code.bin\t2\tBall\t0\tfirmware\tV1.2.10\t2024-05-01\tFaster\n"
				+ "picture.bin\t2\tBall\t0\tpictures\tV1.2.10\t2024-05-01\t-\n").getBytes());
		server = new OtaServer(tmp.getRoot(), catalog, 0).start();
		ball = Phone.linkBall(ADDRESS);
		assertTrue(ball.notificationsOn());

		// The current version V1.2.9 is below the catalog's V1.2.10, which is why both version
		// lines appear as asserted below.
		Intent intent = new Intent(app, SettingEquipUpdateActivity.class).putExtra("version", "V1.2.9")
				.putExtra("otaInfo", ProductParser
						.parseProductList(HttpUtils.fetchText(server.url() + "?product_code=2")));
		screen = Robolectric.buildActivity(SettingEquipUpdateActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Current Version：V1.2.9",
				((TextView) screen.findViewById(R.id.tv_current_version)).getText().toString());
		assertEquals("Latest Version：V1.2.10",
				((TextView) screen.findViewById(R.id.tv_newest_version)).getText().toString());

		screen.updateNowButton.performClick();
		assertTrue(screen.updateDialog.isShowing());
		// Both notifications, keyed -3 and -4, must already exist right after the tap, before the
		// downloads finish.
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(-3));
		assertNotNull(shadowOf(notifications).getNotification(-4));
		// Downloads run off the main thread, so waitFor polls until the dialog closes; by then the
		// progress bar reads 100.
		assertTrue(Phone.waitFor(() -> !screen.updateDialog.isShowing()));
		assertEquals(100, screen.progressBar.getProgress());
		String storage = FileUtils.getExternalStoragePath();
		// Stored copies are named by prefixing device_OTA_ to the served file name.
		assertArrayEquals(code, Files.readAllBytes(new File(storage, "device_OTA_code.bin").toPath()));
		assertArrayEquals(picture,
				Files.readAllBytes(new File(storage, "device_OTA_picture.bin").toPath()));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sendsBothFilesToTheBall() {
		screen.updateNowButton.performClick();
		assertTrue(screen.updateDialog.isShowing());
		// The transfer finishes off the main thread, so waitFor polls for the success toast; the
		// ball then holds exactly two files, in catalog order, code before pictures.
		assertTrue(Phone.waitFor(() -> "Success！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.updateDialog.isShowing());
		assertEquals(2, ball.files.size());
		assertArrayEquals(code, ball.files.get(0).toByteArray());
		assertArrayEquals(picture, ball.files.get(1).toByteArray());
	}

	@Test
	public void saysSoWhenAFileCannotBeRead() throws Exception {
		// Replacing the stored picture file with a directory of the same name keeps the path
		// present but unreadable. The assertion requires that no file reaches the ball, not even
		// the readable code file.
		File stored = new File(FileUtils.getExternalStoragePath(), "device_OTA_picture.bin");
		Files.delete(stored.toPath());
		assertTrue(stored.mkdir());
		screen.updateNowButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("File not found!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(ball.files.isEmpty());
	}

	@Test
	public void asksForTheBallWhenItIsGone() {
		// The ball leaves after both files are stored; the tap must toast a request for a ball and
		// send nothing.
		ball.leave();
		shadowOf(Looper.getMainLooper()).idle();
		screen.updateNowButton.performClick();
		assertEquals("Please connect a ball！！", ShadowToast.getTextOfLatestToast());
		assertTrue(ball.files.isEmpty());
	}
}
