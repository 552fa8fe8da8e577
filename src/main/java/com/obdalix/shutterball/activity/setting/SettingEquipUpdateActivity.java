/*
 * Device firmware update screen. It takes the OTA list and the ball's current version from its
 * intent and downloads the code and picture packages through FileDownloadService as jobs -3 and
 * -4. It then sends both files to the ball through BleOtaManager. A progress dialog shows the
 * download with stop and background buttons, and is rebuilt for the transfer without them.
 * Listener classes in this package read and write its package-visible fields, and
 * SettingEquipHandler ends the updating state when the transfer reports success or failure.
 */
package com.obdalix.shutterball.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obdalix.shutterball.download.DownloadJob;
import com.obdalix.shutterball.download.OtaFileItem;
import com.obdalix.shutterball.download.OtaFileList;
import com.obdalix.shutterball.util.FileUtils;
import com.obdalix.shutterball.ota.BleOtaManager;
import com.obdalix.shutterball.service.FileDownloadService;
import com.radius.smartfind.R;

import java.io.File;
import java.util.List;

public class SettingEquipUpdateActivity extends SettingBaseActivity
{

	/**
	 * Set from the intent in initViews; SettingEquipUpdateClickListener does nothing while it is
	 * null.
	 */
	OtaFileList otaInfo = null;
	private SettingEquipDownloadReceiver receiver = new SettingEquipDownloadReceiver(this);
	/**
	 * The first and second primary items of otaInfo; when either is missing, initViews finishes
	 * the activity.
	 */
	OtaFileItem codePackage, picturePackage;
	private String currentVersion;
	/**
	 * Null until SettingEquipServiceConnection stores it. startDownload and the two downloaded
	 * checks call it without a null check, so they need the binding to be done.
	 */
	FileDownloadService downloadService;

	//progress dialog
	Dialog updateDialog;
	private LinearLayout progressLayout = null;
	ProgressBar progressBar;
	private LinearLayout buttonsLayout;
	Button leftButton, rightButton;

	private DownloadJob pictureJob, codeJob ;
	/**
	 * True while files are being sent to the ball. It makes hasBallService and keepsBallAlive
	 * return false, and SettingEquipHandler clears it on success or failure.
	 */
	boolean updating = false;

	// views
	private TextView currentVersionView;
	Button updateNowButton;
	private TextView newestVersionView;
	private TextView newVersionInfoView;
	private TextView publishDateView;

	private ServiceConnection downloadConnection = new SettingEquipServiceConnection(this);
	private View.OnClickListener dialogClickListener = new SettingEquipDialogClickListener(this);
	private View.OnClickListener updateClickListener = new SettingEquipUpdateClickListener(this);
	/**
	 * Passed to BleOtaManager together with the files, so transfer status arrives on this handler.
	 */
	private Handler transferHandler = new SettingEquipHandler(this);

	private void initViews(){
		otaInfo = (OtaFileList)getIntent().getSerializableExtra("otaInfo");
		currentVersion = getIntent().getStringExtra("version");

		//find primary items
		if(otaInfo!=null){
			List<OtaFileItem>primaryItems = otaInfo.findPrimaryItems();
			// Fewer than two primary items counts as incomplete, and any items after the second
			// are ignored.
			if(primaryItems!=null && primaryItems.size()>=2){
				codePackage = primaryItems.get(0);
				picturePackage = primaryItems.get(1);
			}
		}

		if(codePackage==null || picturePackage==null){
			Toast.makeText(SettingEquipUpdateActivity.this, "Incomplete OTA-information on upgrading to upgrade", 3000).show();
			// Returning here skips the view lookups below, so after finish the views stay
			// unassigned.
			finish();
			return;
		}


		this.updateNowButton = (Button) findViewById(R.id.btn_update_now);
		updateNowButton.setOnClickListener(updateClickListener);

		this.currentVersionView = (TextView) findViewById(R.id.tv_current_version);
		this.newestVersionView = (TextView) findViewById(R.id.tv_newest_version);
		this.newVersionInfoView = (TextView) findViewById(R.id.tv_new_version_info);
		this.publishDateView = (TextView) findViewById(R.id.tv_publish_date);
	}


