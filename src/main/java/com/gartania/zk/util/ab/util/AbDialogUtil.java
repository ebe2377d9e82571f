package com.gartania.zk.util.ab.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gartania.zk.util.ab.fragment.AbAlertDialogFragment;

/**
 * 进度框、提示框与自定义视图的弹框，同一时间只显示一个
 */
public class AbDialogUtil {

	private static Dialog mDialog;

	/**
	 * 刚显示的框：像对话框碎片一样下一轮消息才成为当前的，同一回调里随后的 removeDialog 只关之前的（如进度框）
	 */
	private static Dialog mShown;

	private static void show(final Dialog dialog) {
		removeDialog(null);
		dismiss(mShown);
		mShown = dialog;
		dialog.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mShown == dialog) {
					mShown = null;
					mDialog = dialog;
				}
			}
		});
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
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
		dismiss(mDialog);
		mDialog = null;
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// 页面已关闭
			}
		}
	}
}
