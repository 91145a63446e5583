/*
 * Link handling for TextView touches: a tapped ClickableSpan is highlighted on press and clicked
 * on release, and presses or releases away from links go to the platform's Touch handling.
 * getInstance lazily builds one shared instance and keeps it in the public static field.
 */
package com.zoho.zia.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zoho.zia.InternalAccess;

/**
 * This class is used for customizing the default {@link android.text.method.LinkMovementMethod}
 */
public final class CustomLinkMovementMethod extends LinkMovementMethod {

    public static CustomLinkMovementMethod instance;

    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates by removing padding and adding
            // scroll. A touch at x=120 with left padding 20 and scrollX 30 maps to x=130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans covering that exact character offset count; when several overlap, the
            // first one returned is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    int defaultValue = InternalAccess.DEFAULT_VALUE;
                    links[0].onClick(widget);
                    // After the click, Touch still receives the release, and false reports the
                    // event as not consumed.
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // On press the widget is made focusable and clickable, and the link's text is
                    // selected as a visual highlight. Returning true marks the press as handled.
                    widget.setFocusable(true);
                    widget.setClickable(true);
                    widget.setLongClickable(true);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                return true;

            } else {
                // A touch away from any link clears a highlight left by an earlier press.
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        return false;
    }

    @Override
    public final boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        // Generic motion events, such as mouse scrolling, are never handled here.
        return false;
    }
}
