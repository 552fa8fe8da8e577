/*
 * Shows nearby Bluetooth devices in a list ordered by DeviceRssiComparator. The list starts with
 * bonded devices that ballService reports as paired, and scan results are added through the
 * receiver. addOrUpdateDevice is the single way into the list. It stores the latest RSSI for each
 * address in rssiByAddress and appends only addresses not yet listed, so each address appears
 * once. The list adapter is built over deviceList, rssiByAddress and connectedDevices, so those
 * three collections are what the rows are drawn from. onBallConnected marks the connected device
 * and starts a scan, and onDestroy unregisters the receiver and stops the scan.
 */
package com.obdalix.shutterball.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.obdalix.shutterball.adapter.DeviceListAdapter;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BluetoothDeviceListActivity extends SettingBaseActivity {

	/**
	 * Built with this activity so the receiver can call back into it; it is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	private final BroadcastReceiver deviceReceiver=new BluetoothReceiver(this);
	private BluetoothAdapter bluetoothAdapter;
	 DeviceListAdapter deviceAdapter;
	List<BluetoothDevice> deviceList=new ArrayList<BluetoothDevice>();
	/**
	 * Keys are BluetoothDevice objects and the value is always true; entries are only added, in
	 * onBallConnected, and are kept after a disconnect.
	 */
	Map connectedDevices=new HashMap(); //当前连接上的设备MAP
	
	public int maxDeviceCount=10;
	/**
	 * Keys are address strings and values are the latest RSSI for that address; a later reading
	 * for the same address overwrites the earlier one.
	 */
	Map rssiByAddress=new HashMap();//地址-信号强度map
	
	/**
	 * Duplicates are found by comparing addresses, not device objects. For an address already
	 * listed, only rssiByAddress changes: the list is re-sorted and the adapter notified only when
	 * a new address is appended.
	 */
	void addOrUpdateDevice(BluetoothDevice device,int rssi)//记录信号强度，未在列表中的设备加入列表并排序
	{
	     
	     boolean found=false;
	     for(Iterator i=deviceList.iterator();i.hasNext();){
	    	 if(((BluetoothDevice)i.next()).getAddress().equals(device.getAddress()))
	    	 {
	    		 found=true;
	    		 break;
	    	 }
	     }
	     //将该信息加入到信号强度map
	     rssiByAddress.put(device.getAddress(), rssi);
	     
	     if(!found){//如果未搜索到重复项
		      deviceList.add(device);
		      // The whole list is re-sorted on each insertion, so the new device lands in its
		      // ordered position at once.
		      Collections.sort(deviceList, new DeviceRssiComparator(this));
		      deviceAdapter.notifyDataSetChanged();
	     }

	}
	
	/**
	 * Must run after bluetoothAdapter is assigned and before any addOrUpdateDevice call, because
	 * that method calls notifyDataSetChanged on deviceAdapter.
	 */
	private void initDeviceList()//初始化DeviceList
	{

		deviceAdapter=new DeviceListAdapter(deviceList,rssiByAddress,connectedDevices,this);
		deviceAdapter.setOnItemSelectListener(new DeviceClickListener(this));
		ListView listView=(ListView)findViewById(R.id.setting_list);
		listView.setAdapter(deviceAdapter);
		// Row taps are handled by the adapter's item-select listener instead of the ListView.
		listView.setOnItemClickListener(null);
		//将已配对的设备加入
		for(Iterator i=bluetoothAdapter.getBondedDevices().iterator();i.hasNext();){
			
			BluetoothDevice device=(BluetoothDevice)i.next();
			// A bonded device is listed only when ballService exists and reports it as paired; it
			// is added with RSSI 0 until a reading arrives for its address.
			if(ballService==null?false:ballService.isPaired(device))
			addOrUpdateDevice(device, 0);
		}
	}

	@Override
	protected void onBallConnected() {
		if(ballService!=null){
			if(ballService.isConnected()){
				BluetoothDevice device=ballService.getConnectedDevice();//获取当前连接的设备
				connectedDevices.put(device, true);
				addOrUpdateDevice(device, ballService.getRssi());
			}
			// The scan starts whether or not a device is currently connected.
			ballService.startScan();
		}
		
	}

	@Override
	protected void onBallDisconnected() {

	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		setContentView(R.layout.activity_settting_detailview);
		setTitleText(getString(R.string.Setting_Item_Choose));
		initDeviceList();//初始化设备列表
		//注册 信号接收器
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
		filter.addAction("com.obdalix.smartball.ACTION_DEVICE_FOUND");
		filter.addAction("com.obdalix.smartball.ACTION_CONNECT_TIMEOUT");
		filter.addAction("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT");
		registerReceiver(deviceReceiver,filter);
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the scan is then stopped only if ballService
		// exists.
		unregisterReceiver(deviceReceiver);
		if(ballService!=null){
			ballService.stopBleScan();
		}
		super.onDestroy();
	}

	

	
	@Override
	public void onStart(){
		super.onStart();
		
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}



}
