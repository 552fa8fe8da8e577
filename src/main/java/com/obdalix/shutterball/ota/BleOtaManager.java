/*
 * Holds the GATT connection and the writable characteristics of one OTA service, and turns OTA
 * packets into characteristic writes. onGattConnected resets state, keeps the gatt and collects
 * the service's characteristics into the shared static list; headers always go to entry 0, data
 * packets rotate over entries 1 and up. sendOtaFiles reads both files and hands them to
 * OtaUpgrader, which queues packets on OtaWriteQueue, while acks come back through handleOtaData
 * during otaInProgress. Writes happen only while connectionState, set from outside, equals
 * STATE_CONNECTED; otherwise they are dropped silently.
 */
package com.obdalix.shutterball.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙小球的OTA管理类<br/>
 * 
 * 全局维护着OTA服务的写特征
 */
@SuppressLint("NewApi")
public class BleOtaManager
{
	private static final String TAG = BleOtaManager.class.getSimpleName();
	public final static UUID OTA_SERVICE_UUID = UUID.fromString("0000ee03-0000-1000-8000-00805f9b34fb");
	/** 当前数据写特征的索引 */
	public static int characteristicIndex = 1;
	
	
	/** ota正在进行 */
	public static boolean otaInProgress = false;
	
	
	/** 连接状态*/
	public static int connectionState;
	private static BleOtaManager instance;
	public static boolean busy = false;
	public static List characteristics = new ArrayList();
	BluetoothGatt gatt;
	/** 20个字节 */
	private byte[] scratchBuffer = new byte[20];

	private BleOtaManager()
	{
	}

	public synchronized static BleOtaManager getInstance()
	{
		if (instance == null)
		{
			instance = new BleOtaManager();
		}
		return instance;
	}

	/**
	 * 查找OTA服务的所有写特征
	 * @param gattServices
	 */
	@SuppressLint("DefaultLocale")
	private void findOtaCharacteristics(List gattServices)
	{
		BluetoothGattService gattService = null;
		List<BluetoothGattCharacteristic> gattCharacteristics = null;

		// Cleared before the null check, so a connection with no services leaves the list empty
		// and isReady false.
		characteristics.clear();

		// Loops through available GATT Services.
		if (gattServices == null) return;
		for (Object itemObject : gattServices)
		{
			gattService = (BluetoothGattService) itemObject;

			Log.d("rowan", gattService.getUuid().toString().toLowerCase());
			if (gattService.getUuid()
					.toString()
					.toLowerCase()
					.equals(BleOtaManager.OTA_SERVICE_UUID.toString()
							.toLowerCase()))
			{
				gattCharacteristics = gattService.getCharacteristics();
				BluetoothGattCharacteristic characteristic = null;

				// Loops through available Characteristics.
				for (Object itemObject2 : gattCharacteristics)
				{
					characteristic = (BluetoothGattCharacteristic) itemObject2;

					// Exact equality, not a bit test: a characteristic with only PROPERTY_NOTIFY
					// (0x10) is skipped, but one with NOTIFY and WRITE (0x18) is kept as writable.
					if (characteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY)
					{
						// 通知特征,不用于写入
					}
					else
					{
						BleOtaManager.getInstance().addCharacteristic(
								characteristic);
					}
				}

			}

		}

	}

	// 设置连接状态
	public static void setConnectionState(int connectionState)
	{
		Log.d("rowan", "设置小球链接状态=" + connectionState);
		BleOtaManager.connectionState = connectionState;
	}

	public void onStateChanged(int newState)
	{

		if (newState == BluetoothProfile.STATE_DISCONNECTED)
		{
			// advance clears the queue's executing flag and wakes its thread, so the next packet
			// is taken.
			OtaWriteQueue.getInstance().advance();
		}
	}

	public void onGattConnected(BluetoothGatt gatt)
	{
		// reset also makes OtaUpgrader post 10003 to any handler it holds, so a reconnect during
		// an upgrade is reported before the characteristics are collected again.
		reset();
		this.gatt = gatt;
		findOtaCharacteristics(gatt.getServices());
	}

