/*
 * Link movement method for the privacy text. It handles down and up itself when the touch lands on
 * a link, clicking only on up and clearing the selection each time. All other touches go to
 * LinkMovementMethod unchanged. One shared instance is created on the first call.
 */
package com.raltazo.iweight.privacy;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击链接时不留下选中的背景色：只在抬起时调用链接的点击事件
 */
public class NoFocusColorLinkMovementMethod extends LinkMovementMethod {

    private static NoFocusColorLinkMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new NoFocusColorLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates. For example, a touch at x 120 with
            // 20 px left padding and no scroll gives 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);
            // A zero-length range picks the spans covering that character offset.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // If the touch hits no link, or the action is neither down nor up, the event goes to
            // the parent.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                // Returning true keeps LinkMovementMethod from handling this touch on a link.
                Selection.removeSelection(buffer);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
