/*
 * Static state shared by activities for the whole process. drr holds chosen file paths, and bmp
 * holds the decoded bitmaps at the same indexes for the first max entries of drr. load decodes one
 * file through AbImageUtil and turns an IOException into null.
 */
package com.gartania.zk.widget.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.gartania.zk.util.ab.util.AbImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 要上传的图片：drr 是选中的文件，bmp 是读出的图，max 是 drr 里已读进 bmp 的张数
 */
public class Bimp {

	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> drr = new ArrayList<String>();

	/** 读出一个图片文件（缩小过），读不出为 null */
	public static Bitmap load(Context context, String path) {
		try {
			return AbImageUtil.revitionUriSize(Uri.fromFile(new File(path)), context);
		} catch (IOException e) {
			return null;
		}
	}
}
