/*
 * Runs as a foreground Android service that owns one BleManager, scans for and connects to a BLE
 * ball device, and turns its packets into broadcasts, alarm screens and saved preferences. Most
 * BleManager callbacks are not handled in place: each is wrapped in a small task object and posted
 * to the handler, so its work runs on the service's main looper. DataReceivedTask rebuilds
 * incoming bytes into pendingData and the reassembly fields after it. completeReceive then passes
 * the result to handleCommand and resets those fields. Outgoing commands go through sendCommand as
 * fixed 20-byte frames, and timed tasks on the handler guard the connect and disconnect phases.
 */
package com.obdalix.shutterball.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.obdalix.shutterball.activity.BaseActivity;
import com.obdalix.shutterball.activity.ShowAlarm;
import com.obdalix.shutterball.activity.StartActivity;
import com.obdalix.shutterball.aplication.MyApplication;
import com.obdalix.shutterball.ble.BleCallback;
import com.obdalix.shutterball.ble.BleManager;
import com.obdalix.shutterball.util.AppPrefs;
import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.service.reconnect.ConnectionManager;
import com.radius.smartfind.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BallService extends Service implements BleCallback {
	/**
	 * GATT service of the ball; ServiceDiscoveredTask enables notifications only inside this
	 * service, and sendCommand writes into it.
	 */
	public final static UUID serviceUuid = UUID
			.fromString("0000ee03-0000-1000-8000-00805f9b34fb");
	/**
	 * Characteristic inside serviceUuid that receives every frame built by sendCommand.
	 */
	public final static UUID characteristicUuid = UUID
			.fromString("0000ec05-0000-1000-8000-00805f9b34fb");
	/**
	 * Connection phase shared with other classes: -1 initially, 1 while disconnecting
	 * (startDisconnect), 2 while connecting (connectDevice).
	 */
	public static int connectState = -1;

	private static final String TAG = "BallService";

	/**
	 * Buffer for the message being reassembled, sized from the header's length byte and set back
	 * to null by completeReceive.
	 */
	byte[] pendingData;

	BleManager bleManager = null;
	Handler handler = new Handler();

	/**
	 * Stays -999 until onRssiRead reports a reading from the connected device.
	 */
	private int rssi = -999;

	/**
	 * Registered for ACTION_TIME_TICK in onCreate and unregistered first thing in onDestroy.
	 */
	private BroadcastReceiver timeTickReceiver = new ServiceWatchdogReceiver(
			this);
	private IBinder binder = new BallBinder(this);

	PowerManager.WakeLock wakeLock = null;
	/**
	 * Posted 60000 ms after setWakeLockHeld(true), so the screen-on lock is dropped after a minute
	 * even if the alarm is never dismissed.
	 */
	private Runnable releaseWakeLockTask = new WakeLockReleaseTask(this);

	Runnable retryTask = new SavedDeviceConnector(this);

	/**
	 * Timed guards armed by connectDevice (30 s) and startDisconnect (10 s); each is removed
	 * before being posted again, so at most one copy is pending.
	 */
	Runnable connectTimeoutTask = new ConnectTimeoutTask(this);
	Runnable disconnectTimeoutTask = new DisconnectTimeoutTask(this);
	Runnable disconnectAlarmTask = new DisconnectAlarmTask(this);

	/**
	 * Reassembly state written by DataReceivedTask: receivingData means a header was seen and
	 * later packets are continuations, while expectedLength and receivedLength count payload
	 * bytes; completeReceive returns all of these to -1, false or null.
	 */
	boolean receivingData = false;
	int expectedLength = -1;
	int receivedLength = -1;
	int dataType = -1;
	BluetoothDevice pendingDevice = null;

	/**
	 * Sets ShowAlarm's static state before launching it so the activity can read it on start;
	 * NEW_TASK is required from a service, and SINGLE_TOP with CLEAR_TOP reuses an existing alarm
	 * screen instead of stacking another.
	 */
	void showAlarm(int alarmType) {
		try {
			ShowAlarm.alarmState = alarmType;
			Intent intent = new Intent(this, ShowAlarm.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			setWakeLockHeld(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeGatt() {
		bleManager.close();
	}

	/**
	 * Saves and broadcasts the name only when device matches the bound address in AppPrefs,
	 * compared case-insensitively; a null device or name, or any other device, is ignored.
	 */
	private void handleDeviceName(BluetoothDevice device, String name) {
		if (device == null || name == null)
			return;
		String deviceAddressBound = AppPrefs.getBoundAddress(this
				.getApplicationContext());
		if (!device.getAddress().equalsIgnoreCase(deviceAddressBound))
			return;

		AppPrefs.saveDeviceName(this.getApplicationContext(), name);

		Intent intent = new Intent("com.obdalix.smartball.ACTION_DID_GET_BALL_NAME");
		intent.putExtra("android.bluetooth.device.extra.DEVICE", device);
		intent.putExtra("android.bluetooth.device.extra.NAME", name);

		sendBroadcast(intent);
	}

	/**
	 * Always cancels the pending release and drops any held lock first, so repeated calls never
	 * stack locks; with true it takes a new full wake lock that turns the screen on and schedules
	 * its release after 60000 ms.
	 */
	private void setWakeLockHeld(boolean isHeld) {
		try {
			handler.removeCallbacks(releaseWakeLockTask);
			if (wakeLock != null) {
				wakeLock.release();
				wakeLock = null;
			}
			if (isHeld) {
				PowerManager pm = (PowerManager) this
						.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, TAG);
				wakeLock.acquire();
				handler.postDelayed(releaseWakeLockTask, 60000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches a reassembled message by type, ignoring it unless device is the connected one;
	 * text payloads are decoded as UTF-8, and an empty payload gives null, so type 28 then does
	 * nothing while type 35 still broadcasts a null version.
	 */
	private void handleCommand(BluetoothDevice device, int type, byte[] data) {

		if (this.getConnectedDevice() == null || device.getAddress().equalsIgnoreCase(
				this.getConnectedDevice().getAddress()) != true)
			return;

		switch (type) {
		case 28:// device name
			String deviceName = null;
			try {
				deviceName = data != null && data.length > 0 ? new String(data,
						"utf-8") : null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (deviceName != null)
				handleDeviceName(device, deviceName);
			break;
		// A press of type 26 toggles the alarm screen, type 25 is only rebroadcast and type 27
		// stores the shutdown flags.
		case 26:
			handleAlarmButton();
			break;
		case 25:
			broadcastOneClick();
			break;
		case 27:
			powerOff();
			break;
		case 35:// firmware version
			String versionString = null;
			try {
				versionString = data != null && data.length > 0 ? new String(
						data, "utf-8") : null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent("com.obdalix,smartball,ACTION_GET_BALL_VERSION");
			intent.putExtra("version", versionString);
			sendBroadcast(intent);
			break;
		}
	}

	final void dismissAlarm() {
		try {
			ShowAlarm.finishAlarm();
			setWakeLockHeld(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when no activity is in front or the front activity reports hasBallService;
	 * otherwise the press is dropped. With an alarm showing it dismisses it, else it opens alarm
	 * type 2.
	 */
	private void handleAlarmButton() {
		BaseActivity activity = MyApplication.currentActivity;

		if (activity == null
				|| (activity instanceof BaseActivity && activity.hasBallService() == true)) {
			if (ShowAlarm.isAlarmShowing) {
				dismissAlarm();
			} else {
				showAlarm(2);
			}
		}
	}

	private void broadcastOneClick() {
		Intent intent = new Intent("com.obdalix.smartball.ACTION_BALL_ONECLICK");
		sendBroadcast(intent);
	}

	/**
	 * Only stores three preference flags and shows a toast; the BLE link itself is left untouched
	 * here.
	 */
	private void powerOff() {
		AppPrefs.saveBallShutdown(this.getApplicationContext(), true);
		AppPrefs.saveAutoConnect(this.getApplicationContext(), true);
		AppPrefs.saveNeedDisconnectAlarm(this.getApplicationContext(), false);

		Toast.makeText(this, getString(R.string.ShutterBall_PowerOff), Toast.LENGTH_LONG).show();
	}

	/**
	 * Hands the buffered message on, then clears every reassembly field, so the next packet is
	 * accepted only if it starts with a fresh header.
	 */
	final void completeReceive() {
		handleCommand(pendingDevice, dataType, pendingData);
		expectedLength = -1;
		receivedLength = -1;
		dataType = -1;
		pendingData = null;
		pendingDevice = null;
		receivingData = false;
	}

	/**
	 * Returns every characteristic of service when its UUID string equals serviceUuid ignoring
	 * case; any other service, or null, gives an empty list.
	 */
	public List getMatchingCharacteristics(BluetoothGattService service) {
		List matchingCharacteristics = new ArrayList();
		if (service != null) {
			Log.d("ming", service.getUuid().toString().toLowerCase());
			if (service.getUuid().toString().toLowerCase()
					.equals(serviceUuid.toString().toLowerCase())) {
				for (BluetoothGattCharacteristic characteristic : service
						.getCharacteristics()) {
					characteristic.getProperties();
					matchingCharacteristics.add(characteristic);
				}
			}
		}
		return matchingCharacteristics;
	}

	/**
	 * Only device and rssi are carried to the handler; scanRecord is not passed on.
	 */
	@Override
	public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {// BLE设备被发现
		handler.post(new DeviceFoundTask(this, device, rssi));
	}

	@Override
	public void onGattConnected(BluetoothGatt gatt, BluetoothDevice device) {// 已连接
		handler.post(new ConnectedStatusTask(this, device));
	}

	/**
	 * Unlike the other callbacks this one updates rssi directly instead of posting a task, and
	 * only for the connected device.
	 */
	@Override
	public void onRssiRead(BluetoothGatt gatt, BluetoothDevice device, int rssi) {// 读到了RSSI
		if (this.getConnectedDevice() != null && device.getAddress().equalsIgnoreCase(
				this.getConnectedDevice().getAddress())) {
			this.rssi = rssi;
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic c) {
	}

	@Override
	public void onNotifyEnabled(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic c,
			String uuidString) {
		handler.post(new NotifyEnabledTask(this, device));
	}

	@Override
	public void onDataReceived(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic c,
			String supplementaryService, int status, byte[] data, String characteristicUuid) {// 收到了数据
		handler.post(new DataReceivedTask(this, device, data, gatt));
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt,
			BluetoothDevice device, List services) {
		handler.post(new ServiceDiscoveredTask(this, device, services, gatt));
	}

	/**
	 * Sends the UTF-8 name as type 30; a null or empty name sends nothing. sendCommand copies at
	 * most 18 payload bytes, so a 25-byte name sends its first 18 while byte 1 still holds 25.
	 */
	public void setBallName(String name) {
		byte[] nameBytes = null;
		if ((name == null) || (name.length() == 0))
			return;
		try {
			nameBytes = name.getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (nameBytes != null) {
			if (sendCommand(30, nameBytes) == true)
				Log.d(TAG, "--setBallName--发送成功");
			else
				Log.d(TAG, "--setBallName--发送失败");
		}
	}

	public boolean isConnected() {
		return bleManager.isConnected();
	}

	/**
	 * Builds a 20-byte frame: byte 0 is the type, byte 1 the payload length modulo 256, bytes 2 to
	 * 19 the payload followed by zero padding. Example: type 36 with null data gives 36, 0 and
	 * eighteen zeros. Returns whatever writeCharacteristic reports.
	 */
	public boolean sendCommand(int type, byte[] data) {
		int dataLen = data != null ? data.length : 0;
		byte[] sendData = new byte[20];

		sendData[0] = (byte) (type & 0xFF);
		sendData[1] = (byte) (dataLen & 0xFF);

		for (int i = 0; i < Math.min(dataLen, 20 - 2); i++) {
			sendData[i + 2] = data[i];
		}
		return bleManager.writeCharacteristic(sendData, serviceUuid, characteristicUuid);
	}

	public boolean isPaired(BluetoothDevice device) {
		return false;
	}

	/**
	 * Sends type 36 with an empty payload and only logs the result.
	 */
	public void requestBallName() {
		if (sendCommand(36, null) == true)
			Log.d(TAG, "--getBallName--发送成功");
		else
			Log.d(TAG, "--getBallName--发送失败");
	}

	@Override
	public void onGattDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
		handler.post(new DisconnectedStatusTask(this, device));
	}

	@Override
	public void onCharacteristicNotified(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic c, String characteristicUuid) {
		handler.post(new CharacteristicNotifiedTask(this, device));
	}

	/**
	 * Does nothing when already connected to stringMac (case-insensitive). When connected to
	 * another device, it first saves the disconnect-alarm flag as false, then disconnects and
	 * closes that GATT. Every attempt rearms connectTimeoutTask for 30 s, replacing any earlier
	 * one.
	 */
	public void connectDevice(String stringMac) {

		boolean needConnect = true;

		if (isConnected()) {
			String connectedMac = bleManager.getDevice().getAddress();
			if (stringMac.equalsIgnoreCase(connectedMac)) {
				needConnect = false;
			} else {
				AppPrefs.saveNeedDisconnectAlarm(this.getApplicationContext(),
						false);
				connectState = 2;
				bleManager.disconnect();
				bleManager.close();

				needConnect = true;
			}
		}
		if (needConnect) {
			connectState = 2;
			handler.removeCallbacks(connectTimeoutTask);
			handler.postDelayed(connectTimeoutTask, 30000);

			bleManager.connect(stringMac);
		}
	}

	/**
	 * Sends type 34 with an empty payload and only logs the result.
	 */
	public void requestBallInfo() {
		if (sendCommand(34, null) == true)
			Log.d(TAG, "--getBallName--发送成功");
		else
			Log.d(TAG, "--getBallName--发送失败");

	}

	public int getRssi() {
		return this.rssi;
	}

	public void disconnectBall() {
		bleManager.disconnect();
	}

	public void stopBleScan() {
		bleManager.stopScan();
	}

	public void startScan() {
		bleManager.startScan();
	}

	/**
	 * The 10 s timeout is armed before the disconnect request is issued, and any earlier pending
	 * timeout is cancelled first.
	 */
	public void startDisconnect() {
		BallService.connectState = 1;
		handler.removeCallbacks(disconnectTimeoutTask);
		handler.postDelayed(disconnectTimeoutTask, 10000);
		bleManager.disconnect();
	}

	public void startAlarmSignal() {
		sendCommand(29, null);
	}

	public void readRssi() {
		bleManager.readRssi();
	}

	/**
	 * Null whenever BleManager reports no connection; every address check in the posted tasks
	 * relies on this to drop events.
	 */
	public BluetoothDevice getConnectedDevice() {
		return bleManager.isConnected() ? bleManager.getDevice() : null;
	}

	/**
	 * Appends a timestamped line to a fixed file in external storage when it is mounted, else in
	 * the cache directory; logDisconnected writes the same file with a different message.
	 */
	public void logConnected() {
		String symbol = "\n\r";
		String sdCardDir;
		String fileName = "Ce-link&SmartBall&DisconnectLog.txt";
		String filePath;

		Date curDate = new Date(System.currentTimeMillis());
		// 获取当前时间
		String time = curDate.toString();
		String log = String.format("%s:----connect OK%s", time, symbol);

		sdCardDir = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getPath()
				+ File.separator
				: this.getCacheDir() + File.separator;
		filePath = sdCardDir + fileName;

		FileUtils.appendToFile(log, filePath);
	}

	public void logDisconnected() {
		String symbol = "\n\r";
		String sdCardDir;
		String fileName = "Ce-link&SmartBall&DisconnectLog.txt";
		String filePath;

		Date curDate = new Date(System.currentTimeMillis());
		// 获取当前时间
		String time = curDate.toString();
		String log = String.format("%s:----disconnect%s", time, symbol);

		sdCardDir = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getPath()
				+ File.separator
				: this.getCacheDir() + File.separator;
		filePath = sdCardDir + fileName;

		FileUtils.appendToFile(log, filePath);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "============> StartService.onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "============> StartService.onCreate");

		super.onCreate();

		CharSequence from = getResources().getString(R.string.app_name);
		Notification notification = new Notification(
				R.drawable.radus_notification, from,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent notificationIntent = new Intent(this, StartActivity.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the ongoing notification opens StartActivity, clearing any activities above an
		// existing instance.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(this,
				getResources().getString(R.string.app_name), "radius",
				pendingIntent);

		// 设置成前台service
		startForeground(1, notification);

		// 检查BLE是否可用
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE) == false) {
			Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT)
					.show();
			System.exit(-1);
		}

		if (bleManager == null)
			bleManager = new BleManager(this, this);

		if (bleManager.initialize() == false) {
			Toast.makeText(this, "BLE init error", Toast.LENGTH_SHORT).show();
			System.exit(-1);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(timeTickReceiver, intentFilter);

		ConnectionManager.getInstance(this, new EmptyAddressListener(this));

		// SavedDeviceConnector posts itself again every second.
		handler.post(retryTask);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "============> StartService.onDestroy");

		unregisterReceiver(timeTickReceiver);
		
		// 开始重启动
		startService(new Intent(this, BallService.class));
		
		// 关闭bluetooth adapter
		bleManager.disconnect();
		bleManager.close();

		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i(TAG, "============> StartService.onRebind");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "============> StartService.onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "============> StartService.onStartCommand");
		return super.onStartCommand(intent, 1, startId);
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		Log.d(TAG, "StartService.onTaskRemoved");

		startService(new Intent(this, BallService.class));
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "============> StartService.onUnbind");
		return false;
	}
}
