/*
 * Opens the screen for a tapped settings row by comparing its label with fixed entries of
 * SettingActivity.settingItems. Entries 3, 4 and 5 open their own activities, and any other label
 * opens the detail screen with the label as an extra.
 */
package com.obdalix.shutterball.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obdalix.shutterball.activity.LearnSmartballActivity;
import com.obdalix.shutterball.activity.setting.BluetoothDeviceListActivity;
import com.obdalix.shutterball.activity.setting.DetailSettingActivity;
import com.obdalix.shutterball.activity.setting.SettingAboutActivity;
import com.obdalix.shutterball.activity.setting.SettingActivity;

class ItemClickListener implements View.OnClickListener {
	final SettingListAdapter adapter;
	private final String item;

	ItemClickListener(SettingListAdapter adapter, String item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onClick(View v) {
		if (SettingActivity.settingItems[3].equals(item)) {
			// This screen is started for a result with request code 1, which needs the adapter's
			// context to be an Activity, or the cast fails.
			Intent intent = new Intent(adapter.context, BluetoothDeviceListActivity.class);
			((Activity) adapter.context).startActivityForResult(intent, 1);
		} else if (SettingActivity.settingItems[4].equals(item)) {
			Intent intent = new Intent(adapter.context, SettingAboutActivity.class);
			adapter.context.startActivity(intent);
		} else if (SettingActivity.settingItems[5].equals(item)) {
			Intent intent = new Intent(adapter.context, LearnSmartballActivity.class);
			adapter.context.startActivity(intent);
		} else {
			// Entry 0 never reaches this listener, because SettingListAdapter gives that row a
			// ToggleClickListener instead.
			Intent intent = new Intent(adapter.context, DetailSettingActivity.class);
			intent.putExtra("data", item);
			adapter.context.startActivity(intent);
		}
	}
}
