/*
 * Builds and lists file paths under the app's SmartBall folders, preferring external storage when
 * it is mounted and otherwise falling back to the app cache directory. listCameraFiles merges the
 * directory listings from both locations through listFilesIn and sorts them in reverse path order
 * with ReverseStringComparator. getCameraDirPath picks the single folder that new photos go to.
 * The remaining helpers append text to a file, delete a file and report the external storage path.
 */
package com.obdalix.shutterball.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

	public static String getApkFilePath() {
		String sdStatus = Environment.getExternalStorageState();
		// Returns null rather than a path when external storage is not mounted, so callers must
		// check the result.
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File sdDir = Environment.getExternalStorageDirectory();
		return sdDir + File.separator + "SmartBall_Slim.apk";
	}
	
	
	/**
	 * 列出拍照目录（外部存储和缓存目录）下的所有文件，按路径逆序排列
	 */
	public static List listCameraFiles(Context context) {
		List list = new ArrayList();
		String filePath = null;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			filePath = sdDir + File.separator + "SmartBall/camera";
		}
		
		String insideFilePath = context.getCacheDir() + File.separator + "SmartBall/camera";
		
		if (filePath != null) {
			List sdFiles = FileUtils.listFilesIn(filePath);
			if (sdFiles != null)
				list.addAll(sdFiles);
		}
		if (insideFilePath != null) {
			List cacheFiles = FileUtils.listFilesIn(insideFilePath);
			if (cacheFiles != null)
				list.addAll(cacheFiles);
		}
		// Compares whole path strings in descending order; for example, .../b.jpg comes before
		// .../a.jpg in the same folder.
		Collections.sort(list, new ReverseStringComparator());

		return list;
	}
	
	/**
	 * 取得 目录下 的 所有文件路径
	 */
	public static List listFilesIn(String filePath) {
		List list = new ArrayList();

		if (filePath == null || filePath.length() == 0)
			return list;

		File file = new File(filePath);
		if (file.exists() && file.isDirectory()) {
			// list() returns null on an I/O error; in that case, and for a missing or
			// non-directory path, the result is an empty list, never null.
			String[] filenames = file.list();
			if (filenames != null) {
				for (int i = 0; i < filenames.length; i++)
					list.add(filePath + File.separator + filenames[i]);
			}
		}

		return list;
	}

	/**
	 * 向文件追加日志
	 */
	public static void appendToFile(String text, String filePath) {
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				f.createNewFile();
			}
			// Append mode keeps the existing content; the text is written as UTF-8, and any
			// failure is only printed.
			FileOutputStream fos = new FileOutputStream(f, true);// 第二个参数是否从文件尾追加内容
			fos.write(text.getBytes("utf-8"));
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件
	 * @param fileFullName 需要删除的文件的路径（文件名+扩展名）
	 */
	public static final void deleteFile(String fileFullName) {
		if (fileFullName == null || fileFullName.length() == 0)
			return;

		File file = new File(fileFullName);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 取得 外部存储目录
	 */
	public static String getExternalStoragePath() {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		return Environment.getExternalStorageDirectory().toString();
	}
	
	/**
	 * 取得拍照文件的 存放目录, 优先存放到外部存储
	 */
	public static String getCameraDirPath(Context context) {
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath()  + File.separator + "SmartBall/camera";
		}
		return context.getCacheDir() + File.separator + "SmartBall/camera";
	}
}
