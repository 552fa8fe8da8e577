/*
 * One screen serves three kinds of setting, chosen by the "data" intent extra, which is also used
 * as the title: ringtone choice, alarm mode and support info. initData fills one shared items list
 * through loadItems and builds all three adapters over that list. initViews then installs only the
 * adapter that matches the type. The order in onCreate matters: the labels are localized before
 * loadItems compares against them, and the adapters must exist before initViews and setListeners
 * use them. onPause stops sound and vibration from the AlarmPlayer.
 */
package com.obdalix.shutterball.activity.setting;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.obdalix.shutterball.adapter.AlarmListAdapter;
import com.obdalix.shutterball.adapter.RingListAdapter;
import com.obdalix.shutterball.adapter.SupportListAdapter;
import com.obdalix.shutterball.download.SettingEntry;
import com.obdalix.shutterball.util.AlarmPlayer;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailSettingActivity extends SettingBaseActivity{

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settting_detailview);
		// Replaces the Chinese defaults with localized text; supportLabel keeps its field value.
		ringLabel = getString(R.string.Setting_Item_Ring);
		alarmLabel = getString(R.string.Setting_Item_Alarm);

		initData();

		initViews();
		setListeners();
	}

	
	/**
	 * If the type matches no label, no adapter is set and the list stays empty.
	 */
	private void selectAdapter(String settingType) {
		if(ringLabel.equals(settingType)){
			
				listView.setAdapter(ringAdapter);

		}else if(alarmLabel.equals(settingType)){
				listView.setAdapter(alarmAdapter);

		}else if(supportLabel.equals(settingType)){
				listView.setAdapter(supportAdapter);

		}
	
	}

	/** 
	 * <p>Description: 各DetailListViewAdapter的数据源</p>
	 */
	List items;
	
	/**
	 * Appends to items, which initData must have created first; an unknown or null type adds
	 * nothing.
	 */
	private void loadItems(String settingType) {
		
		if(ringLabel.equals(settingType)){//如果是Ring设置
			//读取铃声列表
			List<Map> ringList = ringtoneProvider.getRingtones(RingtoneManager.TYPE_RINGTONE);
			for (Map ring : ringList) {
				SettingEntry entry=new SettingEntry();
				String ringName=(String)ring.get("name");
				entry.setName(ringName);
				entry.setUri((String)ring.get("uri"));
				entry.setSelected(false);
				items.add(entry);
			}
			
			//设置默认项
			int index = AppPrefs.getAlarmIndex(getApplicationContext());
			// The stored alarm index chooses the preselected ringtone, and an index past the end
			// falls back to the first entry. For example, with 3 ringtones a stored index of 5
			// selects entry 0, while an index of 1 selects entry 1.
			if(items.size()>0&&index>items.size()-1){
				((SettingEntry)items.get(0)).setSelected(true);
			}else if(items.size()>0){
				((SettingEntry)items.get(index)).setSelected(true);
			}
			
			// A toast tells the user when no ringtones were found.
			if(ringList.size()==0){
				Toast.makeText(this, getString(R.string.Alarm_NoRing_Str), 3000).show();
			}
		}else if(alarmLabel.equals(settingType)){//如果是alarm设置
				// Alarm mode has a single entry, which is always preselected.
				SettingEntry entry=new SettingEntry();
				entry.setName(getString(R.string.Alarm_Mode_Str));
				entry.setSelected(true);
				items.add(entry);
		}else if(supportLabel.equals(settingType)){//如果是supportInfo
			// Support info is four fixed name/description rows with no selection state.
			SettingEntry telEntry=new SettingEntry();
			telEntry.setName("Tel");
			telEntry.setDescription("000-00-0000");
			items.add(telEntry);
			SettingEntry e_mailEntry=new SettingEntry();
			e_mailEntry.setName("E-mail");
			e_mailEntry.setDescription("support@company.example");
			items.add(e_mailEntry);
			SettingEntry wtbEntry=new SettingEntry();
			wtbEntry.setName("Website");
			wtbEntry.setDescription("www.company.example");
			items.add(wtbEntry);
			SettingEntry addressEntry=new SettingEntry();
			addressEntry.setName("Address");
			addressEntry.setDescription("Sample  Bldg  1F  ,   1-2-3\nSample Street, Sample City");
			items.add(addressEntry);
		}
	}
	/**
	 * Only the alarm and ring adapters get listeners, and each gets a different listener class
	 * built with this activity; the support adapter gets none.
	 */
	private void setListeners() {
		alarmAdapter.setOnItemSelectListener(new DetailSettingNoOpListener(this));
		ringAdapter.setOnItemSelectListener(new DetailSettingItemListener(this));
	}



	String settingType="";
	
	/** 
	 * <p>Description: 所有新建的ListAdapter </p>
	 */
	RingListAdapter ringAdapter;
	AlarmListAdapter alarmAdapter;
	SupportListAdapter supportAdapter;
	
	/**
	 * Defaults only: ringLabel and alarmLabel are overwritten in onCreate before any comparison.
	 */
	String ringLabel="铃声设置";
	String alarmLabel="报警方式";
	String supportLabel="Technical Support";

	AlarmPlayer ringtoneProvider;
	/** 
	 * <p>Description: 取消所有已选项目的标志位 </p> 
	 */
	final void clearSelection() {
		// Resets every entry so that a caller can then mark exactly one as selected.
		for (int i = 0; i < items.size(); i++) {
			((SettingEntry)items.get(i)).setSelected(false);
		}
	}
    
    private void initData() {
    	// A fresh list is created on each init; all three adapters receive this same instance.
    	items = new ArrayList<SettingEntry>();
		ringtoneProvider = new AlarmPlayer(this);
    	// If the extra is absent this is null. equals(null) is false for every label, so no items
    	// load and no adapter is set.
    	settingType = getIntent().getStringExtra("data");
    	
		setTitleText(settingType);

		loadItems(settingType);
		ringAdapter=new RingListAdapter(items,this);
		alarmAdapter=new AlarmListAdapter(items,this);
		supportAdapter=new SupportListAdapter(items,this);
	}

    ListView listView;
    private void initViews() {
		listView = (ListView) findViewById(R.id.setting_list);
		selectAdapter(settingType);

	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops any preview sound and vibration when the screen loses focus.
		if (ringtoneProvider != null) {
			ringtoneProvider.stop();
			ringtoneProvider.cancelVibrate();
		}
	}


	
	

	

}
