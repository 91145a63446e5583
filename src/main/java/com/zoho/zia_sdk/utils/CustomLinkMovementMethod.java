/*
 * Movement method that makes clickable spans in a TextView react to taps: touch down selects the
 * span and touch up fires its click. Touches that miss a link clear the selection and go to the
 * platform Touch scroll handling. getInstance returns one shared instance.
 */
package com.zoho.zia_sdk.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily by getInstance and reused for every TextView that uses it.
     */
    private static CustomLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up are handled; move, cancel and other actions return false without any
        // scrolling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates by removing padding and adding
            // scroll: a tap at x 100 with 16 px left padding and 40 px horizontal scroll maps to x
            // 124.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Finds only spans that cover the exact character offset under the finger; when
            // several overlap, only the first is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // On up, the click runs first, then Touch still processes the event, and false
                    // is returned.
                    links[0].onClick(widget);
                    Touch.onTouchEvent(widget, buffer, event);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Down on a link highlights the link text as a selection and returns true, so
                    // the widget keeps the gesture and the up event reaches this method.
                    widget.setFocusable(true);
                    widget.setClickable(true);
                    widget.setLongClickable(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    return true;
                }
                return false;
            } else {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        return false;
    }

    /**
     * Returning false leaves generic motion events to the view.
     */
    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable src, MotionEvent event) {
        return false;
    }

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }
}
