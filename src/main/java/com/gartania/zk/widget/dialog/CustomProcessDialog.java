/*
 * Static shortcuts that show and remove AbDialogUtil's progress dialog without a background.
 */
package com.gartania.zk.widget.dialog;

import android.content.Context;

import com.gartania.zk.util.ab.util.AbDialogUtil;

/**
 * 无背景的进度框
 */
public class CustomProcessDialog {

	public static void showDialog(Context context, String message) {
		AbDialogUtil.showMyProgressNobgDialog(context, message);
	}

	public static void removeDialog() {
		AbDialogUtil.removeDialog(null);
	}
}
