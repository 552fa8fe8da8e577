/*
 * Shows a ball image whose background steps through six drawables by signal strength. onCreate
 * sets the layout and title, hides the RSSI text and registers a FindReceiver for
 * connection-status and RSSI-read broadcasts. onResume asks the service for an RSSI read and posts
 * rssiPollTask on uiHandler after rssiPollDelay (100 ms). onPause stops the scan and removes both
 * runnables, and onDestroy does the same and also unregisters the receiver. Both keepsBallAlive
 * and hasBallService return false here.
 */
package com.obdalix.shutterball.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.radius.smartfind.R;

public class FindActivity extends BaseActivity {
	


	private TextView rssiView;// 信号强度文本
	ImageView ballView ;

	public boolean scanning = false;
	public boolean active = false;
	public int retryCount = 0;
	

	
	Handler uiHandler = new Handler();
	int rssiPollDelay = 100;
	int rssiReadDelay = 2000;

	private FindReceiver statusReceiver;

	
	Runnable rssiReadTask = new FindReadRunnable(this);
	Runnable rssiPollTask = new FindPollRunnable(this);
	

	final void startRssi(){
		
		// This does nothing while ballService is null or disconnected; onBallConnected calls it
		// again.
		if(ballService!=null &&ballService.isConnected() ){//如果有服务并已经连接上
			ballService.readRssi();
		}
		
	}
	
	final void stopRssi(){//停止扫描
		if(ballService!=null)
			ballService.stopBleScan();
	}
	
	final void startAlarmSignal(){
		if(ballService!=null &&ballService.isConnected() ){
			ballService.startAlarmSignal();
		}
	}
	



	/**
	 * Reset whenever the image is reset to find_ball_0, so the next reading is drawn.
	 */
	static int lastRssi = 0;//记录上一次的Rssi值，只有变化时才会处理
	/**
	 * The absolute value is used, so -60 gives 60, which is over 55 but at most 65 and picks
	 * find_ball_3. Smaller magnitudes pick higher-numbered images, and a repeat of the last value
	 * leaves the image untouched.
	 */
	void updateRssiImage(int rssi) {
		
		int rss = Math.abs(rssi);
		
		if (lastRssi != rss) {
			lastRssi = rss;
			if (rss <= 45)
				ballView
						.setBackgroundResource(R.drawable.find_ball_5);
			else if (rss <= 55)
				ballView
						.setBackgroundResource(R.drawable.find_ball_4);
			else if (rss <= 65)
				ballView
						.setBackgroundResource(R.drawable.find_ball_3);
			else if (rss <= 75)
				ballView
						.setBackgroundResource(R.drawable.find_ball_2);
			else if (rss <= 85)
				ballView
						.setBackgroundResource(R.drawable.find_ball_1);
			else
				ballView
						.setBackgroundResource(R.drawable.find_ball_0);
		}
	}	
	
	@Override
	public boolean hasBallService() {
		return false;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		this.setTitleText(this.getString(R.string.FindTextView));
	   

		rssiView = (TextView) findViewById(R.id.ShowRSSITextView);
		ballView = (ImageView)findViewById(R.id.FindimageView);
		
		rssiView.setVisibility(View.GONE);
		ballView.setBackgroundResource(R.drawable.find_ball_0);
		// lastRssi is static, so a value left by an earlier instance would otherwise skip the
		// first reading that matches it.
		lastRssi = 0;
			
		// 注册广播.........
		statusReceiver = new FindReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		// The receiver gets only these two actions, so the strings must match what the sender
		// broadcasts.
		intentFilter.addAction("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
		intentFilter.addAction("com.obdalix.smartball.ACTION_DID_READ_RSSI");
		
		registerReceiver(statusReceiver, intentFilter);

	}
	
	@Override
	protected void onBallConnected() {
	
		super.onBallConnected();
		this.startRssi();
	}

	@Override
	protected void onBallDisconnected() {
	}
	
	@Override
	public boolean keepsBallAlive() {
		return false;
	}
	


	@Override
	protected void onDestroy() {
		if(ballService!=null)
			ballService.stopBleScan();
		Log.d("FindActivity","onDestroy");
		// Both runnables are removed so that none queued on uiHandler runs after destroy.
		uiHandler.removeCallbacks(rssiReadTask);
		uiHandler.removeCallbacks(rssiPollTask);
		// This goes through BaseActivity's override, which swallows the error if the receiver is
		// already gone.
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}



	@Override
	protected void onPause() {

		stopRssi();
		uiHandler.removeCallbacks(rssiPollTask);
		uiHandler.removeCallbacks(rssiReadTask);
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		startRssi();
		// Removing before posting leaves at most one poll pending, even if onResume runs twice.
		uiHandler.removeCallbacks(rssiPollTask);
		uiHandler.postDelayed(rssiPollTask, rssiPollDelay);

		super.onResume();
	}


}
