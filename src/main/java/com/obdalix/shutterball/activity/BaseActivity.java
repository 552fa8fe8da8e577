/*
 * Base for the app's activities that share one BallService. onCreate starts and binds the service
 * through a BallServiceConnection, and onDestroy unbinds it. onResume and onPause keep
 * MyApplication.currentActivity pointing at the activity in front. onStart copies the text stored
 * by setTitleText into a view with id titleView, if the layout has one. showProgress manages at
 * most one progress dialog at a time.
 */
package com.obdalix.shutterball.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdalix.shutterball.aplication.MyApplication;
import com.obdalix.shutterball.service.BallService;
import com.radius.smartfind.R;

public class BaseActivity extends Activity{
	public Handler  handler = new Handler();
	String title="";//标题名称
	TextView titleView;
	
	public BallService ballService;
	


	/**
	 * This only stores the text, which reaches the view in onStart, so a call made after onStart
	 * shows nothing until the next onStart.
	 */
	public void setTitleText(String t){
		title=t;
	}
	private ServiceConnection serviceConnection = new BallServiceConnection(this);

	
	protected void onBallDisconnected(){
	}
	
	protected void onBallConnected(){
	}



	
	@Override
	protected void onStart() {

		
		super.onStart();
		// The view is looked up on every start, and a layout without a view of this id just skips
		// the title.
		titleView =(TextView)findViewById(R.id.titleView);
		if (titleView!=null){
			titleView.setText(title);
		}
		
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		Intent intent = new Intent(this, BallService.class);
		// Starting the service as well as binding it means it is not bound only to this binding;
		// the unbind in onDestroy pairs with the bind below.
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
 
	}
	
	public boolean keepsBallAlive() {
		return true;
	}
	
	public boolean hasBallService() {
		return true;
	}
	@Override
	protected void onDestroy() {

		unbindService(serviceConnection);
		
		super.onDestroy();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onPause() {

		// The shared pointer is cleared only if it still names this activity, so another activity
		// stored there is left alone.
		if (MyApplication.currentActivity==this)
			MyApplication.currentActivity = null;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
	
		if (MyApplication.currentActivity!=this)
			MyApplication.currentActivity = this;
		super.onResume();
	}
	
	
	 
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {

		// Any exception is printed and swallowed, such as the one thrown for a receiver that is
		// not registered, so a repeated unregister does not crash.
		try {
			super.unregisterReceiver(receiver);
		} catch (Exception e) {

			e.printStackTrace();
		}
		
	}
	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}
	
	private ProgressDialog progressDialog=null;
	public void backOnClick(View view){
		onBackPressed();
	}	 
	
	/**
	 * Any existing dialog is dismissed and dropped first. With isShow false the call only hides
	 * it; with true it shows a new dialog with this message, no title and no cancel.
	 */
	public void showProgress(String message,boolean isShow){
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog=null;
		
		if(isShow){
			progressDialog=ProgressDialog.show(this, null, message);
			progressDialog.setCancelable(false);
		}
	}	 
	
}
