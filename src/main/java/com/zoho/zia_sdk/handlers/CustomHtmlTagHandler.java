/*
 * Html.TagHandler that styles the strike/s, bold/b, italic/i and code tags passed to it. Each tag
 * takes two calls: the opening call places a zero-length SPAN_MARK_MARK marker at the current end
 * of the output, and the closing call uses getLast to find the latest open marker of that span
 * class, removes it and sets a real span from the marker to the end. Exceptions are caught and
 * printed, so a bad tag does not stop HTML parsing.
 */
package com.zoho.zia_sdk.handlers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.xml.sax.XMLReader;

public class CustomHtmlTagHandler implements Html.TagHandler {

    int textColor;
    TextView textView;

    public CustomHtmlTagHandler(TextView textView, int color) {
        textColor = color;
        this.textView = textView;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        try {
            // Full tag names match in any case, but the short forms match only in lower case, so
            // "S" or "B" are not handled here.
            if (tag.equalsIgnoreCase("strike") || tag.equals("s")) {
                processStrike(opening, output);
            } else if (tag.equalsIgnoreCase("bold") || tag.equals("b")) {
                processBold(opening, output);
            } else if (tag.equalsIgnoreCase("italic") || tag.equals("i")) {
                processItalic(opening, output);
            } else if (tag.equalsIgnoreCase("code")) {//for code
                processCode(opening, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processStrike(boolean opening, Editable output) {
        try {
            int len = output.length();
            if (opening) {
                // A zero-length MARK_MARK span stays at its offset while text is appended, so it
                // records where the tag opened; the flag also marks the span as still open for
                // getLast.
                output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, StrikethroughSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // A tag that encloses no text (where == len) leaves no span. With no open marker,
                // where is -1 and setSpan throws; the exception is caught and the tag is skipped.
                if (where != len) {
                    output.setSpan(new StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processCode(boolean opening, Editable output) {
        try {
            ForegroundColorSpan cs = new ForegroundColorSpan(Color.RED); // Create the span
            int len = output.length();

            if (opening) {
                // Start tag
                output.setSpan(cs, len, len, Spannable.SPAN_MARK_MARK);
            } else {
                // End tag: wrap the code text in quotes
                Object obj = getLast(output, ForegroundColorSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);
                // The code text is wrapped in quotes. Example: code text at 4–9 with len 9; a
                // quote inserted at 4 moves the text to 5–10, so the closing quote goes at len + 1
                // = 10, and len is re-read as 11 so the red span covers both quotes.
                output.insert(where, "\"");
                output.insert(len + 1, "\"");
                len = output.length();

                if (where != len) {
                    output.setSpan(cs, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processBold(boolean opening, Editable output) {
        try {
            int len = output.length();

            if (opening) {
                // Start tag
                output.setSpan(new StyleSpan(Typeface.BOLD), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                // End tag
                Object obj = getLast(output, StyleSpan.class);
                // getLast filters only by StyleSpan, so open bold and italic markers are told
                // apart by order alone; with properly nested tags, the latest open marker belongs
                // to the innermost tag.
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);


                if (where != len) {
                    output.setSpan(new StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processItalic(boolean opening, Editable output) {
        try {
            int len = output.length();

            if (opening) {
                // Start tag
                output.setSpan(new StyleSpan(Typeface.ITALIC), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                // End tag
                Object obj = getLast(output, StyleSpan.class);
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);


                if (where != len) {
                    output.setSpan(new StyleSpan(Typeface.ITALIC), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spans already finished carry SPAN_EXCLUSIVE_EXCLUSIVE and are skipped; null is returned when
     * there are no spans, when none is still open, or on an exception.
     */
    private Object getLast(Editable text, Class kind) {
        try {
            /*
             * Returns the last span of the given kind that is still an open start marker.
             */
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0) {
                return null;
            } else {
                // i counts down from length to 1 and reads objs[i - 1], so the array is checked
                // from its last element to its first.
                for (int i = objs.length; i > 0; i--) {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