	private void updateVersionViews(){
		currentVersionView.setText("Current Version：" + currentVersion);
		if(picturePackage!=null && codePackage!=null){
			newestVersionView.setText("Latest Version：" + this.codePackage.getVersion());
			this.publishDateView.setText("Release Time：" + this.codePackage.getPublishDate());
			newVersionInfoView.setText(codePackage.getVersionDescrib());
		}
	}

	/**
	 * 开始传输更新包
	 */
	final void startTransfer() {
		// Reset first so that a failed readiness check leaves the activity reporting its ball
		// service as usual.
		updating = false;
		if (!BleOtaManager.getInstance().isReady()) {
			Toast.makeText(SettingEquipUpdateActivity.this, "Please connect a ball！！", 3000).show();
		}
		else {

			updating = true;
			// The handler was created on the main thread. Its messages are therefore handled after
			// this method returns, and they find the progress bar of the new dialog built below.
			BleOtaManager.getInstance().sendOtaFiles(codeFilePath(), pictureFilePath(), transferHandler);
			// Any dialog from the download phase is dropped, so the following check always builds
			// a new one with the buttons hidden.
			if (updateDialog != null) {
				if(updateDialog.isShowing()){
					updateDialog.dismiss();
				}

				updateDialog = null;
				progressBar = null;
				leftButton = null;
				rightButton = null;
				buttonsLayout = null;
			}

			if (updateDialog == null) {
				updateDialog = null;
				progressBar = null;
				leftButton = null;
				rightButton = null;

				progressLayout = (LinearLayout) LayoutInflater.from(SettingEquipUpdateActivity.this).inflate(R.layout.layout_loadapk, null);
				progressBar = (ProgressBar) progressLayout.findViewById(R.id.down_pb);
				buttonsLayout = (LinearLayout) progressLayout.findViewById(R.id.ll_stop_buttons);
				leftButton = (Button) progressLayout.findViewById(R.id.btn_left);
				rightButton = (Button) progressLayout.findViewById(R.id.btn_right);

				leftButton.setOnClickListener(dialogClickListener);
				rightButton.setOnClickListener(dialogClickListener);
				buttonsLayout.setVisibility(View.GONE);

				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setView(progressLayout);
				builder.setTitle("Is transmitting upgrade file....");
				builder.setOnKeyListener(new SettingEquipKeyListener(this));
				updateDialog = builder.create();
				updateDialog.setCanceledOnTouchOutside(false);
				// The transfer dialog cannot be closed by touch or Back; only SettingEquipHandler
				// closes it.
				updateDialog.setCancelable(false);
			}

			updateDialog.show();
		}

	}


	/**
	 * 以后台服务的模式开始下载
	 */
	final void startDownload(){

		if(picturePackage!=null && codePackage!=null){
			//progress dialog
			if (updateDialog == null) {
				updateDialog = null;
				progressBar = null;
				leftButton = null;
				rightButton = null;

				progressLayout = (LinearLayout) LayoutInflater.from(SettingEquipUpdateActivity.this).inflate(R.layout.layout_loadapk, null);
				progressBar = (ProgressBar) progressLayout.findViewById(R.id.down_pb);
				buttonsLayout = (LinearLayout) progressLayout.findViewById(R.id.ll_stop_buttons);
				leftButton = (Button) progressLayout.findViewById(R.id.btn_left);
				rightButton = (Button) progressLayout.findViewById(R.id.btn_right);

				leftButton.setOnClickListener(dialogClickListener);
				rightButton.setOnClickListener(dialogClickListener);
				buttonsLayout.setVisibility(View.VISIBLE);
				leftButton.setText("Stop");
				rightButton.setText("Background Updates");

				AlertDialog.Builder buider = new AlertDialog.Builder(this);
				buider.setView(progressLayout);
				buider.setTitle("Is download the update file...");
				buider.setOnKeyListener(new SettingEquipBackKeyListener(this));
				updateDialog = buider.create();

				// Unlike the transfer dialog, this one can be closed by touch or Back, and closing
				// it does not touch the download jobs.
				updateDialog.setCanceledOnTouchOutside(true);
				updateDialog.setCancelable(true);
			}

			updateDialog.show();

			
			//new task 
			codeJob = downloadService.getTaskByKey(-3);
			// A job that exists but is no longer downloading is removed and restarted. A job still
			// downloading is kept, so repeated taps never start a second job for the same key.
			if (codeJob != null && !codeJob.isDownloading()) {
				downloadService.removeTask(codeJob);
				codeJob = null;
			}

			if (codeJob == null) {
				codeJob = new DownloadJob(getApplicationContext());
				codeJob.setName("DOWNLOAD_TAG_DEV_CODE_BIN_UPDATE");
				codeJob.setJobId(-3);
				codeJob.setUrl(codePackage.getUrl());
				codeJob.setFilePath(codeFilePath());
				// The job writes to codeFilePath, the same path startTransfer later sends from.
				downloadService.startJob(-3, codeJob, true);
			}

			pictureJob = downloadService.getTaskByKey(-4);
			if (pictureJob != null && !pictureJob.isDownloading()) {
				downloadService.removeTask(pictureJob);
				pictureJob = null;
			}
			

			if (pictureJob == null) {
				pictureJob = new DownloadJob(getApplicationContext());
				pictureJob.setName("DOWNLOAD_TAG_DEV_PICTURE_BIN_UPDATE");
				pictureJob.setJobId(-4);
				pictureJob.setUrl(picturePackage.getUrl());
				pictureJob.setFilePath(pictureFilePath());
				downloadService.startJob(-4, pictureJob, true);
			}
			// Draws the starting percentage; the bar stays unchanged until both jobs report a
			// non-zero total.
			updateProgress();
		}
	}


