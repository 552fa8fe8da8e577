/*
 * Bound service that starts DownloadJob threads, tracks them by job id and shows, retitles and
 * cancels one DownloadNotification per job. It keeps two maps: startJob fills taskByKey, which
 * getTaskByKey, removeTask and cancelAllTasks use. taskMap is filled only by putTask and read by
 * getTask. Download and notification events arrive as broadcasts to DownloadReceiver, which is
 * registered in onCreate. onDestroy unregisters it and then cancels every job and notification.
 */
package com.obdalix.shutterball.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.obdalix.shutterball.download.DownloadJob;
import com.obdalix.shutterball.download.DownloadNotification;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileDownloadService extends Service {
	private Map taskMap = new HashMap();
	private Map taskByKey = new HashMap();
	Map notificationMap = new HashMap();
	Handler handler = new Handler();
	
	private DownloadReceiver downloadReceiver = new DownloadReceiver(this);
	private IBinder binder = new DownloadBinder(this);
	
	public DownloadJob getTask(int jobId){
		return (DownloadJob) taskMap.get(jobId);
	}
	
	public DownloadJob getTaskByKey(Object key){
		return (DownloadJob) taskByKey.get(key);
	}

	/**
	 * Cancels running jobs before removing notifications and clearing taskMap.
	 */
	public void releaseAll() {
		cancelAllTasks();
		clearNotifications();
		clearTasks();
	}
	
	/**
	 * Any job already under jobId is cancelled and its notification removed before the new job
	 * takes that id, so taskByKey holds only the newest job per id. The thread is started only
	 * when it is not already alive.
	 */
	public void startJob(int jobId, DownloadJob job,
			boolean needShowNotification) {
		removeTaskByKey(jobId);

		job.setJobId(jobId);
		taskByKey.put(jobId, job);

		if (job.isAlive() == false) {
			job.start();
		}
		if (needShowNotification)
			startNotification(jobId);
	}

	public void updateNotification(int jobId, String title) {
		DownloadNotification notification = (DownloadNotification) notificationMap.get(jobId);
		if(notification != null) {
			notification.updateTitle(title);
		}
	}
	
	public void putTask(DownloadJob task) {
		taskMap.put(task.getJobId(), task);
	}

	/**
	 * Opens the system package installer for a file Uri; NEW_TASK is needed because startActivity
	 * is called from a service.
	 */
	public void installApk(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri data = Uri.fromFile(file);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	public void clearTasks() {
		taskMap.clear();
	}
	
	public void removeTaskById(int jobId) {
		taskMap.remove(jobId);
	}
	
	/**
	 * A null task is ignored, and any exception from cancelling is logged, not thrown.
	 */
	public void removeTask(DownloadJob task){
		try{
			if(task != null){
				taskByKey.remove(task.getJobId());
				task.cancel();
				removeNotification(task.getJobId());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void removeTaskByKey(Object key) {
		removeTask(getTaskByKey(key));
	}

	/**
	 * Cancels each job in taskByKey and then empties that map; notifications and taskMap are
	 * cleared separately.
	 */
	public void cancelAllTasks() {
		Iterator it = taskByKey.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry) it.next();
			DownloadJob task = (DownloadJob) entry.getValue();
			task.cancel();
		}
		taskByKey.clear();
	}

	/**
	 * Creates the notification only the first time for taskId, titled by getFileName, and calls
	 * show() either way. getFileName needs the job in taskByKey, which startJob ensures by
	 * registering it before this call.
	 */
	public void startNotification(int taskId) {
		DownloadNotification notification = (DownloadNotification) notificationMap.get(taskId);
		if (notification == null) {
			notification = new DownloadNotification(this.getApplicationContext(), this.getFileName(taskId), taskId);
			notificationMap.put(taskId, notification);
		}
		notification.show();
	}

	public void clearNotifications() {
		Iterator it = notificationMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			DownloadNotification notification = (DownloadNotification) entry.getValue();
			notification.cancel();
		}
		notificationMap.clear();
	}

	/**
	 * Takes the text after the last slash of the job's URL, so a/b/c.apk gives c.apk; with no
	 * slash lastIndexOf returns -1 and the whole URL is returned.
	 */
	public String getFileName(int jobId) {
		DownloadJob job = this.getTaskByKey(jobId);
		int start = job.getUrl().lastIndexOf("/");
		String filename = "";
		try {
			filename = job.getUrl().substring(start + 1);
		} catch (Exception e) {
		}
		return filename;
	}

	public void removeNotification(int taskId) {
		DownloadNotification notification = (DownloadNotification) notificationMap.get(taskId);
		if(notification != null) {
			notification.cancel();
			notificationMap.remove(taskId);
		}
	}

	/**
	 * Flips the paused flag and retitles the notification: file name plus the paused label when
	 * paused, the bare file name when resumed.
	 */
	public void togglePause(DownloadJob task) {
		if(task == null)
			return;
		try{
			int taskId = task.getJobId();
			boolean isPause = (task.isPaused() == true ? false : true);
			task.setPaused(isPause);
			String filename = getFileName(taskId);
			String title = isPause ? (filename + "  " + "已暂停") : filename;
			
			updateNotification(task.getJobId(), title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		IntentFilter downloadIntentFilter = new IntentFilter();

		downloadIntentFilter
				.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH");
		downloadIntentFilter
				.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS");
		downloadIntentFilter
				.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_INTERRUPTED");
		downloadIntentFilter
				.addAction("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_ERROR");
		downloadIntentFilter
				.addAction("com.obdalix.shutterball.ACTION_NOTIFICATION_CLICKED");
		downloadIntentFilter
				.addAction("com.obdalix.shutterball.ACTION_NOTIFICATION_MANUAL_DELETEED");

		// On API 33 and above the receiver is registered as not exported, so other apps cannot
		// send these actions to it; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(downloadReceiver, downloadIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(downloadReceiver, downloadIntentFilter);
		}

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Unregistered before teardown so no download broadcast arrives while jobs and
		// notifications are being released.
		unregisterReceiver(downloadReceiver);

		releaseAll();
		
		super.onDestroy();
	}
}
