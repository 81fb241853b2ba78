/*
 * Text view for comment lines where only clickable spans consume touches. onTouchEvent clears
 * linkHit, runs the movement method through super, and returns linkHit, so touches off a link fall
 * through to the parent list item. The nested movement method sets the flag when a touch lands on
 * a ClickableSpan. It must be installed with setMovementMethod, or the flag is never set.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论/回复文字：昵称等链接可点击，点在链接以外时不消费触摸事件，由列表条目处理点击。
 */
public class CommentAndReplyTextView extends TextView {

	/**
	 * Package-private so the nested method can set it; it is meaningful only during a single
	 * onTouchEvent call.
	 */
	boolean linkHit;

	public CommentAndReplyTextView(Context context) {
		super(context);
	}

	public CommentAndReplyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		// super's return value is ignored; only the flag decides.
		super.onTouchEvent(event);
		return linkHit;
	}

	/**
	 * 只处理落在链接上的触摸，并告诉 CommentAndReplyTextView 点中了链接。
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		/**
		 * One shared instance, created lazily without synchronization.
		 */
		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Moves the touch into layout coordinates by removing the padding and adding the
				// scroll.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// An empty range at the offset finds spans covering that character; when several
				// overlap, the first returned is used.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						// On down the span is highlighted through the selection; on up it is
						// clicked.
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof CommentAndReplyTextView) {
						((CommentAndReplyTextView) widget).linkHit = true;
					}
					return true;
				}
				// Off a link the highlight is cleared and Touch may still scroll, but false is
				// returned so the touch is not claimed.
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				return false;
			}
			// Other actions, such as move and cancel, go straight to Touch.
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
