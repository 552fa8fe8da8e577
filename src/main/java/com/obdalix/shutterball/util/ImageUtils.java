/*
 * Loads a downscaled, upright thumbnail of an image file. decodeThumbnail reads the image bounds
 * first and decodes with a subsample factor. It then turns the result by the EXIF rotation from
 * readRotationDegrees through rotateBitmap and crops it to the target size with ThumbnailUtils,
 * recycling intermediates once they are no longer needed.
 */
package com.obdalix.shutterball.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.IOException;

public class ImageUtils {
    public static int readRotationDegrees(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null) {
            return 0;
        }
        // Only the 90, 180 and 270 orientations map to an angle; a missing tag reads as -1, and
        // every other orientation, flips included, gives 0.
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, -1);
        int degree = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degree = 90;
        } else {
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degree = 270;
                }
            }
        }
        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bit, int angle) {
        try {
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(angle);
            // On failure the input bitmap is returned unchanged, so the result does not show
            // whether the rotation happened.
            bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
                    bit.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bit;
    }

    //ThumbnailUtils.extractThumbnail(source, width, height, options)
    // 参数1 source为原始bitmap，参数2 width为目标宽，参数3 height为目标高
    // 参数4 补充参数，如果为OPTIONS_RECYCLE_INPUT那么source就会被自动回收了，如第二次加载图片resolver发现资源已被回收会报错
    @SuppressLint("NewApi") public static Bitmap decodeThumbnail(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            int w = opts.outWidth;
            int h = opts.outHeight;
            int size = 1;
            // The factor is the smaller of the width and height ratios, raised to at least 4: a
            // 4000x3000 image for a 200x200 thumbnail gives min(20, 15) = 15, while 600x400 gives
            // min(3, 2) = 2, which becomes 4.
            int sw = w / width;
            int sh = h / height;

            if (sw < sh) {
                size = sw;
            } else {
                size = sh;
            }

            if (size <= 0) {
                size = 1;
            }

            if (size < 4) {
                size = 4;
            }
            opts.inSampleSize = size;
            // decodeFile returns null for an unreadable file; the next call then throws, and the
            // method returns null.
            Bitmap decoded = BitmapFactory.decodeFile(path, opts);
            long bytes = decoded.getByteCount();

            //修正旋转角度
            int degree = readRotationDegrees(path);
            Bitmap rotated = rotateBitmap(decoded, degree);
            // 未旋转时 rotated 与 decoded 是同一个对象，不能回收
            if (rotated != decoded && !decoded.isRecycled()) {
                decoded.recycle();
                System.gc();
            }
            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle rotated itself, which is why the
            // isRecycled check below guards the second recycle.
            bitmap = ThumbnailUtils.extractThumbnail(rotated, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            bytes = bitmap.getByteCount();
            if (!rotated.isRecycled()) {
                rotated.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