	final void updateProgress() {
		// Combines both jobs into one byte percentage. For example, 300 of 1000 code bytes plus
		// 200 of 1000 picture bytes gives 500 of 2000, so the bar shows 25.
		if ((pictureJob != null) && (codeJob != null) && (pictureJob.getTotalBytes() != 0) && (codeJob.getTotalBytes() != 0)) {
			int totalBytes = pictureJob.getTotalBytes() + codeJob.getTotalBytes();
			int downloadedBytes = pictureJob.getDownloadedBytes() + codeJob.getDownloadedBytes();

			int byteProgress = 0;
			if ((totalBytes != 0)) {
				byteProgress = (int) (((float) downloadedBytes / totalBytes) * 100);
			}
			// Clamped to the range 0 to 100, so counts that overshoot their total cannot push the
			// bar out of range.
			if (byteProgress < 0) {
				byteProgress = 0;
			}
			if (byteProgress > 100) {
				byteProgress = 100;
			}
			if (progressBar != null) {
				progressBar.setProgress(byteProgress);
			}

		}
	}


	private String codeFilePath(){
		// Fixed file names under external storage. Downloads write here and the transfer reads
		// from here, so both sides must use these two methods.
		return FileUtils.getExternalStoragePath() + File.separator + "device_OTA_code.bin";
	}

	private String pictureFilePath(){
		return FileUtils.getExternalStoragePath() + File.separator + "device_OTA_picture.bin";
	}
	
	final boolean isPictureDownloaded(){
		// Looks the job up with getTask, unlike startDownload, which uses getTaskByKey. A package
		// counts as downloaded when its job is registered and a file exists at its path, whatever
		// the file's size.
		DownloadJob picturePackageJob = downloadService.getTask(-4);
		if(picturePackageJob!=null){
			if(new File(picturePackageJob.getFilePath()).exists()){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

	final boolean isCodeDownloaded(){
		DownloadJob codePackageJob = downloadService.getTask(-3);
		if(codePackageJob!=null){
			if(new File(codePackageJob.getFilePath()).exists()){
				return true;
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}


	/**
	 * Reports no ball service while a transfer is in progress; keepsBallAlive below follows the
	 * same flag.
	 */
	@Override
	public boolean hasBallService() {
		return !updating;
	}

	@Override
	public boolean keepsBallAlive() {
		return !updating;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equip_update_layout);

		this.setTitleText("Device Update");
		// The service is started as well as bound, so it is not tied only to this binding and can
		// keep running after onDestroy unbinds it.
		Intent intent = new Intent(SettingEquipUpdateActivity.this, FileDownloadService.class);
		startService(intent);
		bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);

		//注册广播接收者
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS");
		filter.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH");
		// Registered before initViews, so when initViews finishes the activity the unregister in
		// onDestroy still has a receiver to remove.
		registerReceiver(receiver, filter);

		initViews();
	}

	
	@Override
	public void onDestroy() {
		unbindService(downloadConnection);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onResume(){
		if(downloadService==null){
			// A spinner covers the screen until SettingEquipServiceConnection stores the service
			// and hides it.
			showProgress(null, true);
		}

		updateVersionViews();

		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
