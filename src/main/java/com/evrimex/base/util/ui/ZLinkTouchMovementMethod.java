/*
 * Lets a TextView fire a ClickableSpan only when the finger goes down and comes back up on that
 * same span. The span under the press is the only state kept between events. Touches that start
 * off any span are handled by LinkMovementMethod.
 */
package com.evrimex.base.util.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击文本中的链接：按下和抬起落在同一个 ClickableSpan 上时触发它的 onClick
 */
public final class ZLinkTouchMovementMethod extends LinkMovementMethod {

    private ClickableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(textView, spannable, event);
            // Consuming the down event keeps the rest of the gesture coming to this method.
            if (mPressedSpan != null) {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP && mPressedSpan != null) {
            ClickableSpan pressed = mPressedSpan;
            // Cleared before the check, so the next gesture never sees this press.
            mPressedSpan = null;
            if (findSpan(textView, spannable, event) == pressed) {
                pressed.onClick(textView);
            }
            // An up after a press is always consumed, even off the span, so it never reaches
            // LinkMovementMethod.
            return true;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mPressedSpan = null;
        }
        return super.onTouchEvent(textView, spannable, event);
    }

    private ClickableSpan findSpan(TextView textView, Spannable spannable, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        // Maps view coordinates to layout coordinates by removing padding and adding scroll: a
        // touch at x=50 with 10 px left padding and no scroll is layout x=40.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = spannable.getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap at the offset, the first one getSpans returns is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
