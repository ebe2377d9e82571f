package com.gartania.zk.util.ab.fragment;

/**
 * 提示框（AbDialogUtil.showAlertDialog）的按钮回调
 */
public class AbAlertDialogFragment {

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
