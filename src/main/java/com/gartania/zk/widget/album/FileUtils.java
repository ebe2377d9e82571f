/*
 * Holds the folder SDPATH, created when the class first loads, and deleteDir, which removes only
 * the files directly inside that folder.
 */
package com.gartania.zk.widget.album;

import com.gartania.zk.util.ab.util.AbImageUtil;

import java.io.File;

/**
 * 售后图片的临时目录：拍的照片和压缩后要上传的图
 */
public class FileUtils {

	public static String SDPATH = AbImageUtil.ZHONG_KAI + "/formats/";

	static {
		new File(SDPATH).mkdirs();
	}

	/** 清空目录里的文件 */
	public static void deleteDir() {
		File[] files = new File(SDPATH).listFiles();
		// listFiles gives null when the folder is missing or unreadable; then nothing is deleted.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}
}
