/*
 * Makes a TextView with clickable spans consume a touch only when the touch lands on a link, so
 * taps elsewhere fall through to the parent, such as a list row. This only works when the nested
 * LocalLinkMovementMethod is installed as the view's movement method. The view's onTouchEvent
 * clears linkHit and lets TextView pass the event to that method. The method sets linkHit when a
 * link is hit, and the view returns that flag.
 */
package com.gartania.zk.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带链接的文字：点到链接才处理，点在别处交给外面的行
 */
public class TextViewFixTouchConsume extends TextView {

	private boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared on every event so a hit from an earlier touch never carries into this one.
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		/**
		 * Created on the first getInstance call and then shared by every view that uses it.
		 */
		private static LocalLinkMovementMethod instance;

		public static LocalLinkMovementMethod getInstance() {
			if (instance == null) {
				instance = new LocalLinkMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				// Moves and other actions keep LinkMovementMethod's own handling.
				return super.onTouchEvent(widget, buffer, event);
			}
			Layout layout = widget.getLayout();
			// Turns the touch point into layout coordinates by removing the padding and adding the
			// scroll. It then takes the character offset nearest to that point; getSpans(off, off)
			// returns the spans covering that offset.
			int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
			int off = layout.getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length == 0) {
				Selection.removeSelection(buffer);
				return false;
			}
			// DOWN only highlights the link's range and the click fires on UP. A press that lifts
			// away from every link instead clears the selection and returns false.
			if (action == MotionEvent.ACTION_UP) {
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
			}
			if (widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).linkHit = true;
			}
			return true;
		}
	}
}
