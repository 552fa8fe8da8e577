/*
 * Home screen that shows the ball's connection state and routes the find, camera, settings and
 * connect buttons through StartMenuClickListener. Each updateStatus reads the bound service and
 * reschedules StartDelayTask 100 ms later. The connect button checks Bluetooth, opens device
 * selection if none is saved, and otherwise starts a connect or disconnect. A StartReceiver for
 * connect-status and timeout broadcasts is registered in onCreate and removed in onDestroy.
 */
package com.obdalix.shutterball.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.shutterball.activity.setting.BluetoothDeviceListActivity;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

public class StartActivity extends BaseActivity {

	private ImageButton findButton;
	private ImageButton cameraButton;
	private ImageButton settingButton;
	private TextView statusText;
	private ImageView statusImage;
	Context context;
	ImageButton switchButton;
	private Runnable statusUpdater = new StartDelayTask(this);
	private View.OnClickListener clickListener = new StartMenuClickListener(this);

	/**
	 * An unbound service counts as disconnected. Removing the pending statusUpdater before posting
	 * keeps at most one queued, however often this is called.
	 */
	final void updateStatus() {
		boolean ballConnected = false;
		if (this.ballService != null) {
			ballConnected = this.ballService.isConnected();
		}
		int strID = ballConnected ? R.string.StatusTextView_connect
				: R.string.StatusTextView_Disconnect;
		String status = this.getString(strID);
		this.statusText.setText(status);
		int img = ballConnected ? R.drawable.status_connect
				: R.drawable.status_disconnect;
		this.statusImage.setImageResource(img);
		this.handler.removeCallbacks(this.statusUpdater);
		this.handler.postDelayed(this.statusUpdater, 100);
	}

	/**
	 * When Bluetooth is off, it launches the system enable request with code 2 and returns false,
	 * so the caller does nothing now. onActivityResult handles the answer.
	 */
	private boolean isBluetoothEnabled() {
		Log.d("DEBUG", "onClick - kai");
		BluetoothAdapter bluetoothAdapter = ((BluetoothManager) this
				.getSystemService(BLUETOOTH_SERVICE)).getAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			Log.d("DEBUG", "onClick - BT not enabled yet");
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 2);
			return false;
		}
		return true;
	}

	/**
	 * Does nothing when Bluetooth is off or the service is unbound. The saved device holds the
	 * address at index 0 and the name at index 1. When both are empty, the device list opens with
	 * request code 1.
	 */
	final void toggleConnection() {
		boolean enabled = this.isBluetoothEnabled();
		if (enabled) {
			Log.d("StartActivity", "---onClickConnect----");
			if (this.ballService != null) {
				String boundDevice[] = AppPrefs
						.getBoundDevice(getApplicationContext());
				String deviceName = boundDevice[1];
				String deviceAddress = boundDevice[0];
				if (deviceName.equals("") && deviceAddress.equals("")) {
					Log.d("DEBUG", "onClick - Start DeviceListActivity...");
					Intent serverIntent = new Intent(this,
							BluetoothDeviceListActivity.class);
					startActivityForResult(serverIntent, 1);
				} else {
					// The disabled switch button acts as a busy flag, so taps during a connect or
					// disconnect are ignored.
					if (this.switchButton.isEnabled()) {
						Log.d("StartActivity", "----begin connect or disconnect----");
						this.switchButton.setEnabled(false);
						if (this.ballService.isConnected()) {
							// A user disconnect turns off both the disconnect alarm and
							// auto-connect before disconnecting. A connect turns auto-connect back
							// on.
							AppPrefs.saveNeedDisconnectAlarm(
									getApplicationContext(), false);
							AppPrefs.saveAutoConnect(getApplicationContext(),
									false);
							this.showProgress(
									this.getString(R.string.StatusTextView_Disconnecting),
									true);
							this.ballService.startDisconnect();
						} else {
							AppPrefs.saveAutoConnect(getApplicationContext(),
									true);
							this.showProgress(
									this.getString(R.string.StatusTextView_connecting),
									true);
							this.ballService.connectDevice(deviceAddress);
						}
					} else {
						Log.d("StartActivity", "---pass----");
					}
				}
			}
		}
	};

	final void openFindActivity() {
		Intent launchPreferencesIntent = new Intent().setClass(this,
				FindActivity.class);
		startActivity(launchPreferencesIntent);
	};

	/**
	 * Refreshes the status as soon as the service binds, before the base handling.
	 */
	@Override
	protected void onBallConnected() {
		this.updateStatus();
		super.onBallConnected();
	}

	@Override
	protected void onBallDisconnected() {
		super.onBallDisconnected();
	}

	/**
	 * Only code 2, the Bluetooth enable request, is handled, and a refusal closes this screen.
	 * Other codes, including 1 from the device list, are only logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "Bluetooth has turned on ",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Problem in BT Turning ON ",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			Log.e("DEBUG", "wrong requst Code");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_start);
		this.context = this;
		this.statusText = (TextView) findViewById(R.id.StatusTextView);
		this.statusImage = (ImageView) findViewById(R.id.StatusImageView);
		findButton = (ImageButton) findViewById(R.id.FindimageButton);
		findButton.setOnClickListener(clickListener);
		cameraButton = (ImageButton) findViewById(R.id.CameraimageButton);
		cameraButton.setOnClickListener(clickListener);
		settingButton = (ImageButton) findViewById(R.id.SettingimageButton);
		settingButton.setOnClickListener(clickListener);
		switchButton = (ImageButton) findViewById(R.id.SwitchimageButton);
		switchButton.setOnClickListener(clickListener);
		this.receiver = new StartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
		filter.addAction("com.obdalix.smartball.ACTION_CONNECT_TIMEOUT");
		filter.addAction("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT");
		registerReceiver(this.receiver, filter);
		new Thread(new PollingTask(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * An unregister failure is caught and printed so that super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(this.receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes the status each time the screen returns, which also restarts the delayed status
	 * task.
	 */
	@Override
	protected void onResume() {
		this.updateStatus();
		super.onResume();
	}

	private StartReceiver receiver;

}
