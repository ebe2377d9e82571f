/*
 * Dialog showing a vertical list of plain text rows, built in code. The Builder creates the dialog
 * up front, and each setTitle or addItem appends a row at once. So rows appear in call order, and
 * create only hands back the same dialog.
 */
package com.gartania.zk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.zk.R;

/**
 * 一列选项的弹框：点一项先关闭再回调
 */
public class CustomDialog extends Dialog {

	private final LinearLayout layout;

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
	}

	private TextView addText(String text) {
		TextView view = new TextView(getContext());
		// 14 dp converted to pixels; at xxhdpi (density 3) this is 42 px.
		int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		// The unit is sp.
		view.setTextSize(16);
		view.setText(text);
		layout.addView(view);
		return view;
	}

	public interface ItemClickListener {
		void onClick();
	}

	public static class Builder {

		private final CustomDialog dialog;

		public Builder(Context context) {
			dialog = new CustomDialog(context);
		}

		public Builder setTitle(String title) {
			// The title row gets the biaotilan colour and no click handler.
			dialog.addText(title).setTextColor(dialog.getContext().getResources().getColor(R.color.biaotilan));
			return this;
		}

		public Builder addItem(String text, final ItemClickListener listener) {
			dialog.addText(text).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// listener must not be null; it runs after the dialog is dismissed.
					listener.onClick();
				}
			});
			return this;
		}

		public CustomDialog create() {
			return dialog;
		}
	}
}
