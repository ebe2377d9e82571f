/*
 * Clears an ImageView's references to its images.
 */
package com.gartania.zk.util;

import android.widget.ImageView;

/**
 * 页面关闭时释放图片
 */
public class ImageReleaseUtil {

	/**
	 * 去掉图片和背景的引用，让图片可以回收（资源里的图片有共用的缓存，不调用 recycle）
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView != null) {
			imageView.setImageDrawable(null);
			// Resource id 0 removes the background.
			imageView.setBackgroundResource(0);
		}
	}
}
