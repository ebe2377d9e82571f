/*
 * Shows a short toast; like any Toast it needs a thread with a Looper, normally the main thread.
 */
package com.gartania.zk.util.ab.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示文字
 */
public class AbToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
