package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's registrar, which can't be had here: the device is not
 * registered for push, so its registration id is empty.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
