package com.gartania.zk.util.ab.util;

import android.os.Environment;

/**
 * 文件工具
 */
public class AbFileUtil {

	/** 存储卡可读写 */
	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
