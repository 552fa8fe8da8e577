/*
 * Downloads one URL over HTTP GET into a local file on its own thread, reading 1024-byte chunks
 * into a freshly emptied file. The caller sets url and filePath before start(); run() returns at
 * once, with no broadcast, if either is null or empty. Progress goes out as broadcast intents
 * carrying the serialized job, only when a Context was given, and as listener callbacks when a
 * listener is present. setPaused makes the loop poll every 300 ms without reading, and cancel sets
 * a flag checked before every read.
 */
package com.obdalix.shutterball.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadJob extends Thread implements Serializable{
	private String url;
	private String filePath;
	private int jobId;
	/**
	 * Own cancel flag, read by the loop and by isInterrupted; unlike the thread's interrupt status
	 * it is not cleared when the private sleep catches an InterruptedException.
	 */
	private boolean interrupted = false;
	
	private int downloadedBytes = 0;
	private int totalBytes = 0;
	private boolean downloading = false;
	private boolean completed = false;
	private boolean paused = false;
	private int lastPercent = 0;
	
	private DownloadListener listener;
	/**
	 * Transient because the job itself is put into broadcast intents as a Serializable extra; the
	 * listener field is serialized with it, which is why DownloadListener extends Serializable.
	 */
	private transient Context context;
	
	public DownloadJob(){
		this(null);
	}
	
	public DownloadJob(Context mContext){
		this.context = mContext;
	}
	
	private void sleep(int l){
		try{
			Thread.sleep(l);
		}catch(Exception e){}
	}
	
	private void broadcast(String action){
		try{
			if (context != null){
				
				// Progress broadcasts go out only when the whole percent changes: at 25%, a
				// further chunk that still leaves 25% sends nothing, so there is at most about one
				// per percent.
				if (action.equals("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS")){
					int percent = getProgress();
					if (percent == lastPercent){
						return;
					}
					else{
						lastPercent = percent;
					}
				}
				Intent intent = new Intent(action);
				intent.putExtra("EXTRA_DOWNLOADJOB", this);
				context.sendBroadcast(intent);
			}
		}catch(Exception e){}

	}
	
	public void cancel(){
		try{
			interrupt();
		}catch(Exception e){}
	}
	
	
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setPaused(boolean pause){
		this.paused = pause;
	}
	
	/**
	 * Integer percent of downloadedBytes over totalBytes, clamped to 0..100: 512 of 2048 gives 25,
	 * and an unknown length of -1 gives a negative value that clamps to 0.
	 */
	public int getProgress(){
		int ret = 0;
		if(totalBytes != 0)
			ret = (int)((float)downloadedBytes/totalBytes*100);
		ret = ret < 0 ? 0 : ret;
		ret = ret <= 100 ? ret : 100;
		return ret;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUrl() {
		return url;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getJobId() {
		return jobId;
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public boolean isPaused() {
		return paused;
	}
	
	@Override
	public void interrupt(){
		try{
			// The own flag is set before the thread interrupt, so a loop woken by that interrupt
			// already sees the job as cancelled.
			this.interrupted = true;
			super.interrupt();
		}catch(Exception e){}
	}
	
	@Override
	public boolean isInterrupted(){
		return this.interrupted;
	}

	@Override
	public void run(){
		FileOutputStream fos = null;
		byte[] buffer = new byte[1024];
		
		try
		{
			if (filePath == null || filePath.length() == 0)
				return;
			
			if (url == null || url.length() == 0)
				return;
			
			broadcast("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_BEGIN");
			downloading = true;
			
			// 开始下载
				// 创建文件
				File file = new File(filePath);
				
				if (file.exists()) 
					file.delete();
				
				if (!file.exists()) 
					file.createNewFile();			
				
				// 打开链接
				URL urlObj = new URL(url);			
				HttpURLConnection conn = (HttpURLConnection)(urlObj.openConnection());
				conn.setConnectTimeout(6000);
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				totalBytes = conn.getContentLength();
				Log.d("DownloadJob", "downloadJob:" + getName() + " total=" + totalBytes);
				
				InputStream is = conn.getInputStream();
				fos = new FileOutputStream(file);
				int l = 0;
				do{
					// While paused the loop only sleeps and repeats; testing interrupted here lets
					// a cancel end a paused download without another read.
					if (paused && !interrupted){
						Log.d("DownloadJob", "downloadJob:" + getName() + "  isPaused");
						sleep(300);
						continue;
					}
					
					if (interrupted)
						break;
					
					l = is.read(buffer);
					if (l > 0){
						Log.d("DownloadJob", "downloadJob:" + getName() + "  download +=" + l + "bytes");
						downloadedBytes += l;
						fos.write(buffer, 0, l);
						broadcast("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_UPDATE_PROGRESS");
						
						if (listener != null){
							listener.onProgress(this);
						}
					}	
					else{
						break;
					}
				}while(true);
			// A length of -1 is unknown: the stream's end completes the file.
			completed = totalBytes < 0 || totalBytes == downloadedBytes;
		}
		catch(Exception e){
			// Any connect, read or write failure lands here with completed still false, so the
			// error outcome follows unless the job was cancelled.
			e.printStackTrace();
		} 
		finally{
			if (fos != null){
				try{
					fos.close();
				}catch(Exception e){}
			}
		}
		
		// The cancel flag wins over completion: a job cancelled after its last chunk still reports
		// interrupted.
		if (this.interrupted){
			broadcast("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_INTERRUPTED");
			Log.d("DownloadJob", "downloadJob:" + getName() + "  interrupted");
			if (listener != null){
				listener.onInterrupted(this);
			}
		}
		else{
			if (completed){
				broadcast("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_FINISH");
				Log.d("DownloadJob", "downloadJob:" + getName() + "  finish");
				if (listener != null){
					listener.onFinished(this);
				}
			}
			else{
				broadcast("com.obdalix.shutterball.action.ACTION_FILE_DOWNLOAD_ERROR");
				Log.d("DownloadJob", "downloadJob:" + getName() + "  ERROR");
				if (listener != null){
					listener.onError(this);
				}
			}
		}
		
		// Cleared only after the callbacks, so listeners still see isDownloading true while
		// handling the outcome.
		downloading = false;
	}
	
	
	

}
