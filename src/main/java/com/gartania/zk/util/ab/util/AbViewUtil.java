/*
 * Small view helpers: converting dp to pixels, opening the dialer with a number, and wrapping text
 * as a SpannableString for display.
 */
package com.gartania.zk.util.ab.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.util.TypedValue;

/**
 * 尺寸换算、拨号与文字显示
 */
public class AbViewUtil {

	public static int dpToPx(Resources res, int dp) {
		// The result is truncated, not rounded: at density 1.5, 15 dp gives 22.5 and returns 22.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_DIAL only fills the number into the dialer; no call is placed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Lets a context that is not an Activity, such as the application context, start the
		// dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 表情文字转为可显示的文字（应用没有表情图，原样保留，链接样式不变）
	 */
	public static SpannableString convertFaceToSpannableString(Context context, CharSequence text) {
		// The text is wrapped unchanged; no face replacement is done here.
		return new SpannableString(text);
	}

	public static SpannableString convertNormalStringToSpannableString(Context context, String text) {
		// Null becomes an empty string before wrapping.
		return convertFaceToSpannableString(context, text == null ? "" : text);
	}
}
