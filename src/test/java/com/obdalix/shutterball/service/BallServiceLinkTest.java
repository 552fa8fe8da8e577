/*
 * Tests BallService against a simulated ball linked during setUp. It covers connection status
 * broadcasts and log files, behaviour after the ball drops, routing of incoming messages to
 * preferences and broadcasts, the byte layout of outgoing commands, and how the service restarts
 * itself. Phone.linkBall leaves the service connected, so each test starts from a live link and
 * drives later events through the Ball object and the main looper.
 */
package com.obdalix.shutterball.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.obdalix.shutterball.Phone;
import com.obdalix.shutterball.activity.ShowAlarm;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import ball.Ball;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BallServiceLinkTest {
	private static final String ADDRESS = "C0:1E:50:00:00:01";
	private static final String LOG = "Ce-link&SmartBall&DisconnectLog.txt";
	private Application app;
	private BallService service;
	private Ball ball;

	@Before
	public void setUp() {
		Phone.boot();
		app = RuntimeEnvironment.getApplication();
		service = Phone.ballService;
		ball = Phone.linkBall(ADDRESS);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> broadcasts(String action) {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
	}

	/**
	 * Returns the newest status broadcast, which reflects the current state; it throws if none was
	 * ever sent.
	 */
	private Intent lastStatus() {
		List<Intent> status = broadcasts("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
		return status.get(status.size() - 1);
	}

	/**
	 * A missing file reads as empty, so the contains and split checks need no existence test.
	 */
	private static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	@Test
	public void connectLogsAndListensThenDropLogsOnceAndChecksAlarmLater() throws Exception {
		assertTrue(service.isConnected());
		assertTrue(lastStatus().getBooleanExtra("EXTRA_CONNECT_OK", false));
		assertTrue(ball.notificationsOn());
		File sdLog = new File(Environment.getExternalStorageDirectory(), LOG);
		File cacheLog = new File(app.getCacheDir(), LOG);
		// The connect entry may be in either log location, so both are read.
		assertTrue(read(sdLog).contains("connect OK") || read(cacheLog).contains("connect OK"));

		// Removing storage before the drop means the disconnect entry must go to the cache log.
		// Splitting with limit -1 keeps trailing empty pieces, so text ending in "disconnect"
		// gives two pieces, which counts as one occurrence.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ball.leave();
		idle();
		assertFalse(lastStatus().getBooleanExtra("EXTRA_CONNECT_OK", true));
		assertEquals(1, read(cacheLog).split("disconnect", -1).length - 1);
		// No alarm screen is started at the drop itself; ShowAlarm appears only after two seconds
		// of looper time.
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShowAlarm.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void droppedBallIsConnectedAgainOnlyWhileAutoConnectIsOn() {
		// The ball drops and returns while auto-connect is off, and stays disconnected for three
		// seconds. After the setting is turned on, the service reconnects within one second with
		// no further event from the ball.
		ball.leave();
		ball.comeBack();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(service.isConnected());

		AppPrefs.saveAutoConnect(app, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(service.isConnected());
		assertTrue(lastStatus().getBooleanExtra("EXTRA_CONNECT_OK", false));
	}

	@Test
	public void ballMessagesReachTheApp() {
		// A type 28 message saves its payload as the bound name and broadcasts it.
		ball.sendMessage(28, "Tennis Ball 7".getBytes());
		idle();
		assertEquals("Tennis Ball 7", AppPrefs.getBoundName(app));
		assertEquals("Tennis Ball 7", broadcasts("com.obdalix.smartball.ACTION_DID_GET_BALL_NAME")
				.get(0).getStringExtra("android.bluetooth.device.extra.NAME"));

		// Type 25 gives exactly one one-click broadcast, and type 35 broadcasts its payload as the
		// version.
		ball.sendMessage(25, new byte[0]);
		ball.sendMessage(35, "V1.2".getBytes());
		idle();
		assertEquals(1, broadcasts("com.obdalix.smartball.ACTION_BALL_ONECLICK").size());
		assertEquals("V1.2", broadcasts("com.obdalix,smartball,ACTION_GET_BALL_VERSION").get(0)
				.getStringExtra("version"));

		// Type 27 sets the shutdown flag, turns auto-connect on and the disconnect alarm off, and
		// shows the power-off toast.
		ball.sendMessage(27, new byte[0]);
		idle();
		assertTrue(app.getSharedPreferences("Celink_SmartBall", Context.MODE_PRIVATE)
				.getBoolean("KEY_IS_BALL_SHUTDOWN", false));
		assertTrue(AppPrefs.isAutoConnect(app));
		assertFalse(AppPrefs.isNeedDisconnectAlarm(app));
		assertEquals(app.getString(R.string.ShutterBall_PowerOff), ShadowToast.getTextOfLatestToast());

		// An unknown type 99 sends no broadcast. Once the bound address differs from this ball,
		// its name message is ignored, so the broadcast count is unchanged and the bound name
		// stays "Other".
		int sent = shadowOf(app).getBroadcastIntents().size();
		ball.sendMessage(99, "xx".getBytes());
		AppPrefs.saveBoundDevice(new String[] { "C0:1E:50:00:00:02", "Other" }, app);
		ball.sendMessage(28, "Stolen".getBytes());
		idle();
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
		assertEquals("Other", AppPrefs.getBoundName(app));
	}

	@Test
	public void aMessageOrSignalThatArrivesAfterTheDropIsIgnored() {
		// A message queued just before the drop is handled after it and dropped; a signal reading
		// after the drop leaves getRssi at -999.
		ball.sendMessage(25, new byte[0]);
		ball.leave();
		idle();
		assertTrue(broadcasts("com.obdalix.smartball.ACTION_BALL_ONECLICK").isEmpty());
		service.onRssiRead(null, ball.device, -40);
		assertEquals(-999, service.getRssi());
	}

	/**
	 * Each command is a 20-byte frame, sent in call order. Byte 0 is the type; for setBallName,
	 * byte 1 is the name length, 4, with "Kiki" in bytes 2 to 5. Every other byte is zero, and the
	 * other three commands carry only their type.
	 */
	@Test
	public void commandsAreTwentyByteFramesOnTheCommandCharacteristic() {
		service.setBallName("Kiki");
		service.requestBallName();
		service.requestBallInfo();
		service.startAlarmSignal();
		idle();
		byte[] name = new byte[20];
		name[0] = 30;
		name[1] = 4;
		System.arraycopy("Kiki".getBytes(), 0, name, 2, 4);
		assertEquals(4, ball.commands.size());
		assertArrayEquals(name, ball.commands.get(0));
		int[] types = { 30, 36, 34, 29 };
		for (int i = 1; i < 4; i++) {
			byte[] frame = new byte[20];
			frame[0] = (byte) types[i];
			assertArrayEquals(frame, ball.commands.get(i));
		}
	}

	@Test
	public void serviceKeepsItselfAlive() {
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		ComponentName ballService = new ComponentName(app, BallService.class);
		// Drains the queue of started services so that later checks see only starts caused by what
		// follows.
		while (shadowOf(app).getNextStartedService() != null) {
		}

		// A time tick restarts the service while the activity manager does not list it as running,
		// and starts nothing once it is listed.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertEquals(ballService, shadowOf(app).getNextStartedService().getComponent());
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = ballService;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertNull(shadowOf(app).getNextStartedService());

		// A second instance asks to start BallService both when its task is removed and when it is
		// destroyed.
		ServiceController<BallService> other = Robolectric.buildService(BallService.class).create();
		other.get().onTaskRemoved(null);
		assertEquals(ballService, shadowOf(app).getNextStartedService().getComponent());
		other.destroy();
		assertEquals(ballService, shadowOf(app).getNextStartedService().getComponent());
	}
}
