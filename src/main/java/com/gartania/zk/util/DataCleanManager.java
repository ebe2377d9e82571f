/*
 * Measures and empties cache folders recursively.
 */
package com.gartania.zk.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存文件夹的大小与清除
 */
public class DataCleanManager {

	/**
	 * Sums file lengths in bytes through all subfolders; a plain file or an unreadable folder
	 * gives 0.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			size += files[i].isDirectory() ? getFolderSize(files[i]) : files[i].length();
		}
		return size;
	}

	/**
	 * 如 "0.00B"、"1.50KB"、"2.25MB"
	 */
	public static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Divides by 1024 while possible and stops at GB: 1536 gives 1.5 and "1.50KB", while
		// 3221225472 gives 3.0 and "3.00GB".
		for (; size >= 1024 && i < units.length - 1; i++) {
			size /= 1024;
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}

	/**
	 * 删去文件夹里的全部文件，文件夹留着
	 */
	public static void cleanCustomCache(String filePath) {
		File[] files = new File(filePath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Subfolders are emptied first so that their own delete can succeed.
			if (files[i].isDirectory()) {
				cleanCustomCache(files[i].getPath());
			}
			files[i].delete();
		}
	}
}
