/*
 * Runs a camera screen that connects its buttons, a preview SurfaceView and a zoom seek bar to a
 * CameraController, and keeps the on-screen controls upright as the device turns. onCreate calls
 * initViews, which looks up the views, starts a worker thread, registers a broadcast receiver,
 * then creates the camera and the orientation listener in that order. A picture request is sent as
 * a message to cameraHandler, while cameraEventHandler is given to the CameraController and also
 * gets a message when the shutter is pressed. Raw orientation degrees are snapped to 0, 90, 180 or
 * 270. Each change turns the icons with rotateView and moves the zoom controls with
 * setZoomLayoutPosition, which depends on the bars' laid-out sizes. Window focus decides whether
 * orientation is tracked, and each time focus returns the flash and zoom state are applied again.
 */
package com.obdalix.shutterball.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obdalix.shutterball.camera.CameraController;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

/**
 * Handles every button click in onClick, and passes this instance to its helper objects (receiver,
 * handlers, listeners, loaders).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Static, so the chosen camera outlives this instance and is shared by every MainActivity in
     * the process. initCamera resets it to false when the device has at most one camera, and
     * canShowZoom treats true as no zoom.
     */
    public static boolean useFrontCamera = false;
    public static boolean is_status_working_setphq = false;

    ImageView historyPreview;

    CameraController camera;

    View backView;

    private Button flashModeButton;
    private SurfaceView surfaceView;
    private Button takePictureButton;
	private SurfaceHolder surfaceHolder;
	private Button backButton;
	private ImageView connectStatusView;
	private Button switchCameraButton;
	private Button showZoomButton;
	private Button zoomUpButton;
	private Button zoomDownButton;
	private Button flashOption1Button;
	private Button flashOption2Button;
	private Button voiceButton;

	private LinearLayout flashDropDown;
	private LinearLayout topBar;
	private RelativeLayout bottomBar;
	private SeekBar zoomBar;
	
	// 闪光模式：0 自动，1 打开，2 关闭
	private int flashMode = 1;
	/**
	 * Tracks whether the flash menu is shown. onClick flips it, and showFlashDropDown stores
	 * whatever value it is given.
	 */
	private boolean flashDropVisible = false;
	protected Bitmap previewBitmap = null;
	/**
	 * Read by MainReceiver to decide whether a ball click takes a picture, and by
	 * onOrientationChanged to ignore rotation while the window has no focus.
	 */
	Boolean hasWindowFocus = false;
	
	/**
	 * The user's choice to show the zoom controls. It only matters when canShowZoom is true, and
	 * it survives orientation changes because every reposition passes it back in.
	 */
	private boolean zoomVisible = false;
	
	/**
	 * Stays null until something assigns it, and sendTakePictureMessage drops the request while it
	 * is null.
	 */
	Handler cameraHandler = null;
	/**
	 * Lets startWorkerThread create the looper thread at most once per instance.
	 */
	Thread workerThread = null;
	
	private MainReceiver receiver;     		//接收广播
	private OrientationEventListener orientationListener;

	private SeekBar.OnSeekBarChangeListener zoomChangeListener = new MainSeekBarListener(this);
	
	private int screenMode = 0;     			// 屏幕模式（角度）：0、90、180、270
	
	/**
	 * Handed to the CameraController in initCamera, and also sent message 136 when the shutter
	 * button is pressed.
	 */
	Handler cameraEventHandler = new MainHandler(this);
	/**
	 * 根据屏幕方向调整zoom控件的位置和显隐
	 * @param orientation
	 * @param isSupported
	 * @param visible
	 */
	private void setZoomLayoutPosition(int orientation, boolean isSupported, boolean visible)
	{
		// Without zoom support the toggle is hidden and the bar and its buttons become INVISIBLE,
		// so none of the geometry below runs.
		if(!isSupported)
		{
			this.showZoomButton.setVisibility(View.GONE);
			this.setZoomLayoutVisible(false);
		}
		else
		{
			this.showZoomButton.setVisibility(View.VISIBLE);
			this.setZoomLayoutVisible(visible);
			
			// 得到顶栏的位置信息       
			int topbarLeft = this.topBar.getLeft();
			int topbarTop = this.topBar.getTop();
			int topbarWidth = this.topBar.getWidth();
			int topbarHeight = this.topBar.getHeight();
			
			// 得到底栏的位置信息
			int bottombarLeft = this.bottomBar.getLeft();
			int bottombarTop = this.bottomBar.getTop();
			int bottombarWidth = this.bottomBar.getWidth();
			int bottombarHeight = this.bottomBar.getHeight();
			
			
			// 得到顶栏底边与底栏顶边的间距
			int margin = bottombarTop - (topbarTop + topbarHeight);
			
			// 得到zoom值
			int progress = this.zoomBar.getProgress();
			
			// Portrait: the bar lies flat just above the bottom bar, sized at 65% of its width
			// minus 9 and centred. With bottombarWidth 720, width = (int)(468.0+0.5) - 9 = 459 and
			// leftMargin = 360 - 229 = 131. topbarTop+topbarHeight+margin equals bottombarTop, so
			// the bar sits 10 px above the bottom bar.
			if(orientation == 0)    // 正常
			{
				RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(this.zoomBar.getLayoutParams());
				zoomLayoutParams.topMargin = (topbarTop+topbarHeight+margin)-this.zoomBar.getHeight() - 10;
				zoomLayoutParams.width = (int)(bottombarWidth * 0.65 + 0.5) - 9;
				zoomLayoutParams.leftMargin = bottombarWidth/2 - zoomLayoutParams.width/2;
				
				this.zoomBar.setLayoutParams(zoomLayoutParams);
				this.zoomBar.setPivotX(zoomLayoutParams.width/2f);
				this.zoomBar.setPivotY(this.zoomBar.getHeight()/2f);
				this.zoomBar.setRotation(orientation);
				
				// 定义向上拉按钮
				RelativeLayout.LayoutParams zoomUpLayoutParams = new RelativeLayout.LayoutParams(this.zoomUpButton.getLayoutParams());
				// Zoom-in goes 3 px right of the bar's high end and zoom-out 3 px left of its low
				// end. Each is centred vertically on the bar, using the height from the copied
				// layout params.
				zoomUpLayoutParams.leftMargin = zoomLayoutParams.leftMargin + zoomLayoutParams.width + 3;
				zoomUpLayoutParams.topMargin =    (   zoomLayoutParams.topMargin    +    zoomLayoutParams.height/2 )     -   this.zoomUpButton.getHeight()/2  ;
				this.zoomUpButton.setLayoutParams(zoomUpLayoutParams);
				
				// 定义向下拉按钮
				RelativeLayout.LayoutParams zoomDownLayoutParams = new RelativeLayout.LayoutParams(this.zoomDownButton.getLayoutParams());
				zoomDownLayoutParams.leftMargin = zoomLayoutParams.leftMargin - 3 - this.zoomDownButton.getWidth();
				zoomDownLayoutParams.topMargin =  (   zoomLayoutParams.topMargin   + zoomLayoutParams.height/2  )      -    this.zoomDownButton.getHeight()/2 ;
				this.zoomDownButton.setLayoutParams(zoomDownLayoutParams);
				
				// 按钮显示/隐藏按钮
				RelativeLayout.LayoutParams showZoomButtonLayoutParams = new RelativeLayout.LayoutParams(this.showZoomButton.getLayoutParams());
				// The show/hide toggle sits 3 px to the right of the zoom-in button.
				showZoomButtonLayoutParams.leftMargin = zoomUpLayoutParams.leftMargin + zoomUpLayoutParams.width + 3;
				showZoomButtonLayoutParams.topMargin =     (      zoomLayoutParams.topMargin    +    zoomLayoutParams.height/2  )    -    this.showZoomButton.getHeight() / 2     ;
				
				this.showZoomButton.setLayoutParams(showZoomButtonLayoutParams);
				
				// Duration 0 snaps these icons to the new angle at once, and rotateView still
				// takes the shortest turn from their current rotation.
				this.rotateView(this.showZoomButton, orientation, 0);
				this.rotateView(this.zoomDownButton, orientation, 0);
				this.rotateView(this.zoomUpButton, orientation, 0);
				
			}
			else if(orientation == 90)
			{
				RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(this.zoomBar.getLayoutParams());
				zoomLayoutParams.topMargin =    topbarTop + topbarHeight + ( margin/2    - this.zoomBar.getHeight() /2   ) ;
				zoomLayoutParams.width=    (int)(margin*0.65+0.5)  -  9  ;
				zoomLayoutParams.leftMargin =   bottombarWidth  - zoomLayoutParams.width/2 - 10 -  this.zoomBar.getHeight() / 2 ;
				zoomLayoutParams.rightMargin = zoomLayoutParams.leftMargin + zoomLayoutParams.width;
				
				this.zoomBar.setLayoutParams(zoomLayoutParams);
				this.zoomBar.setPivotX(zoomLayoutParams.width/2f);
				this.zoomBar.setPivotY(this.zoomBar.getHeight()/2f);
				this.zoomBar.setRotation(270);
				
				// 定义向上拉按钮
				RelativeLayout.LayoutParams zoomUpLayoutParams = new RelativeLayout.LayoutParams(this.zoomUpButton.getLayoutParams());
				// The bar rotates about its centre, so its visual top is topMargin + height/2 -
				// width/2. Zoom-in goes 3 px above that and zoom-out 3 px below the visual bottom.
				// The buttons are turned as well, so their height acts as their on-screen width
				// when centring them on the bar's x.
				zoomUpLayoutParams.leftMargin = zoomLayoutParams.leftMargin +  zoomLayoutParams.width/2 - this.zoomUpButton.getHeight()/2 ;
				zoomUpLayoutParams.topMargin =  zoomLayoutParams.topMargin+ zoomLayoutParams.height/2 - zoomLayoutParams.width/2   - 3 - this.zoomUpButton.getHeight() ;
				this.zoomUpButton.setLayoutParams(zoomUpLayoutParams);
				
				this.zoomBar.setPivotX(zoomLayoutParams.width/2f);
				this.zoomBar.setPivotY(this.zoomBar.getHeight()/2f);
				this.zoomBar.setRotation(270);
				
				
				// 定义向下拉按钮
				RelativeLayout.LayoutParams zoomDownLayoutParams = new RelativeLayout.LayoutParams(this.zoomDownButton.getLayoutParams());
				zoomDownLayoutParams.leftMargin = zoomLayoutParams.leftMargin + zoomLayoutParams.width/2  - this.zoomUpButton.getHeight()/2;
				zoomDownLayoutParams.topMargin =  zoomLayoutParams.topMargin + zoomLayoutParams.height/2 + zoomLayoutParams.width/2 +  3 ;
				this.zoomDownButton.setLayoutParams(zoomDownLayoutParams);
				
				
				// 定义zoom显隐按钮
				RelativeLayout.LayoutParams showZoomButtonLayoutParams = new RelativeLayout.LayoutParams(this.showZoomButton.getLayoutParams());
				// The chained assignment writes into zoom-out the same x it already received two
				// lines up, and gives that x to the toggle, which then sits 3 px below zoom-out.
				showZoomButtonLayoutParams.leftMargin =  zoomDownLayoutParams.leftMargin = zoomLayoutParams.leftMargin +  zoomLayoutParams.width/2  -  this.zoomUpButton.getHeight()/2 ;
				showZoomButtonLayoutParams.topMargin = zoomDownLayoutParams.topMargin + zoomDownLayoutParams.height + 3;
				this.showZoomButton.setLayoutParams(showZoomButtonLayoutParams);
				
				this.rotateView(this.showZoomButton, orientation, 0);
				this.rotateView(this.zoomDownButton, orientation, 0);
				this.rotateView(this.zoomUpButton, orientation, 0);
				
				
			}
			else if(orientation == 180)
			{
				RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(this.zoomBar.getLayoutParams());
				zoomLayoutParams.topMargin = (topbarTop+topbarHeight+margin)-this.zoomBar.getHeight() - 10;
				zoomLayoutParams.width = (int)(bottombarWidth * 0.65 + 0.5) - 9;
				zoomLayoutParams.leftMargin = bottombarWidth/2 - zoomLayoutParams.width/2;
				
				this.zoomBar.setLayoutParams(zoomLayoutParams);
				this.zoomBar.setPivotX(zoomLayoutParams.width/2f);
				this.zoomBar.setPivotY(this.zoomBar.getHeight()/2f);
				this.zoomBar.setRotation(orientation);

				// 定义向上拉按钮
				RelativeLayout.LayoutParams zoomUpLayoutParams = new RelativeLayout.LayoutParams(this.zoomUpButton.getLayoutParams());
				zoomUpLayoutParams.leftMargin = zoomLayoutParams.leftMargin - 3 - this.zoomDownButton.getWidth();
				zoomUpLayoutParams.topMargin =    (   zoomLayoutParams.topMargin    +    zoomLayoutParams.height/2 )     -   this.zoomUpButton.getHeight()/2  ;
				this.zoomUpButton.setLayoutParams(zoomUpLayoutParams);

				// 定义向下拉按钮
				RelativeLayout.LayoutParams zoomDownLayoutParams = new RelativeLayout.LayoutParams(this.zoomDownButton.getLayoutParams());
				zoomDownLayoutParams.leftMargin = zoomLayoutParams.leftMargin + zoomLayoutParams.width + 3;
				zoomDownLayoutParams.topMargin =  (   zoomLayoutParams.topMargin   + zoomLayoutParams.height/2  )      -    this.zoomDownButton.getHeight()/2 ;
				this.zoomDownButton.setLayoutParams(zoomDownLayoutParams);

				// 按钮显示/隐藏按钮
				RelativeLayout.LayoutParams showZoomButtonLayoutParams = new RelativeLayout.LayoutParams(this.showZoomButton.getLayoutParams());
				showZoomButtonLayoutParams.leftMargin = zoomDownLayoutParams.leftMargin + zoomDownLayoutParams.width + 3;
				showZoomButtonLayoutParams.topMargin =     (      zoomLayoutParams.topMargin    +    zoomLayoutParams.height/2  )    -    this.showZoomButton.getHeight() / 2     ;

				this.showZoomButton.setLayoutParams(showZoomButtonLayoutParams);

				this.rotateView(this.showZoomButton, orientation, 0);
				this.rotateView(this.zoomDownButton, orientation, 0);
				this.rotateView(this.zoomUpButton, orientation, 0);
				
			}
			else if(orientation == 270)
			{
				RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(this.zoomBar.getLayoutParams());
				zoomLayoutParams.topMargin =    topbarTop + topbarHeight + ( margin/2    - this.zoomBar.getHeight() /2   ) ;
				zoomLayoutParams.width=    (int)(margin*0.65+0.5)  -  9  ;
				zoomLayoutParams.leftMargin =   bottombarWidth  - zoomLayoutParams.width/2 - 10 -  this.zoomBar.getHeight() / 2 ;
				zoomLayoutParams.rightMargin = zoomLayoutParams.leftMargin + zoomLayoutParams.width;
				
				this.zoomBar.setLayoutParams(zoomLayoutParams);
				this.zoomBar.setPivotX(zoomLayoutParams.width/2f);
				this.zoomBar.setPivotY(this.zoomBar.getHeight()/2f);
				this.zoomBar.setRotation(90);
				
				// 定义向上拉按钮
				RelativeLayout.LayoutParams zoomUpLayoutParams = new RelativeLayout.LayoutParams(this.zoomUpButton.getLayoutParams());
				zoomUpLayoutParams.leftMargin = zoomLayoutParams.leftMargin +  zoomLayoutParams.width/2 - this.zoomUpButton.getHeight()/2 ;
				zoomUpLayoutParams.topMargin =  zoomLayoutParams.topMargin+ zoomLayoutParams.height/2 + zoomLayoutParams.width/2   + 3  ;
				this.zoomUpButton.setLayoutParams(zoomUpLayoutParams);
				
				// 定义向下拉按钮
				RelativeLayout.LayoutParams zoomDownLayoutParams = new RelativeLayout.LayoutParams(this.zoomDownButton.getLayoutParams());
				zoomDownLayoutParams.leftMargin = zoomLayoutParams.leftMargin + zoomLayoutParams.width/2  - this.zoomUpButton.getHeight()/2;
				zoomDownLayoutParams.topMargin =  zoomLayoutParams.topMargin + zoomLayoutParams.height/2 - zoomLayoutParams.width/2 -  3 - this.zoomUpButton.getHeight() ;
				this.zoomDownButton.setLayoutParams(zoomDownLayoutParams);
				
				
				// 定义zoom显隐按钮
				RelativeLayout.LayoutParams showZoomButtonLayoutParams = new RelativeLayout.LayoutParams(this.showZoomButton.getLayoutParams());
				showZoomButtonLayoutParams.leftMargin =  zoomDownLayoutParams.leftMargin = zoomLayoutParams.leftMargin +  zoomLayoutParams.width/2  -  this.zoomUpButton.getHeight()/2 ;
				showZoomButtonLayoutParams.topMargin = zoomUpLayoutParams.topMargin + zoomUpLayoutParams.height + 3;
				this.showZoomButton.setLayoutParams(showZoomButtonLayoutParams);
				
				this.rotateView(this.showZoomButton, orientation, 0);
				this.rotateView(this.zoomDownButton, orientation, 0);
				this.rotateView(this.zoomUpButton, orientation, 0);
				
				
			}
		}
	}

	/**
	 * 变换图标
	 * @param view
	 * @param orientation: 从当前位置开始转动目标位置
	 * @param duration
	 */
	private void rotateView(View view,int orientation,int duration)  
	{  
		// Maps the screen mode to its opposite angle (360 minus it, with 0 staying 0), so the view
		// turns against the device's rotation.
		int desOrientation = 0;
		// 变化角度的目标值
		if(orientation == 0) desOrientation = 0; // 不变
		else if(orientation == 90) desOrientation = 270;
		else if(orientation == 180) desOrientation = 180;
		else if(orientation == 270) desOrientation = 90;

		// 正在变化的角度值
		int currentOrientation = (int)view.getRotation();
		
		// 得到实际需要变化的角度值
		int delta = (desOrientation - currentOrientation)%360;
		if(Math.abs(delta) > 180){
			if(delta > 0){
				delta = -Math.abs(360-Math.abs(delta));
			}else{
				delta = Math.abs(360-Math.abs(delta));
			}
		}
		
		// Callers choose the time: setZoomLayoutPosition passes 0 and onOrientationChanged passes
		// 300 ms.
		final ViewPropertyAnimator viewAnimator = view.animate();
		viewAnimator.rotationBy(delta); 
		viewAnimator.setDuration(duration);
		viewAnimator.start();
	} 
	
	void onOrientationChanged(int orientation)
	{
		Log.d("MainActivity","---orientation----:"+orientation);  
		
		int currentScreenMode = this.orientationToScreenMode(orientation);
		
		// Does nothing unless the snapped mode differs from the last one and the window has focus,
		// so tilts within the same 90° sector have no effect.
		if(currentScreenMode != this.screenMode && this.hasWindowFocus)
		{

			// Stored before the calls below, so setZoomLayoutPosition and later clicks use the new
			// mode.
			this.screenMode = currentScreenMode; // 更新screenMode值
	
			this.rotateView(this.backButton, currentScreenMode, 300); 
			
			this.rotateView(this.flashModeButton, currentScreenMode, 300); 
			
			this.rotateView(this.connectStatusView, currentScreenMode, 300); 
			this.rotateView(this.switchCameraButton, currentScreenMode, 300); 
			
			
			this.rotateView(this.historyPreview, currentScreenMode, 300);
			this.rotateView(this.takePictureButton, currentScreenMode, 300);
	
			this.rotateView(this.flashOption1Button, currentScreenMode, 300);
			this.rotateView(this.flashOption2Button, currentScreenMode, 300);
			
			this.rotateView(this.voiceButton, currentScreenMode, 300);
			
			// 修订zoom controls的位置
			this.setZoomLayoutPosition(this.screenMode, this.canShowZoom(), this.zoomVisible);
		}
	}
	
	private int orientationToScreenMode(int orientation)
	{
		int screenMode = 0;
		
		// Snaps degrees to the nearest quarter turn using 45° sectors with open boundaries.
		// Exactly 45, 135, 225 or 315 match no branch and return 0, as does -1,
		// OrientationEventListener's unknown value. For example, 100 gives 90, 300 gives 270 and
		// 330 gives 0.
		if (((orientation >= 0) && (orientation < 45)) || (orientation > 315))   
		{
			screenMode = 0;
		}
		else if ((orientation > 45) && (orientation < 135))    
		{    	    
			screenMode = 90;
		}
		else if ((orientation > 135) && (orientation < 225))   
		{    	    
			screenMode = 180;    	   
		}
		else if ((orientation > 225) && (orientation < 315))   
		{
			screenMode = 270;
		}
		
		Log.d("MainActivity","---screen_mode:"+screenMode);
		return screenMode;
	}

	private void setZoomLayoutVisible(boolean val)
	{
		// INVISIBLE keeps the views laid out, so the sizes setZoomLayoutPosition reads from them
		// stay available while they are hidden.
		int visibility = (val)?View.VISIBLE: View.INVISIBLE;
		this.zoomBar.setVisibility(visibility);
		this.zoomUpButton.setVisibility(visibility);
		this.zoomDownButton.setVisibility(visibility);
	}
	
	private void showFlashDropDown(boolean visible)
	{
		// The field is written first, so callers that pass its negation (onClick, onTouchEvent)
		// toggle reliably.
		this.flashDropVisible=visible;
		// 获得相关的View的位置信息
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.flashDropDown.getLayoutParams());
		
		// Places the menu just below the top bar, starting half a flash-button width left of that
		// button's left edge. It is repositioned on every call, whether shown or hidden.
		int left = this.topBar.getLeft()+this.flashModeButton.getLeft()-this.flashModeButton.getWidth()/2;
		int top = this.topBar.getTop()+this.topBar.getHeight();
		
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		
		this.flashDropDown.setLayoutParams(layoutParams);

		// 设置相关的View的状态
		if (visible) {
			this.flashDropDown.setVisibility(View.VISIBLE);
			
			// 根据当前的flashMode设置b1/b2按钮的背景及tag
			if (this.flashMode == 1) {
				this.flashOption1Button.setTag(0);
				this.flashOption2Button.setTag(2);
			} else if (this.flashMode == 2) {
				this.flashOption1Button.setTag(1);
				this.flashOption2Button.setTag(0);
			} else if (this.flashMode == 0) {
				this.flashOption1Button.setTag(2);
				this.flashOption2Button.setTag(1);
			}

			this.flashOption1Button.setBackground(getFlashDrawable((Integer) this.flashOption1Button.getTag()));
			this.flashOption2Button.setBackground(getFlashDrawable((Integer) this.flashOption2Button.getTag()));

		} else {
			this.flashDropDown.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps 1, 2 and 0 to the flash-on, flash-off and auto selectors. Any other value yields null,
	 * which setBackground treats as no background.
	 */
	private Drawable getFlashDrawable(int mode) {
		Drawable buttnoIcon = null;
		if (mode == 1) {
			buttnoIcon = getResources().getDrawable(R.drawable.camera_flashon_selector);
		} else if (mode == 2) {
			buttnoIcon = getResources().getDrawable(R.drawable.camera_flashoff_selector);
		} else if (mode == 0) {
			buttnoIcon = getResources().getDrawable(R.drawable.camera_auto_selector);
		}

		return buttnoIcon;
	}

	/**
	 * Runs once from onCreate after setContentView, which every findViewById here needs. The
	 * CameraController only exists after initCamera, so canShowZoom and setFlashMode can only be
	 * called after that point.
	 */
	private void initViews()
	{
		this.backView = findViewById(R.id.back);
		this.backView.setVisibility(View.GONE);
		
		this.backButton = (Button)findViewById(R.id.btn_camera_back);
		this.flashModeButton = (Button)findViewById(R.id.btn_flashmode);
		this.connectStatusView = (ImageView)findViewById(R.id.iv_connect_status);
		this.switchCameraButton = (Button)findViewById(R.id.btn_switch_camera);
		this.showZoomButton = (Button)findViewById(R.id.btn_show_zoom);
		
		this.takePictureButton = (Button)findViewById(R.id.btn_take_picture);
		this.historyPreview = (ImageView)findViewById(R.id.iv_history_preview);

		this.flashDropDown = (LinearLayout)findViewById(R.id.ll_flash_drop_down);
		this.flashDropDown.setVisibility(View.GONE);
		
		// 获得主要的三个layout
		this.topBar = (LinearLayout)findViewById(R.id.ll_top_bar);
		this.flashOption1Button = (Button)findViewById(R.id.btn_flash_drop_01);
		this.flashOption2Button = (Button)findViewById(R.id.btn_flash_drop_02);
		
		this.zoomDownButton = (Button)findViewById(R.id.btn_zoom_dowm);
		this.zoomUpButton = (Button)findViewById(R.id.btn_zoom_up);
		this.bottomBar = (RelativeLayout)findViewById(R.id.rl_bottom_bar);
		this.zoomBar =  (SeekBar)findViewById(R.id.skb_zoom);
		
		this.voiceButton = (Button)findViewById(R.id.btn_camera_voice);
		
		this.backButton.setOnClickListener(this);
		this.flashModeButton.setOnClickListener(this);
		this.switchCameraButton.setOnClickListener(this);
		this.showZoomButton.setOnClickListener(this);
		
		this.takePictureButton.setOnClickListener(this);
		this.historyPreview.setOnClickListener(this);

		this.flashOption1Button.setOnClickListener(this);	
		this.flashOption2Button.setOnClickListener(this);	
		
		this.zoomDownButton.setOnClickListener(this);
		this.zoomUpButton.setOnClickListener(this);
		
		this.voiceButton.setOnClickListener(this);
		
		this.zoomBar.setOnSeekBarChangeListener(this.zoomChangeListener);

		// Started before the receiver and the camera exist. sendTakePictureMessage handles
		// cameraHandler still being null.
		this.startWorkerThread();
		
		// 注册接收广播
		receiver = new MainReceiver(this);
		IntentFilter filter = new IntentFilter();
		// MainReceiver gets two actions: connection-status changes and a single click on the ball.
		filter.addAction("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");	// 连接状态变告
		filter.addAction("com.obdalix.smartball.ACTION_BALL_ONECLICK");	// 球体单击
		// From Android 13 (TIRAMISU) a context-registered receiver takes an export flag, and
		// RECEIVER_NOT_EXPORTED keeps other apps from sending it these actions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			MainActivity.this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			MainActivity.this.registerReceiver(receiver, filter);
		}
		
		
		this.initCamera();
		
		// 注册屏幕方向变换监听
		this.initOrientationListener();
		
		// 初始配置voice图标和状态
		this.updateVoiceButton();
	}
	
	private void initOrientationListener() {
		this.orientationListener = new MainOrientationListener(this, this);
	}

	private void setFlashMode(int mode) 
	{
		// Flash changes are refused while the camera reports taking or previewing. In that case
		// neither flashMode nor the button icon changes, so the UI stays in step with the camera.
		if(this.camera.isTaking() || this.camera.isPreviewing())
		{
			Log.d("MainActivity", "当前正在拍照或摄像，无法设置闪光");
		}
		else
		{
			this.camera.setFlashMode(mode);
			this.flashMode = mode;
			
			this.flashModeButton.setBackground(getFlashDrawable(this.flashMode));
		}

	}
	
	/**
	 * 初始化摄像头
	 */
	private void initCamera()
	{
		this.surfaceView = (SurfaceView)findViewById(R.id.surfaceView1);
        this.surfaceHolder = this.surfaceView.getHolder();
        // The controller is added as the holder's SurfaceHolder.Callback, so it receives the
        // surface's created, changed and destroyed events.
        this.camera = new CameraController(this, this.cameraEventHandler);
        this.surfaceHolder.addCallback(this.camera);
        this.surfaceView.setOnTouchListener(new FocusTouchListener(this));
        
        // With one camera or none, switching is impossible, so the static flag is forced back to
        // the rear camera and the switch button is hidden.
        if(this.camera.getCameraCount() <= 1)
        {
        	this.useFrontCamera = false;
        	this.switchCameraButton.setVisibility(View.GONE);
        }

		if(!this.camera.isFlashSupported())
		{
			this.flashModeButton.setVisibility(View.GONE);
		}
		
		if(this.canShowZoom())
		{
			this.showZoomButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.showZoomButton.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 启动工作线程
	 */
	private void startWorkerThread()
	{
		// Only the first call creates and starts the thread; later calls do nothing.
		if (this.workerThread == null)
		{
			this.workerThread = new Thread(new LooperRunnable(this));
			this.workerThread.start();
		}
	}
	final void refreshConnectStatus()
	{
		// ballService comes from the base class, and while it is null the icon keeps its current
		// state.
		if(ballService!=null)   		
		{			
			this.updateConnectStatus(ballService.isConnected());			
		}		
	}

	/**
	 * 发送拍照消息
	 */
	final void sendTakePictureMessage()
	{
		if (this.cameraHandler != null)
		{
			// Message.obtain takes a pooled message already aimed at cameraHandler, so
			// sendToTarget delivers it there.
			Message message = Message.obtain(cameraHandler);
			message.what = 99;	// 拍照
			message.sendToTarget();
		}
	}

	 /**
	  * 更新连接状态
	  * @param isConnect
	  */
	 private void updateConnectStatus(boolean isConnect)
	 {
		 this.connectStatusView.setBackgroundResource(isConnect?R.drawable.camera_connect_normal:R.drawable.camera_disconnect_normal);
	 }
	 
	 private boolean canShowZoom()
	 {
		 // Always false for the front camera; for the rear camera it returns whatever the
		 // controller reports.
		 return (this.useFrontCamera)?false:this.camera.isZoomSupported();
	 }
	 
	private void updateVoiceButton()
	{
			// Reads the saved preference each time, so the icon follows the value onClick has just
			// stored.
			boolean b_val = AppPrefs.isCameraVoiceOn(this.getApplicationContext());
			this.voiceButton.setBackground(getResources().getDrawable(b_val?R.drawable.camera_voice_on:R.drawable.camera_voice_off));		
	}
	
	// 启动线程
	final void startThumbnailLoader() 
	{
		// Each call starts a new thread, and onWindowFocusChanged calls it on every focus gain.
		new Thread(new ThumbnailLoader(this)).start();
	}
	
	//------基础类重载开始
	@Override
	public boolean hasBallService() {
		// Both overrides answer false to the base class.
		return	false;
	}
	
	@Override
	public boolean keepsBallAlive() {
		return false;
	}		
	
    //连接球体
	@Override
	protected void onBallConnected() {
		super.onBallConnected();
		
		// After the base handling, the status icon is refreshed from ballService.
		this.refreshConnectStatus();
		
	}		
	//连接断开
	@Override
	protected void onBallDisconnected() {
		super.onBallDisconnected();
	}
	//------------基础类重载结束
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		//拍照
		case R.id.btn_take_picture:			
			
			// Message 136 is posted to cameraEventHandler before the take-picture request goes to
			// the worker's handler.
			this.cameraEventHandler.sendEmptyMessage(136);
			
			// 发送拍照消息
			this.sendTakePictureMessage();
			
			break;
			
		case R.id.iv_history_preview:
			this.startActivity(new Intent(this,PhotoDetailActivity.class));
			break;
				
		
		case R.id.btn_camera_back:   // 返回
			
			this.finish();
			break;
			
		case R.id.btn_camera_voice:
			// Flips the stored voice preference, then redraws the icon from it.
			boolean val = AppPrefs.isCameraVoiceOn(this.getApplicationContext());
			AppPrefs.saveCameraVoiceOn(this.getApplicationContext(), !val); // 修改参数
			
			 this.updateVoiceButton();
			break;
		
		case R.id.btn_flashmode:
			this.flashDropVisible = !this.flashDropVisible;
			this.showFlashDropDown(this.flashDropVisible);
			break;
		case R.id.btn_switch_camera:  // 前后摄像头切换
			
			// The flag flips only when there is more than one camera. With one camera the code
			// below still runs and reopens the same camera.
			if(this.camera.getCameraCount() > 1)
			{
				useFrontCamera = !useFrontCamera;
			}

			// The front camera hides both the flash and zoom buttons; the rear camera shows both.
			if(useFrontCamera)
			{
				this.flashModeButton.setVisibility(View.GONE);
				this.showZoomButton.setVisibility(View.GONE);
			}
			else
			{
				this.flashModeButton.setVisibility(View.VISIBLE);
				this.showZoomButton.setVisibility(View.VISIBLE);
			}

			Log.i("MainActivity","switchCamera:"+useFrontCamera );
			// Reopens the camera on the same SurfaceView with the new choice.
			this.camera.openCamera(surfaceView, useFrontCamera);
			
			break;
			
		case  R.id.btn_flash_drop_01:
			// The tag holds the mode that showFlashDropDown assigned, and the menu then closes by
			// flipping the flag back.
			this.setFlashMode((Integer)this.flashOption1Button.getTag());
			this.flashDropVisible = !this.flashDropVisible;
			this.showFlashDropDown(this.flashDropVisible);
			break;
			
		case  R.id.btn_flash_drop_02:
			this.setFlashMode((Integer)this.flashOption2Button.getTag());
			this.flashDropVisible = !this.flashDropVisible;
			this.showFlashDropDown(this.flashDropVisible);
			break;
			
		case R.id.btn_show_zoom:
			// Flips the user's choice and lays out the controls again for the current screen mode.
			this.zoomVisible = !this.zoomVisible;
			this.setZoomLayoutPosition(this.screenMode, this.canShowZoom(), this.zoomVisible);
			
			break;
		
		case R.id.btn_zoom_dowm:
			// The zoom buttons step the bar by 10 within its 0..100 range, and setZoomLevel clamps
			// the result.
			this.setZoomLevel(this.zoomBar.getProgress() - 10);
			break;
			
		case R.id.btn_zoom_up:
			this.setZoomLevel(this.zoomBar.getProgress() + 10);
			break;
		
		}	
	}
	
	/**
	 * 设置放大缩小的级别
	 * @param nextLevel
	 */
	void setZoomLevel(int nextLevel) 
	{
		// Clamped to 0..100: progress 95 plus 10 gives 100, and 5 minus 10 gives 0.
		if (nextLevel < 0)
			nextLevel = 0;
        if (nextLevel > 100)
        	nextLevel = 100;
		
		// While previewing or taking, the camera is left unchanged, but the bar below still moves
		// to the clamped value.
		if(this.camera.isPreviewing() || this.camera.isTaking())
		{
			Log.d("MainActivity", "正在拍照/录像，不允许zoom");
		}
		else
		{
			this.camera.setZoomPercent(nextLevel); 	// 设置百分比
		}
		
		this.zoomBar.setProgress(nextLevel); 		// 设置当前值到zoombar
	}

	
	// 生命周期
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);
		
		// Must follow setContentView, since its lookups need the inflated layout.
		this.initViews();

	}
	
    @Override 
    protected void onDestroy() {
    	Log.d("MainActivity", "onDestroy");
		// An exception from either call is printed and swallowed, so super.onDestroy still runs.
		// If releaseCamera throws, unregisterReceiver is skipped.
		try	   	
    	{   		
    		this.camera.releaseCamera();    		  		
    		unregisterReceiver(receiver);		   		
    	}   	
    	catch(Exception e)   	
    	{       	
    		e.printStackTrace();      	   	
    	}   	
    	super.onDestroy(); 
    	
    }
	@Override 
    protected void  onPause() { 
		Log.d("MainActivity", "onPause");
		
    	super.onPause();
    }

	@Override 
    protected void onRestart() {
    		Log.d("MainActivity", "onRestart");
    		
    	super.onRestart();
    }
    @Override 
    protected void onResume() {
    	Log.d("MainActivity", "onResume");

		// Refreshes the status icon before the base class resumes, so it matches the current
		// connection each time the screen returns.
		this.refreshConnectStatus();

		super.onResume();
    }
    
    @Override
    protected void onStart() {
    	Log.d("MainActivity", "onStart");
    	
    	super.onStart();
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// A tap that no child consumes toggles the flash menu once, when it ends. Returning false
    	// leaves the event unconsumed.
    	if (event.getAction() == MotionEvent.ACTION_UP)
    		this.showFlashDropDown(!this.flashDropVisible);
    	return false;
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Stored first so orientation events see the new value.
		this.hasWindowFocus = hasFocus;
		
		if (hasFocus)
		{
			// On focus gain: restarts the thumbnail loader, resumes orientation events if the
			// sensor can report them, applies the current flash mode to the camera again and lays
			// out the zoom controls once sizes are measured.
			this.startThumbnailLoader();
			
			if (this.orientationListener.canDetectOrientation())
			{
				this.orientationListener.enable();
			}
			
			this.setFlashMode(this.flashMode);
			
			// 修订zoom controls的位置
			this.setZoomLayoutPosition(this.screenMode, this.canShowZoom(), this.zoomVisible);
		}
		else
		{
			 // Losing focus stops orientation events until focus returns.
			 this.orientationListener.disable();
		}
	}
}
