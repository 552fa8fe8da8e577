/*
 * Builds the settings screen: it sets the layout and title, fills the static settingItems with the
 * six localized labels and hands them to a SettingListAdapter for the list.
 */
package com.obdalix.shutterball.activity.setting;

import android.os.Bundle;
import android.widget.ListView;

import com.obdalix.shutterball.adapter.SettingListAdapter;
import com.radius.smartfind.R;

import java.util.Arrays;

/**
 * Settings list. Its rows are read by index elsewhere: 0 volume, 1 ring, 2 alarm mode, 3 choose
 * device, 4 about, 5 learn the ball.
 */
public class SettingActivity extends SettingBaseActivity {

	/**
	 * Static and refilled on every onCreate. It is null until this screen has been created once,
	 * and afterwards holds the labels resolved at the last creation.
	 */
	public static String[] settingItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settting_detailview);
		setTitleText(getString(R.string.Setting_Title));
		// Ring and alarm must be the labels that DetailSettingActivity compares its "data" with.
		settingItems = new String[] { getString(R.string.Setting_Item_Volume),
				getString(R.string.Setting_Item_Ring), getString(R.string.Setting_Item_Alarm),
				getString(R.string.Setting_Item_Choose), getString(R.string.Setting_Item_About),
				getString(R.string.Setting_Item_Learn) };
		ListView listView = (ListView) findViewById(R.id.setting_list);
		// Arrays.asList wraps this same array, so the adapter's list and settingItems share their
		// entries.
		listView.setAdapter(new SettingListAdapter(Arrays.asList(settingItems), this));
	}
}
