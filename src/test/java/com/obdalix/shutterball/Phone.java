/*
 * A test fixture that sets up Robolectric's phone for the app. boot must run before any activity
 * is built: it resets the statics, enables Bluetooth and BLE, creates BallService and
 * FileDownloadService and registers them as bind results. linkBall records a bound ball and runs
 * the connect on the main looper. waitFor polls conditions that depend on background threads.
 */
package com.obdalix.shutterball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obdalix.shutterball.aplication.MyApplication;
import com.obdalix.shutterball.service.BallService;
import com.obdalix.shutterball.service.FileDownloadService;
import com.obdalix.shutterball.util.AppPrefs;

import ball.Ball;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The phone's part that Robolectric leaves to its user: Bluetooth switched on, the BLE feature
 * present, and the app's two services created and handed to whoever binds them, as Android does
 * when BaseActivity or an update screen starts and binds them.
 */
public final class Phone {
	public static BallService ballService;
	public static FileDownloadService downloadService;

	private Phone() {
	}

	public static void boot() {
		// A fresh start of the app: its statics as a new process has them.
		MyApplication.currentActivity = null;
		BallService.connectState = -1;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// From now on, bindService for this intent returns this service's binder instead of
		// creating a new instance.
		ballService = serve(app, BallService.class);
		downloadService = serve(app, FileDownloadService.class);
	}

	/** A ball in range, chosen as the user's ball, and the link to it started and run. */
	public static Ball linkBall(String address) {
		Ball ball = new Ball(address, "Ball");
		// The bound device is saved as an address and name pair before the connect starts.
		AppPrefs.saveBoundDevice(new String[] { address, "Ball" }, RuntimeEnvironment.getApplication());
		ballService.connectDevice(address);
		// Idling the main looper runs the work that connectDevice posted.
		shadowOf(Looper.getMainLooper()).idle();
		return ball;
	}

	private static <T extends Service> T serve(Application app, Class<T> type) {
		Intent intent = new Intent(app, type);
		// create() runs the service's onCreate; the binder registered next comes from its onBind.
		T service = Robolectric.buildService(type, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, type), service.onBind(intent));
		return service;
	}

	/**
	 * Runs the main thread's pending work until the condition holds, giving the app's background
	 * threads (downloads, firmware writes) time; false after ten seconds.
	 */
	public static boolean waitFor(BooleanSupplier condition) {
		// 2000 rounds with at least 5 ms of sleep give the ten seconds; the time spent idling adds
		// to that.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interruption ends the wait with false.
				return false;
			}
		}
		return false;
	}
}
