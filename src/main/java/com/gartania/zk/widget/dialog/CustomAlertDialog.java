/*
 * Builds an alert from the custom_alert_dialog layout. The Builder stores texts, an optional
 * custom view and a confirm listener, and create inflates the layout and fills it. Each text view
 * is hidden when its text is empty. So the cancel button only appears after setOperateTwo, and the
 * confirm button shows whichever text setOperateOne or setOperateTwo stored last.
 */
package com.gartania.zk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.util.ab.util.AbStrUtil;

/**
 * 提示框：标题、内容（可带 HTML）或自定义视图，一个按钮或 取消/确认 两个按钮
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;

		private String title, message, operateOne, cancel;

		private View customView;

		private OperateOneListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title, String message) {
			this.title = title;
			this.message = message;
			return this;
		}

		/**
		 * 只有一个按钮
		 */
		public Builder setOperateOne(String text) {
			operateOne = text;
			return this;
		}

		/**
		 * 取消和确认两个按钮，确认时回调 OperateOneListener
		 */
		public Builder setOperateTwo(String cancel, String confirm) {
			this.cancel = cancel;
			operateOne = confirm;
			return this;
		}

		public Builder setOperateOneListener(OperateOneListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setCustomView(View view) {
			customView = view;
			return this;
		}

		public CustomAlertDialog create() {
			// Theme 0 makes Dialog use the context's default dialog theme.
			final CustomAlertDialog dialog = new CustomAlertDialog(context, 0);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
			show(layout, R.id.dialog_title, title);
			// Visibility is decided from the raw string, and then the text is replaced with the
			// HTML-parsed version. A null message becomes "" before parsing.
			show(layout, R.id.dialog_message, message).setText(Html.fromHtml(message == null ? "" : message));
			// The custom view must not already have a parent, or addView throws.
			if (customView != null) {
				((FrameLayout) layout.findViewById(R.id.dialog_custom)).addView(customView);
			}
			show(layout, R.id.operate_cancel, cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			show(layout, R.id.operate_confirm, operateOne).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed first and the listener runs afterwards.
					dialog.dismiss();
					if (listener != null) {
						listener.click();
					}
				}
			});
			// Window features must be requested before setContentView, or Android throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 有文字时显示，没有时隐藏
		 */
		private static TextView show(View layout, int id, String text) {
			TextView view = (TextView) layout.findViewById(id);
			view.setText(text);
			view.setVisibility(AbStrUtil.isEmply(text) ? View.GONE : View.VISIBLE);
			return view;
		}

		public interface OperateOneListener {
			void click();
		}
	}
}
