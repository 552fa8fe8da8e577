/*
 * The About screen builds its rows from the R.array.setting_about_list_str titles: row 1 holds the
 * ball version or "New", and row 2 holds the app version. Two results arrive separately. OTA info
 * comes from a background thread through SettingAboutFetchRunnable, and the ball version comes
 * from a broadcast. Whichever arrives while the other is already present runs checkForUpdate and
 * then refreshItems, which rebuilds every row from ballVersion and updateAvailable.
 */
package com.obdalix.shutterball.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.obdalix.shutterball.adapter.AboutListAdapter;
import com.obdalix.shutterball.download.SettingEntry;
import com.obdalix.shutterball.download.OtaFileItem;
import com.obdalix.shutterball.download.OtaFileList;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.List;

public class SettingAboutActivity extends SettingBaseActivity {

	/**
	 * Empty until the version broadcast arrives, which also stops checkForUpdate from running.
	 */
	String ballVersion="";
	private ListView listView;
	private AboutListAdapter listAdapter;
	private String[] titles;
	List items;
	OtaFileList otaInfo=null;//OTA版本信息
	boolean	otaReady=false;//是否已获取到OTA版本信息
	boolean updateAvailable=false;//是否提示更新
	
	/**
	 * If the OTA info has not arrived yet, the version is only stored, and onVersionChecked
	 * compares it later.
	 */
	public class VersionReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.obdalix,smartball,ACTION_GET_BALL_VERSION")){
				ballVersion=intent.getStringExtra("version");
				Log.d("rd65", "version"+ballVersion);
				if(!TextUtils.isEmpty(ballVersion)&&otaInfo!=null){//如果有OTA版本信息,则进行比较
					checkForUpdate(ballVersion,otaInfo.findPrimaryItems());//检查版本
					refreshItems();
				}
				
			}
		}
		
	}
	VersionReceiver versionReceiver=new VersionReceiver();
	@Override
	protected void onBallConnected() {
		// Asks ballService for ball info each time the ball connects.
		super.onBallConnected();
		ballService.requestBallInfo();
	}
	/** 
	 * <p>Description: AboutListAdapter使用的数据Items初始化：从字符串资源 R.array.setting_about_list_str</p> 
	 */
	private List buildItems(String[] titles) {
		// Only rows 1 and 2 get a description. Row 1 shows "New" when an update exists, otherwise
		// ballVersion; for example, with no update and ballVersion "V1.2.3" it shows "V1.2.3". Row
		// 2 shows the app's versionName.
		List items=new ArrayList();
		for (int i = 0; i < titles.length; i++) {
			String str = titles[i];
			SettingEntry entry = new SettingEntry(str,false);
			if(i==1||i==2){//version以及本地APP version
				String des="";
				if(i==1){
					des=updateAvailable?"New":ballVersion;//有更新时显示New
					entry.setVisible(updateAvailable);
				}else if(i==2){
					PackageManager pm = getPackageManager();
					try{
						des = pm.getPackageInfo(getPackageName(), 0).versionName;
					}catch(PackageManager.NameNotFoundException e){
						e.printStackTrace();
					}
					entry.setVisible(false);
				}

				entry.setDescription(des);
			}else{
				entry.setDescription("");
			}
			items.add(entry);
		}
	
		return items;
	}
	/** 
	 * <p>Description: 由OTA信息判断是否有新版本</p> 
	 * @param itemList  
	 */
	private void checkForUpdate(String localVersion,List itemList) {
		if(itemList==null||itemList.size()==0||TextUtils.isEmpty(localVersion)){
			updateAvailable=false;
			return;
		}
		String lastVersion = ((OtaFileItem)itemList.get(0)).getVersion().substring(1);
	
		localVersion =	localVersion.substring(1);
		String[] ver1=lastVersion.split("\\.");
		String[] ver2=localVersion.split("\\.");
		if(Integer.parseInt(ver1[0])>Integer.parseInt(ver2[0])){
			updateAvailable=true;
		}else if(Integer.parseInt(ver1[0])==Integer.parseInt(ver2[0])){
			if(Integer.parseInt(ver1[1])>Integer.parseInt(ver2[1])){
				updateAvailable=true;
			}else if(Integer.parseInt(ver1[1])==Integer.parseInt(ver2[1])){
				if(Integer.parseInt(ver1[2])>Integer.parseInt(ver2[2])){
					updateAvailable=true;
				}
			}
			
			
		}

		
	}
	final void postVersionStatus(String json){
		// Hands the json to SettingAboutParseRunnable through the handler.
		handler.post(new SettingAboutParseRunnable(this, json));
		}
	/**
	 * The logo is hidden whatever the locale; any exception is printed and ignored.
	 */
	private void hideLogo() {
		try {
			getResources().getConfiguration().locale.getLanguage();
			View logo = findViewById(R.id.setting_about_logo);
			logo.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * <p>Description:在版本信息更改后，刷新条目状态 </p> 
	 */
	final void refreshItems() {
        // Rebuilds all rows instead of editing them, so each description reflects the current
        // ballVersion and updateAvailable. It touches the adapter, so it must run on the UI
        // thread.
        titles = getResources().getStringArray(R.array.setting_about_list_str);
		items=buildItems(titles);
		listAdapter.setItems(items);
		listAdapter.notifyDataSetChanged();
		
	}
	/** 
	 * <p>Description: 开线程，获取OTA版本信息</p>
	 */
	private void loadVersionAsync() {
		// Shows a progress indicator, and the fetch runs off the UI thread.
		showProgress("Loading....", true);
    	new Thread(new SettingAboutFetchRunnable(this)).start();
		
		
	}
	/**
	 * If otaInfo is null, the update flag is cleared. If the ball version is not known yet, the
	 * comparison waits for the broadcast, and the rows are refreshed in either case.
	 */
	final void onVersionChecked(){//版本信息获取后进行处理
		//获取apk当前版本号
        PackageManager pm=getPackageManager();
		String version="";
		try {
			version = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(otaInfo!=null){
			otaReady=true;
			if(!TextUtils.isEmpty(ballVersion)){
				checkForUpdate(ballVersion,otaInfo.findPrimaryItems());//检查是否有新版本
			}
		}else {
			otaReady=false;
			updateAvailable=false;
		}
		refreshItems();
	}

	
	/**
	 * findListView must run first, because listView is used here.
	 */
	public void initAdapter() {
        titles = getResources().getStringArray(R.array.setting_about_list_str);
		items=buildItems(titles);
		listAdapter=new AboutListAdapter(items,this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new SettingAboutItemClickListener(this));
	}

	public void findListView() {
		listView = (ListView) findViewById(R.id.setting_list);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about_view);
		hideLogo();
		setTitleText(getString(R.string.Setting_Item_About));
		findListView();
		initAdapter();
		//注册receiver,准备接受latestVersion
		IntentFilter filter=new IntentFilter("com.obdalix,smartball,ACTION_GET_BALL_VERSION");
		registerReceiver(versionReceiver, filter);
		//开线程 获取版本号
		loadVersionAsync();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(versionReceiver);
	}

	
}
