/*
 * Static helpers that read and write app settings in one SharedPreferences file opened in
 * multi-process mode. Every read and write holds one shared lock, and writes go through commit, so
 * each save is written synchronously before the method returns. The bound device is kept as two
 * keys, address and name, and is exchanged as a two-element array with the address at index 0; the
 * single-field getters and saveDeviceName build on that array. Readers return defaults when a key
 * was never saved: false for flags, 100 for volume, 0 for alarm index and empty strings for the
 * device.
 */
package com.obdalix.shutterball.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	/**
	 * Shared by every accessor, so the preference reads and writes in this class run one at a time
	 * within a process.
	 */
	private static final Object lock = new Object();
	
	/**
	 * Reads the stored address and writes it back together with the new name, so only the name
	 * changes.
	 */
	public static void saveDeviceName(Context context, String name) {
		String boundAddress = getBoundAddress(context);
		saveBoundDevice(new String[] {boundAddress, name}, context);
	}
	
	public static void saveCameraVoiceOn(Context context, boolean cameraVoiceOn) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("KEY_IS_CAMERA_VOICE_ON", cameraVoiceOn);
			edit.commit();
		}
	}
	
	/**
	 * Stored as given, with no range check; AlarmPlayer reads it as a percentage of the stream
	 * maximum.
	 */
	public static void saveVolume(Context context, int volume) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("KEY_VOLUME", volume);
			edit.commit();
		}
	}
	
	public static void saveAlarmIndex(Context context, int alarmIndex) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("KEY_ALARM_INDEX", alarmIndex);
			edit.commit();
		}
	}
	
	public static void saveBallShutdown(Context context, boolean need) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("KEY_IS_BALL_SHUTDOWN", need);
			edit.commit();
		}
	}
	
	public static boolean isNeedDisconnectAlarm(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			return preferences.getBoolean("KEY_IS_NEED_DISCONNECT_ALARM", false);
		}
	}
	
	public static void saveNeedDisconnectAlarm(Context context, boolean need) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("KEY_IS_NEED_DISCONNECT_ALARM", need);
			edit.commit();
		}
	}

	/**
	 * 取得已绑定的设备
	 * @return  result[0]: mac; result[1]: name;
	 */
	public static String[] getBoundDevice(Context context) {
		synchronized (lock) {
			String[] result = new String[2];
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			// Name and address are read separately, and missing keys come back as empty strings,
			// not null.
			result[1] = preferences.getString("KEY_BOUND_DEVICE_NAME", "");
			result[0] = preferences.getString("KEY_BOUND_DEVICE_ADDRESS", "");
			return result;
		}
	}
	
	public static boolean isCameraVoiceOn(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			return preferences.getBoolean("KEY_IS_CAMERA_VOICE_ON", false);
		}
	}
	
	/**
	 * 保存已绑定的设备信息
	 * @param device device[0]: mac; device[1]: name;
	 */
	public static void saveBoundDevice(String[] device, Context context) {	
		// Expects at least two elements; a shorter array throws before anything is committed.
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("KEY_BOUND_DEVICE_NAME", 		device[1]);
			edit.putString("KEY_BOUND_DEVICE_ADDRESS", 	device[0]);
			edit.commit();
		}
	}
	
	/**
	 * 取得已绑定的设备的地址
	 */
	public static String getBoundAddress(Context context) {
		// Index 0 of the array from getBoundDevice; an empty string when nothing is bound.
		return getBoundDevice(context)[0];
	}
	
	/**
	 * 取得已绑定的设备的名称
	 */
	public static String getBoundName(Context context) {
		return getBoundDevice(context)[1];
	}
	
	public static int getVolume(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			return preferences.getInt("KEY_VOLUME", 100);
		}
	}
	
	public static int getAlarmIndex(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			return preferences.getInt("KEY_ALARM_INDEX", 0);
		}
	}

	public static void saveAutoConnect(Context context, boolean isAutoConnect) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("KEY_IS_NEED_AUTO_CONNECT", isAutoConnect);
			edit.commit();
		}		
	}
	
	public static boolean isAutoConnect(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			return preferences.getBoolean("KEY_IS_NEED_AUTO_CONNECT", false);
		}
	}

	/**
	 * The OTA server's list address; the setting points it at another server.
	 */
	public static String getOtaUrl(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences("Celink_SmartBall", Context.MODE_MULTI_PROCESS);
			// Returns the built-in default when KEY_OTA_URL was never set; no method in this class
			// writes that key.
			return preferences.getString("KEY_OTA_URL", "http://203.0.113.10:8080/ota");
		}
	}
}
