/*
 * The app-update screen compares the installed version with the OTA info passed in the "otaInfo"
 * extra, and runs the APK download through FileDownloadService. onCreate starts and binds the
 * service and registers a receiver for progress and finish broadcasts. downloadService is not
 * assigned in this class itself, and onResume shows a progress indicator while it is still null.
 * showDownloadProgress builds its dialog once, reuses it afterwards, and starts or reuses the
 * download job keyed by -2. onDestroy unbinds the service and unregisters the receiver.
 */
package com.obdalix.shutterball.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdalix.shutterball.download.DownloadJob;
import com.obdalix.shutterball.download.OtaFileItem;
import com.obdalix.shutterball.download.OtaFileList;
import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.service.FileDownloadService;
import com.radius.smartfind.R;

public class SettingAPPUpdateActivity extends SettingBaseActivity {
	
	
	private TextView currentVersionView;
	private TextView newestVersionView;
	private TextView newVersionInfoView;
	private TextView publishDateView;
	Button updateNowButton;
	OtaFileList otaInfo=null;
	
	private int downloadStatus=-1;
	private SettingAppDownloadReceiver progressReceiver=new SettingAppDownloadReceiver(this);
	
	Dialog downloadDialog;//不使用BaseActivity提供的progressDialog
	private LinearLayout dialogLayout=null;
	ProgressBar progressBar;
	Button stopButton;
	Button backgroundButton;
	FileDownloadService downloadService;
	/**
	 * Requires downloadService to be non-null, and when a new job is created, otaFile must be
	 * non-null so its URL can be read.
	 */
	void showDownloadProgress(OtaFileItem otaFile)//显示进度对话框
	{
		// The layout, buttons and dialog are built only on the first call; later calls just
		// re-show the same dialog.
		if(downloadDialog==null){
			downloadDialog=null;
			progressBar=null;
			stopButton=null;
			backgroundButton=null;
			dialogLayout = (LinearLayout) LayoutInflater.from(this)//加载布局文件并显示
						.inflate(R.layout.layout_loadapk, null);
				
				progressBar = (ProgressBar) dialogLayout//查找下载进度条
						.findViewById(R.id.down_pb);
				
				stopButton = (Button) dialogLayout//查找按钮
						.findViewById(R.id.btn_left);
				backgroundButton = (Button) dialogLayout//查找按钮
						.findViewById(R.id.btn_right);
				//添加按钮监听
				stopButton.setOnClickListener(downloadButtonListener);
				backgroundButton.setOnClickListener(downloadButtonListener);
				
				stopButton.setText("停止更新");
				backgroundButton.setText("后台更新");
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(dialogLayout);
				builder.setTitle("正在下载新版本....");
				// The back key is consumed so back cannot dismiss the dialog, although a touch
				// outside it can.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {//返回键被点击
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK){
							return true;//拦截返回事件
						}
						return false;
					}
				});
				downloadDialog = builder.create();
				downloadDialog.setCanceledOnTouchOutside(true);//点击外部可消失
		}
		downloadDialog.show();
		//启动按钮点击时的任务
		DownloadJob downloadTask = downloadService.getTaskByKey(-2);
		if(downloadTask!=null&&!downloadTask.isDownloading()){
			downloadService.removeTask(downloadTask);
			downloadTask = null;
		}
		if (downloadTask == null) {
			downloadTask = new DownloadJob(getApplicationContext());
			downloadTask.setName("DOWNLOAD_TAG_APK_UPDATE");
			downloadTask.setJobId(-2);
			downloadTask.setUrl(otaFile.getUrl());
			downloadTask.setFilePath(FileUtils.getApkFilePath());
			downloadService.startJob(-2,downloadTask,true);
		}
		// The bar is set straight away from the job's current progress, so a reused job does not
		// show an empty bar.
		progressBar.setProgress(downloadTask.getProgress());
	}
	
	/**
	 * All three handlers are built with this activity so they can reach its fields and the dialog.
	 */
	private View.OnClickListener downloadButtonListener=new SettingAppDialogClickListener(this);
	private View.OnClickListener updateNowListener=new SettingAppUpdateClickListener(this);
	private ServiceConnection downloadConnection=new SettingAppServiceConnection(this);
	private void initViews() {
		// May be null; showVersionInfo checks for that before reading any newer-version fields.
		otaInfo=(OtaFileList)getIntent().getSerializableExtra("otaInfo");
		updateNowButton=(Button)findViewById(R.id.btn_update_now);
		updateNowButton.setOnClickListener(updateNowListener);
		  // 显示版本信息
		currentVersionView = (TextView) findViewById(R.id.tv_current_version);
		newestVersionView = (TextView) findViewById(R.id.tv_newest_version);
		newVersionInfoView = (TextView) findViewById(R.id.tv_new_version_info);
		publishDateView = (TextView) findViewById(R.id.tv_publish_date);
	}
	private void showVersionInfo() {
		String currentVersion="";
			try {
				// If the lookup fails, the stack trace is printed and the current version shows as
				// an empty string.
				currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			String newestVersion = "";

			currentVersionView.setText("Current Version："+currentVersion);
			// If there is no OTA info or no default item, only the current version line is filled.
			if(this.otaInfo!=null
					&&otaInfo.findDefaultItem()!=null) {
				newestVersion =otaInfo.findDefaultItem().getVersion();
				newestVersionView.setText("Latest Version："+newestVersion);
				String publishDate =otaInfo.findDefaultItem().getPublishDate();
				publishDateView.setText("Release Time："+publishDate);
				String describtion = otaInfo.findDefaultItem().getVersionDescrib();
				newVersionInfoView.setText(describtion);
			}
			
		
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update_layout);
		setTitleText("APP Update");

		// The service is started before it is bound, so it keeps running after unbindService in
		// onDestroy, as a started Android service does.
		Intent intent = new Intent(SettingAPPUpdateActivity.this,FileDownloadService.class);
		startService(intent);
		bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS");
		filter.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH");
		registerReceiver(progressReceiver, filter);
		initViews();
	}
	@Override
	public void onDestroy()
	{
		unbindService(downloadConnection);
		unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		// The progress indicator is requested only while the service is not yet bound.
		if(downloadService==null){
			showProgress(null, true);
		}
		// Version text is refreshed on every resume.
		showVersionInfo();//显示版本信息

		super.onResume();
	}
	@Override
	public void onStop()
	{	
		super.onStop();
	}

}