	/**
	 * 添加写特征,OTA头只向第一个写特征发送<br/>
	 * @param characteristic
	 */
	public void addCharacteristic(BluetoothGattCharacteristic characteristic)
	{
		Log.d("rowan", "设置写特征");
		characteristics.add(characteristic);

	}
	
	
	public void sendOtaFiles(String primaryFilePath,String secondaryFilePath,Handler handler){
		
		// Emptied first so packets left from an earlier run cannot precede the new header.
		OtaWriteQueue.getInstance().clear();
		byte[] primaryBytes = null;
		byte[] secondaryBytes = null;

		try 
		{
			primaryBytes = readFile(primaryFilePath);
			secondaryBytes = readFile(secondaryFilePath);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			// A missing or unreadable file posts 10004 and starts nothing.
			handler.sendEmptyMessage(10004);
			return;
		}
		
		// No header bytes are passed; OtaUpgrader builds its own headers from the file lengths.
		OtaUpgradeData otaUpgradeData = new OtaUpgradeData(null, primaryBytes, secondaryBytes);	
		OtaUpgrader.getInstance().startOta(otaUpgradeData);
		
		// Set after startOta, which only queues packets; the handler's first messages come from
		// later acks.
		OtaUpgrader.getInstance().setHandler(handler);
	}

	
	/**
	 * 向第一个写特征写OTA头
	 * @param value
	 */
	public void writeHeader(byte[] value,boolean isHead)
	{
		if (value == null||value.length==0)
		{
			Log.w(TAG, "发送字节为空,不允许发送");
			// Don't crash on bad null data. **Developers should know better.**
			return;
		}
		
		if (gatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		
		if(characteristics==null||characteristics.size()==0){
			Log.w(TAG, "writeCharas 为空");
			return;
		}
		
		// 清空缓冲
		Arrays.fill(scratchBuffer, (byte) 0x00);
		
		if (connectionState == BluetoothProfile.STATE_CONNECTED)
		{
			BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristics.get(0);
			if (!characteristic.setValue(value))
			{
				Log.d("rowan", "BluetoothGattCharacteristic error");
			}
			Log.d("rowan", "发送OTA头!!!" + Arrays.toString(value));
			gatt.writeCharacteristic(characteristic);
		}
	
	}
	
	//外界将所有的OTA包全部传给我就可以了
	public boolean handleOtaData(byte[] msg){
		
		boolean ret = false;
		// Any message during an upgrade counts as an ack, since onFrameAck does not inspect its
		// content; false means the message was not consumed.
		if (BleOtaManager.otaInProgress)
		{
			OtaUpgrader.getInstance().onFrameAck(msg);
			ret = true;
		}
		return ret;
		
	}
	
	public  byte[] readFile(String fileName) throws IOException
	{
		byte[] buffer = null;
		try
		{
			File file = new File(fileName);
			
			FileInputStream inStream = new FileInputStream(file);
			// The array is sized to the file length, so an empty file yields a zero-length array.
			buffer = new byte[(int) file.length()];
			inStream.read(buffer);
			inStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return buffer;
	}
	
	
	/**
	 * 发送OTA数据包,从索引1开始轮流使用写特征<br/>
	 *
	 * @param value
	 */
	public void writeData(byte[] value)
	{
		
		if (value == null||value.length==0)
		{
			Log.w(TAG, "发送字节为空,不允许发送");
			// Don't crash on bad null data. **Developers should know better.**
			return;
		}
		
		if(TextUtils.isEmpty(Arrays.toString(value))){
			Log.w(TAG, "发送字节为空,不允许发送");
			// Don't crash on bad null data. **Developers should know better.**
			return;
		}
		
		if (gatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		
		if(characteristics==null||characteristics.size()==0){
			Log.w(TAG, "writeCharas 为空");
			return;
		}
		
		// 清空缓冲
		Arrays.fill(scratchBuffer, (byte) 0x00);
		
		// 写
		// 检查连接状态
		if (connectionState == BluetoothProfile.STATE_CONNECTED)
		{
			Log.d("rowan", "发送OTA包"+Arrays.toString(value));
			// 写特征
			BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) characteristics.get(characteristicIndex);
			characteristicIndex++;
			if(characteristicIndex == characteristics.size())
			{
				characteristicIndex=1;
			}
			
			if (!characteristic.setValue(value))
			{
	
				Log.d("出错了", "蓝牙的值不能被保存在本地");
			}
			
			gatt.writeCharacteristic(characteristic);
		}
	
	}
	

	/**
	 * 写入队列小球是否准备好
	 * @return 有写特征且已连接时为true
	 */
	public boolean isReady()
	{
		return (characteristics.size()>0) && (connectionState == BluetoothProfile.STATE_CONNECTED);
	}

	public void reset()
	{
		// 重新从第一个数据写特征开始
		characteristicIndex = 1;
		otaInProgress = false;
		OtaUpgrader.getInstance().notifyTimeout();
	}

}
