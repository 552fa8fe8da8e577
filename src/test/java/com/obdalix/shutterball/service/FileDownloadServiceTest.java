package com.obdalix.shutterball.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.download.DownloadJob;
import com.obdalix.shutterball.util.FileUtils;
import com.radius.smartfind.R;

import ota.OtaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private NotificationManager notifications;
	private OtaServer server;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Files.write(tmp.newFile("data.bin").toPath(), new byte[3000]);
		server = new OtaServer(tmp.getRoot(), tmp.newFile(), 0).start();
	}

	@After
	public void tearDown() {
		server.release();
		server.stop();
	}

	private DownloadJob start(int id, String url) {
		DownloadJob job = new DownloadJob(app);
		job.setUrl(url);
		job.setFilePath(FileUtils.getExternalStoragePath() + File.separator + id + ".bin");
		Phone.downloadService.startJob(id, job, true);
		assertNotNull(shadowOf(notifications).getNotification(id));
		return job;
	}

	private String percent(int id) {
		Notification shown = shadowOf(notifications).getNotification(id);
		return shown == null ? null : ((TextView) shown.contentView.apply(app, new FrameLayout(app))
				.findViewById(R.id.notificationPercent)).getText().toString();
	}

	@Test
	public void notificationFollowsItsJob() throws Exception {
		server.hold();
		DownloadJob job = start(5, "http://127.0.0.1:" + server.getPort() + "/files/data.bin");
		DownloadJob other = start(8, "http://127.0.0.1:" + server.getPort() + "/files/data.bin");
		assertTrue(Phone.waitFor(() -> "50%".equals(percent(5))));

		notifications.cancel(5);
		app.sendBroadcast(new Intent("com.obdalix.shutterball.ACTION_NOTIFICATION_CLICKED")
				.putExtra("EXTRA_DownloadNotification_TAG", 5));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50%", percent(5));

		shadowOf(notifications).getNotification(5).deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Phone.downloadService.getTaskByKey(5));
		assertEquals(other, Phone.downloadService.getTaskByKey(8));
		assertTrue(job.isInterrupted());
		assertNull(percent(5));
		server.release();
		assertTrue(Phone.waitFor(() -> !job.isAlive()));
		assertNull(percent(5));
	}

	@Test
	public void aFileOfUnknownLengthIsFinished() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[3000]);
			}
		});
		chunked.start();
		try {
			start(-2, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk");
			assertTrue(Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
			assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void errorDropsJobAndNotification() throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		start(6, "http://127.0.0.1:" + server.getPort() + "/files/missing.bin");
		start(7, "http://127.0.0.1:" + closed + "/files/data.bin");
		assertTrue(Phone.waitFor(() -> Phone.downloadService.getTaskByKey(6) == null
				&& Phone.downloadService.getTaskByKey(7) == null));
		assertNull(percent(6));
		assertNull(percent(7));
	}
}
