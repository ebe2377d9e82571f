/*
 * EditText that watches its own text and shows a clear icon in the right compound-drawable slot
 * while there is text. Tapping that icon empties the field, and the resulting text change hides
 * the icon again.
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右边显示清除按钮的输入框
 */
public class ClearEditText extends EditText implements TextWatcher {

	private final Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Square icon sized to the text size; setCompoundDrawables, unlike the intrinsic-bounds
		// variant, needs these bounds.
		mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		addTextChangedListener(this);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables; only slot 2, the right, changes.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable plus the right padding fill the last getTotalPaddingRight pixels, so
		// a finger lifted there counts as a tap on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// setText fires onTextChanged, which hides the icon again.
			setText("");
		}
		// Normal handling still runs, so focus and cursor behave as usual.
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
