package com.gartania.zk.util.ab.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.gartania.zk.util.ab.fragment.AbAlertDialogFragment;

/**
 * 进度框、提示框与自定义视图的弹框，同一时间只显示一个
 */
public class AbDialogUtil {

	private static Dialog mDialog;

	private static void show(Dialog dialog) {
		removeDialog(null);
		mDialog = dialog;
		dialog.show();
	}

	public static void showMyProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		show(dialog);
	}

	/**
	 * 无背景的进度框
	 */
	public static void showMyProgressNobgDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		show(dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	public static void showDialog(View view) {
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		show(dialog);
	}

	public static void showAlertDialog(Context context, String title, String message,
			final AbAlertDialogFragment.AbDialogOnClickListener listener) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositiveClick();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onNegativeClick();
					}
				}).create());
	}

	public static void removeDialog(Context context) {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (RuntimeException e) {
				// 页面已关闭
			}
			mDialog = null;
		}
	}
}
