package com.gartania.zk.util.ab.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片地址与本地图片
 */
public class AbImageUtil {

	/**
	 * 图片服务器
	 */
	public static final String IMG_HOST = "http://img.example/";

	/**
	 * 应用在存储卡上的目录
	 */
	public static final String ZHONG_KAI = Environment.getExternalStorageDirectory() + File.separator + "zhongkai";

	/**
	 * 服务器给出的图片路径转为完整地址，已是完整地址的原样返回
	 */
	public static String getImgUrl(String path) {
		if (AbStrUtil.isEmply(path) || path.startsWith("http://") || path.startsWith("https://")) {
			return path == null ? "" : path;
		}
		return IMG_HOST + (path.startsWith("/") ? path.substring(1) : path);
	}

	/**
	 * 读出图片，边长缩到 1024 以内
	 */
	public static Bitmap revitionUriSize(Uri uri, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 1;
		while (Math.max(options.outWidth, options.outHeight) / scale > 1024) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
