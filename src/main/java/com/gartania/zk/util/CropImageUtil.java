/*
 * Takes a photo or picks one from the gallery, sends it to the system crop activity for a 1:1, 300
 * by 300 result, and saves that as JPEG. The caller starts with openCameraImage or openLocalImage
 * and passes every onActivityResult to imageUpload, which chains the steps by request code. The
 * camera and crop file URIs live in static fields between these calls, so only one capture can be
 * in progress at a time.
 */
package com.gartania.zk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照或从相册选图，再裁剪成方图；请求码 5001 拍照，5002 相册，5003 裁剪
 */
public class CropImageUtil {

	/** 拍照存放的图片 */
	public static Uri imageUriFromCamera;

	/** 裁剪的结果 */
	public static Uri cropImageUri;

	/**
	 * Files go in the app's external cache directory, which is created if missing.
	 */
	public static File creatFile(Context context, String name) {
		File dir = context.getExternalCacheDir();
		dir.mkdirs();
		return new File(dir, name);
	}

	public static void openCameraImage(Activity activity, String name) {
		imageUriFromCamera = Uri.fromFile(creatFile(activity, "camera_" + name));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, 5001);
	}

	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 5002);
	}

	public static void cropImage(Activity activity, Uri uri, String name) {
		cropImageUri = Uri.fromFile(creatFile(activity, "crop_" + name));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		activity.startActivityForResult(intent, 5003);
	}

	/**
	 * 处理拍照、相册、裁剪的返回：前两者去裁剪，裁剪好的存为 name 交给回调；其他请求不管
	 */
	public static void imageUpload(Activity activity, int requestCode, int resultCode, String name, Intent data,
			CropImageUtilInterface callBack) {
		// Any cancelled or failed step stops the chain here.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 5001) {
			// The camera result carries no data; the photo is at the URI set by openCameraImage.
			cropImage(activity, imageUriFromCamera, name);
		} else if (requestCode == 5002 && data != null && data.getData() != null) {
			cropImage(activity, data.getData(), name);
		} else if (requestCode == 5003) {
			try {
				// Reads the crop output, writes it at JPEG quality 90 under name, and only then
				// hands both file and bitmap to the callback.
				Bitmap bitmap = AbImageUtil.revitionUriSize(cropImageUri, activity);
				File file = creatFile(activity, name);
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				callBack.imageResultCallBack(file, bitmap);
			} catch (IOException e) {
				AbToastUtil.showToast(activity, "图片读取失败");
			}
		}
	}
}
