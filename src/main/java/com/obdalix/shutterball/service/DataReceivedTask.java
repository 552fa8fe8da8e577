/*
 * Reassembles the ball's notification packets on BallService's handler and passes each finished
 * message to completeReceive. Packets from any device except the connected one are dropped, and
 * BleOtaManager gets the first look at each packet, ending processing if it claims it. A packet of
 * at least 16 bytes that opens with the four fixed marker bytes starts a new message. Packets
 * without the marker are appended while receivingData is set and logged as invalid otherwise.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.obdalix.shutterball.ota.BleOtaManager;

class DataReceivedTask implements Runnable {
	final BallService service;
	private final BluetoothDevice device;
	private final byte[] data;
	private final BluetoothGatt gatt;
	
	DataReceivedTask(BallService service, BluetoothDevice device, byte[] data, BluetoothGatt gatt) {
		this.service = service;
		this.device = device;
		this.data = data;
		this.gatt = gatt;
	}

	@Override
	public void run() {
		if (service.getConnectedDevice() == null || device.getAddress().equalsIgnoreCase(
				service.getConnectedDevice().getAddress()) != true)
			return;

		if (BleOtaManager.getInstance().handleOtaData(data)) {

		} else if (data == null || data.length <= 0) {

		} else if (data.length >= 16 && data[0] == 0x1A && data[1] == 0x2B
				&& data[2] == 0x3C && data[3] == 0x4D) {
			service.receivingData = true;
			service.dataType = data[4];
			service.pendingDevice = gatt.getDevice();
			// Byte 6 is the payload length (0 to 255) and the payload starts at offset 16.
			// Example: a 20-byte header packet with length 10 copies 4 bytes, and a following
			// 20-byte packet supplies the other 6 and completes it.
			service.expectedLength = data[6] & 0xFF;
			service.pendingData = new byte[service.expectedLength];
			service.receivedLength = 0;

			for (int i = 0; i < service.expectedLength; i++) {
				if (i + 16 < data.length) {
					service.pendingData[i] = data[i + 16];
					service.receivedLength++;
				} else
					break;
			}

			if (service.receivedLength >= service.expectedLength) {
				service.completeReceive();
			}
		} else if (service.receivingData) {
			for (int i = service.receivedLength, j = 0; i < service.expectedLength && j < data.length; i++, j++) {
				service.pendingData[i] = data[j];
				service.receivedLength++;
			}

			if (service.receivedLength >= service.expectedLength)
				service.completeReceive();
		} else {
			Log.i("BallService", "onCharacteristicChanged Read Data:" + "Invalid data!!!");
		}
	}
}
