/*
 * Callback that receives the saved JPEG file and its bitmap after cropping.
 */
package com.gartania.zk.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 裁剪好的图片：保存的文件和图片
 */
public interface CropImageUtilInterface {

	void imageResultCallBack(File file, Bitmap bitmap);
}
