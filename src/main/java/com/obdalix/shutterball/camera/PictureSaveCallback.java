/*
 * Receives the JPEG bytes from Camera.takePicture and stores them as a timestamp-named file in the
 * camera directory given by FileUtils. On success it notifies the controller's handler, inserts
 * the image into MediaStore and asks the media scanner to index the file. Afterwards it restarts
 * the preview, which the camera stops after a capture, re-allows focus taps, and clears the
 * controller's taking flag so another capture can start.
 */
package com.obdalix.shutterball.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obdalix.shutterball.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class PictureSaveCallback implements Camera.PictureCallback {

    PictureSaveCallback(CameraController c) {
        owner = c;
    }

    public void onPictureTaken(byte[] data, Camera camera) {
        FileOutputStream outStream = null;
        try {
            Log.d("CameraCallback", "拍照完成，开始写入");
            // Millisecond timestamps keep names apart for captures in different milliseconds; a
            // file with the same name would be overwritten.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            File dir = new File(FileUtils.getCameraDirPath(this.owner.context));
            // The mkdirs result is only logged; if it fails, the write below fails and the else
            // branch runs.
            if (!dir.exists()) {
                Log.d("CameraCallback", "ret=:" + dir.mkdirs());
            }
            String date = dateFormat.format(new Date());
            File file = new File(dir, date + ".jpg");
            boolean result = CameraController.writeBytesToFile(data, file);
            if (result) {
                Log.d("CameraCallback", "写入成功");
                // Message 0 goes out as soon as the file is written, before the gallery insert;
                // message 137 follows the scan broadcast.
                this.owner.handler.sendEmptyMessage(0);
                Log.d("rd65", "ss");
                try {
                    // Copies the file into MediaStore with the timestamp as title; a
                    // FileNotFoundException is printed and the scan broadcast still goes out.
                    MediaStore.Images.Media.insertImage(this.owner.context.getContentResolver(),
                            file.getAbsolutePath(), date, "");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Log.d("rd65", "ss1");
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                this.owner.context.sendBroadcast(intent);
                this.owner.handler.sendEmptyMessage(137);
                Log.d("rd65", "ss2");
            } else {
                Log.d("CameraCallback", "失败");
            }
            // Reached even when the write failed, but skipped if an exception is thrown earlier.
            this.owner.camera.startPreview();
            this.owner.focusAllowed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null)
                try {
                    outStream.close();
                } catch (IOException e) {
                }
        }
        // Runs after the finally block on every path, so taking is cleared even when saving
        // throws.
        this.owner.setTaking(false);
    }

    final CameraController owner;
}
