/*
 * STAND-IN for the ball, a BLE device that cannot be had here. It is played through Robolectric's
 * Bluetooth shadows, and tests and runs share it: it shows up in LE scans, accepts the app's GATT
 * connection while in range, offers service 0000ee03 with the message characteristic (notify),
 * the command characteristic 0000ec05 and two firmware write characteristics, sends framed
 * messages, records the commands the app writes, and takes a firmware transfer frame by frame,
 * acknowledging each complete frame and keeping the files it received.
 */
package ball;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Ball extends BluetoothGattCallback
		implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public static final UUID SERVICE = uuid("ee03");
	public static final UUID MESSAGES = uuid("ec01");
	public static final UUID COMMANDS = uuid("ec05");
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final byte[] ACK = { 0x01 };

	public final BluetoothDevice device;
	/** Every command frame the app wrote, in order. */
	public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
	/** The firmware files received, one per transfer header, in order. */
	public final List<ByteArrayOutputStream> files = Collections
			.synchronizedList(new ArrayList<ByteArrayOutputStream>());
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic messages;
	private boolean inRange = true;
	private int frameLeft = 0;

	public Ball(String address, String name) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this);
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/** Shows up once in every LE scan that is running. */
	public void advertise(int rssi) {
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, rssi, new byte[0]);
		}
	}

	@Override
	public void onNewGattConnection(BluetoothGatt newGatt) {
		gatt = newGatt;
		app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(this);
		shadowOf(gatt).addDiscoverableService(offeredService());
		if (inRange) {
			main.post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
		}
	}

	private BluetoothGattService offeredService() {
		BluetoothGattService service = new BluetoothGattService(SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		messages = new BluetoothGattCharacteristic(MESSAGES,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		messages.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(messages);
		for (String id : new String[] { "ec05", "ec06", "ec07" }) {
			service.addCharacteristic(new BluetoothGattCharacteristic(uuid(id),
					BluetoothGattCharacteristic.PROPERTY_WRITE,
					BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
		return service;
	}

	/**
	 * Goes out of range: the link drops (if there is one) and no connection is accepted until it
	 * comes back.
	 */
	public void leave() {
		inRange = false;
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(device.getAddress());
		}
	}

	public void comeBack() {
		inRange = true;
	}

	public boolean notificationsOn() {
		return messages != null && Arrays.equals(messages.getDescriptor(CLIENT_CONFIG).getValue(),
				BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	/**
	 * One message: a 20-byte header frame 1A 2B 3C 4D, type at byte 4, length at byte 6 and the
	 * payload from byte 16, the rest of the payload in 20-byte frames after it. Sent only while
	 * the app has notifications on.
	 */
	public void sendMessage(int type, byte[] payload) {
		byte[] frame = new byte[20];
		frame[0] = 0x1A;
		frame[1] = 0x2B;
		frame[2] = 0x3C;
		frame[3] = 0x4D;
		frame[4] = (byte) type;
		frame[6] = (byte) payload.length;
		int first = Math.min(4, payload.length);
		System.arraycopy(payload, 0, frame, 16, first);
		send(frame);
		for (int at = first; at < payload.length; at += 20) {
			send(Arrays.copyOfRange(payload, at, Math.min(at + 20, payload.length)));
		}
	}

	public void send(byte[] frame) {
		if (notificationsOn()) {
			messages.setValue(frame);
			app.onCharacteristicChanged(gatt, messages);
		}
	}

	/** The signal strength that the phone's next read returns; nothing is sent unasked. */
	public void reportRssi(int rssi) {
		shadowOf(gatt).setRssi(rssi);
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		if (inRange || newState != BluetoothProfile.STATE_CONNECTED) {
			app.onConnectionStateChange(g, status, newState);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		app.onServicesDiscovered(g, status);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
		app.onReadRemoteRssi(g, rssi, status);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
		app.onDescriptorWrite(g, d, status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		receive(c.getUuid(), c.getValue());
		app.onCharacteristicWrite(g, c, status);
	}

	/**
	 * On the command characteristic a first byte FE or FD starts a firmware file, 00 starts a frame
	 * (its payload length in bytes 1 and 2, the payload from byte 5), anything else is a command.
	 * The firmware characteristics carry the rest of the frame.
	 */
	private synchronized void receive(UUID characteristic, byte[] value) {
		int first = value[0] & 0xFF;
		if (characteristic.equals(COMMANDS) && (first == 0xFE || first == 0xFD)) {
			files.add(new ByteArrayOutputStream());
		} else if (characteristic.equals(COMMANDS) && first == 0 && !files.isEmpty()) {
			frameLeft = ((value[1] & 0xFF) << 8) | (value[2] & 0xFF);
			take(value, 5);
		} else if (characteristic.equals(COMMANDS)) {
			commands.add(value.clone());
		} else {
			take(value, 0);
		}
	}

	private void take(byte[] value, int from) {
		int n = Math.min(frameLeft, value.length - from);
		files.get(files.size() - 1).write(value, from, n);
		frameLeft -= n;
		if (n > 0 && frameLeft == 0) {
			main.post(() -> send(ACK));
		}
	}
}
