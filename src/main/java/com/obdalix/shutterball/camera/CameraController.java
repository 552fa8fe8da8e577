/*
 * Wraps the legacy android.hardware.Camera for a preview SurfaceView. The SurfaceHolder callbacks
 * open the camera, attach the preview, and push rotation, JPEG format and the largest picture
 * size. The public methods change zoom and flash, switch between front and back cameras, show a
 * tap-to-focus frame and take pictures. The camera and the parameters cached in cameraParameters
 * are shared state: surfaceChanged must run before setZoomPercent or setFlashMode, which edit that
 * cached object and restart the preview. A capture sets taking and PictureSaveCallback clears it,
 * the focus helpers read focusing, focusAllowed and context, and ClockTicker advances the hours,
 * minutes and seconds fields through handler.
 */
package com.obdalix.shutterball.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdalix.shutterball.activity.MainActivity;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraController implements SurfaceHolder.Callback {

    /**
     * Flash mode codes accepted by setFlashMode; any other value leaves the flash mode unchanged
     * but still writes the parameters back.
     */
    private final int flashAuto = 0;
    private final int flashOn = 1;
    private final int flashOff = 2;
    private boolean ready = true;
    Camera camera;
    Context context;
    /**
     * focusing is true from the start of a focus animation until FocusFrameHider clears it;
     * showFocusAt ignores taps while it is set or while focusAllowed is false.
     */
    boolean focusing;
    boolean focusAllowed = true;
    /**
     * Receives the elapsed-time messages from ClockTicker and the save notifications from
     * PictureSaveCallback; ClockTicker also reposts itself on it.
     */
    Handler handler;
    /**
     * Elapsed recording time, advanced by ClockTicker and rolled over at 60 seconds and 60
     * minutes.
     */
    int hours = 0;
    int minutes = 0;
    int seconds = 0;
    private AudioManager audioManager;
    /**
     * Cached by surfaceCreated and surfaceChanged; setZoomPercent and setFlashMode edit this
     * object and write it back, so it is null until a surface callback has run.
     */
    private Camera.Parameters cameraParameters;
    boolean recording;
    /**
     * Guards against overlapping captures: set by takePicture before calling Camera.takePicture,
     * cleared by PictureSaveCallback or when the call throws.
     */
    private boolean taking = false;
    private boolean previewing = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Shares this controller's recording flag and time fields with ClockTicker.
     */
    private Runnable timerTask = new ClockTicker(this);
    /**
     * Only one MediaPlayer is kept; playShutterSound releases the previous one before creating the
     * next.
     */
    private MediaPlayer shutterPlayer = null;

    public CameraController(Context c, Handler h) {
        context = c;
        handler = h;
    }

    /**
     * Returns true only if opening, writing, flushing and closing all succeed; any exception is
     * printed and yields false.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        boolean succeed = false;
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
            stream.write(bytes);
            stream.flush();
            stream.close();
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succeed;
    }

    /**
     * 设置相机參数的事后，须要又一次starPreview()
     */
    private void setMaxPictureSize(Camera.Parameters p) {
        // Picks the supported size with the largest pixel area, keeping the earlier entry on a tie
        // because the comparison is strict: 4000x3000 (12,000,000) beats 4608x2592 (11,943,936). A
        // null list leaves the picture size alone.
        int maxValue = 0;
        int perfect_w = 0;
        int perfect_h = 0;
        List<Camera.Size> sizes = p.getSupportedPictureSizes();
        if (sizes != null) {
            for (int i = 0; i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                int nextValue = size.width * size.height;
                if (nextValue > maxValue) {
                    maxValue = nextValue;
                    perfect_w = size.width;
                    perfect_h = size.height;
                }
            }
            p.setPictureSize(perfect_w, perfect_h);
        }
    }

    /**
     * @param value 个位数前补0
     */
    public String padTwoDigits(int value) {
        // Pads only single-character strings: 7 becomes "07", 12 stays "12", and -5 is returned
        // unchanged because it already has two characters.
        String result = String.valueOf(value);
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    public void releaseCamera() {
        if (camera != null) {
            // If stopPreview or release throws, the exception is printed and camera keeps its old
            // reference.
            try {
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public void openCamera(SurfaceView surfaceView, boolean front) {
        // Releases any camera this controller still holds so the new Camera.open does not compete
        // with it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        camera = Camera.open(facing);
        Camera.Parameters parameters = camera.getParameters();
        // JPEG rotation follows MainActivity.useFrontCamera, not the front argument: 270 for
        // front, 90 for back.
        parameters.setRotation(MainActivity.useFrontCamera ? 270 : 90);
        camera.setParameters(parameters);
        // Display orientation stays 90 for both facings; only the JPEG rotation differs.
        camera.setDisplayOrientation(90);
        try {
            // Uses the holder stored by surfaceCreated, so the preview only attaches once a
            // surface has been created.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    public void playShutterSound(Context context) {
        // Returns at once when AppPrefs reports the camera sound off; otherwise it replaces the
        // player and sets the music stream volume.
        if (!AppPrefs.isCameraVoiceOn(context)) {
            return;
        }
        try {
            if (shutterPlayer != null) {
                shutterPlayer.stop();
                shutterPlayer.reset();//重置状态  
                shutterPlayer.release();
            }
            shutterPlayer = MediaPlayer.create(context, R.raw.camera_shoot_music);
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            int currMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取媒体音量的最大值
            // Scales the stored percentage to the stream maximum by integer division: a stored 50
            // with a maximum of 15 gives 50*15/100 = 7.
            int volume = AppPrefs.getVolume(this.context) * currMusicVolume / 100;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                    0);
            shutterPlayer.start();
        } catch (Exception e) {
            Log.d("CameraCallback", "play camera sound 异常 : " + e.toString());
            e.printStackTrace();
        }

    }

    public void showFocusAt(final View view, MotionEvent event) {
        // Ignores taps while a focus animation runs or while focusAllowed is false, so frames do
        // not stack.
        if (this.focusing || !this.focusAllowed) {
            return;
        }
        // Requires an open camera; autoFocus starts before the frame is drawn and its result is
        // not used.
        this.camera.autoFocus(new AutoFocusListener(this));
        final RelativeLayout layout = (RelativeLayout) view;
        final ImageView focusFrame = new ImageView(context);
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.lcamera_focus_frame1);
        focusFrame.setImageBitmap(image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(image.getWidth(), image.getHeight());
        // Margins centre the bitmap on the touch point: a 120-pixel-wide frame tapped at x=300
        // gets leftMargin 300-60 = 240, and near an edge the margin can go negative.
        params.leftMargin = ((int) (event.getX() - image.getWidth() / 2));
        params.topMargin = ((int) (event.getY() - image.getHeight() / 2));
        layout.addView(focusFrame, params);
        focusFrame.setVisibility(View.VISIBLE);
        // Shrinks the frame to half size around its own centre over 300 ms; fillAfter keeps it
        // that size until FocusFrameHider clears the animation.
        ScaleAnimation animation =
                new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new FocusAnimationListener(this, focusFrame));
        focusFrame.startAnimation(animation);
        // Set only after the frame is started; FocusFrameHider clears it about 600 ms after the
        // animation ends.
        focusing = true;
    }

    public void setTaking(boolean taking) {
        this.taking = taking;
    }


    public void setZoomPercent(int percent) {

        // Maps the percentage onto 0..maxZoom with rounding and clamps the result: with maxZoom
        // 30, 50 gives (int)(0.5+15) = 15, 33 gives (int)(0.5+9.9) = 10, and -10 gives -2, which
        // is raised to 0.
        int maxZoom = this.cameraParameters.getMaxZoom();
        int zoom = (int) (0.5F + percent / 100.0F * maxZoom);
        if (zoom < 0)
            zoom = 0;
        if (zoom > maxZoom)
            zoom = maxZoom;
        this.cameraParameters.setZoom(zoom);
        this.camera.setParameters(this.cameraParameters);
        this.camera.startPreview();
    }

    public boolean isTaking() {
        return this.taking;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public void takePicture() {
        try {
            // The shutter sound plays before the taking check, so a tap during a capture still
            // plays it.
            playShutterSound(this.context);
            if (isTaking()) {
                Log.d("CameraCallback", "正在拍照，返回");
                return;
            }
            Log.d("CameraCallback", "开始拍照1");
            // With no camera the method returns without setting taking.
            if (this.camera != null) {
                setTaking(true);
                // Only the JPEG callback is supplied; taking stays true until PictureSaveCallback
                // finishes.
                this.camera.takePicture(null, null, new PictureSaveCallback(this));
            }

            return;
        } catch (Exception e) {
            // Resets taking when Camera.takePicture throws, so a later call can try again.
            setTaking(false);
            Log.d("CameraCallback", "takePicture 异常: " + e.toString());
            e.printStackTrace();
        }
    }

    public void setFlashMode(int mode) {
        // Edits the cached parameters, so surfaceChanged must have run first.
        switch (mode) {
            case flashAuto:
                this.cameraParameters.setFlashMode("auto");
                break;
            case flashOn:
                this.cameraParameters.setFlashMode("on");
                break;
            case flashOff:
                this.cameraParameters.setFlashMode("off");
                break;
            default:
                break;
        }
        this.camera.setParameters(this.cameraParameters);
        this.camera.startPreview();
    }

    public boolean isPreviewing() {
        return this.previewing;
    }

    public boolean isZoomSupported() {
        // Reads fresh parameters from the device instead of the cached copy; false when no camera
        // is open.
        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            return parameters.isZoomSupported();
        } else {
            return false;
        }
    }

    public boolean isFlashSupported() {
        // Unlike the other queries, this opens the default camera when none is held.
        if (this.camera == null) {
            this.camera = Camera.open();
        }
        Camera.Parameters p = this.camera.getParameters();
        List<String> flashModes = p.getSupportedFlashModes();
        if (flashModes == null || 0 == flashModes.size()) {
            return false;
        } else {
            // True only when auto, on and off are all listed; a device offering only torch and off
            // reports false.
            boolean flashAutoSupported = flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
            boolean flashOnSupported = flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
            boolean flashOffSupported = flashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
            return (flashAutoSupported && flashOnSupported && flashOffSupported);
        }
    }

    /**
     * 获取摄像头的个数
     *
     * @return 摄像头个数
     */
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Relies on surfaceCreated having assigned camera; the preview starts only after JPEG
        // format and the largest picture size are applied.
        cameraParameters = camera.getParameters();
        isFlashSupported();
        cameraParameters.setPictureFormat(PixelFormat.JPEG);
        setMaxPictureSize(cameraParameters);
        camera.setParameters(cameraParameters);
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored for later use by openCamera.
        this.surfaceHolder = holder;
        try {
            // Opens the default camera only when none is held, keeping one already opened by
            // openCamera or isFlashSupported.
            if (this.camera == null) {
                try {
                    this.camera = Camera.open();
                } catch (RuntimeException e) {
                    // fall back to the last camera when the default one cannot be opened
                    this.camera = Camera.open(Camera.getNumberOfCameras() - 1);
                    System.out.println("open()\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                }
            }
            this.camera.setPreviewDisplay(holder);
            // Display and JPEG rotation are both fixed at 90 here; the preview itself starts in
            // surfaceChanged.
            this.camera.setDisplayOrientation(90);
            this.cameraParameters = this.camera.getParameters();
            cameraParameters.setRotation(90);
            this.camera.setParameters(this.cameraParameters);
        } catch (IOException e) {
            // Only an IOException from setPreviewDisplay is handled; the camera is then released
            // and set back to null.
            if (this.camera != null) {
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
            e.printStackTrace();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the device whenever the surface goes away; surfaceCreated reopens it.
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

}
