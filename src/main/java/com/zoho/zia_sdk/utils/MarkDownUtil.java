/*
 * Turns triple-character markers into HTML-style tags in four passes over one builder, in this
 * order: *** becomes b, %%% becomes i, ~~~ becomes strike and ___ becomes u. Each pass scans left
 * to right. It records where the content after an opening marker starts. At the next marker of the
 * same kind, it swaps the whole marker-to-marker span for the tagged content. The stack and the
 * flag are instance fields shared by all passes, so each pass resets them before the next begins.
 * findMatch runs the passes on a new builder made from the input Spannable.
 */
package com.zoho.zia_sdk.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.Stack;

@SuppressWarnings("unused")
public class MarkDownUtil {
    /**
     * Holds the index just past an opening marker. Pushes happen only while no marker is open, so
     * it never holds more than one entry.
     */
    Stack<Integer> markDownStack = new Stack<>();
    boolean isMarkDownStarted = false;
    int markDownStartIndex = 0;


    public MarkDownUtil() {

    }

    @SuppressWarnings("unchecked")
    public SpannableStringBuilder findMatch(Spannable spannable) {
        SpannableStringBuilder builder = processMarkDownAlgorithm(new SpannableStringBuilder(spannable));
        return builder;
    }

    public SpannableStringBuilder processMarkDownAlgorithm(SpannableStringBuilder builder) {
        int i = 0;
        while (i < builder.length()) {
            // The i + 2 bound covers the other two checks and keeps charAt in range near the end
            // of the text.
            if (i < builder.length() && i + 1 < builder.length() && i + 2 < builder.length() && builder.charAt(i) == '*' && builder.charAt(i + 1) == '*' && builder.charAt(i + 2) == '*') {
                if (isMarkDownStarted) {
                    if (!markDownStack.empty()) {
                        markDownStartIndex = markDownStack.pop();
                        CharSequence prevText = builder.subSequence(markDownStartIndex, i);
                        String replacedText = "<b>" + prevText.toString() + "</b>";
                        // Trace for "a***b***c": the opener at 1 pushes 4. The closer at 5 takes
                        // content "b", and [1,8) is replaced, giving "a<b>b</b>c". The scan then
                        // resumes at i = 2, inside the new tag. For "******" the content is empty,
                        // and the result is "<b></b>".
                        builder.replace(markDownStartIndex - 3, i + 3, replacedText);
                        i = i - 3;
                        isMarkDownStarted = false;
                    }
                    continue;
                } else {
                    // An opener with no matching closer stays in the text as literal asterisks.
                    markDownStack.push(i + 3);
                    isMarkDownStarted = true;
                    // Skipping the marker's three characters stops "****" from being read as both
                    // an opener and an overlapping closer.
                    i = i + 3;
                    continue;
                }

            }
            i++;
        }
        // Without this reset, an unmatched bold opener would leave the flag set. The first %%% in
        // the next pass would then pop a bold position and wrap the wrong span.
        markDownStack.clear();
        isMarkDownStarted = false;
        // this condition is for Italic markDown text (Ex: %%%1%%%)

        i = 0;
        // Same open/close pairing as the bold pass, using %%%. It runs on text that already has
        // its b tags in place.
        while (i < builder.length()) {
            if (i < builder.length() && i + 1 < builder.length() && i + 2 < builder.length() && builder.charAt(i) == '%' && builder.charAt(i + 1) == '%' && builder.charAt(i + 2) == '%') {
                if (isMarkDownStarted) {
                    if (!markDownStack.empty()) {
                        markDownStartIndex = markDownStack.pop();
                        CharSequence prevText = builder.subSequence(markDownStartIndex, i);
                        String replacedText = "<i>" + prevText.toString() + "</i>";
                        builder.replace(markDownStartIndex - 3, i + 3, replacedText);
                        i = i - 3;
                        isMarkDownStarted = false;
                    }
                    continue;
                } else {
                    markDownStack.push(i + 3);
                    isMarkDownStarted = true;
                    i = i + 3;
                    continue;
                }

            }
            i++;
        }
        markDownStack.clear();
        isMarkDownStarted = false;
        i = 0;
        // Same pairing using ~~~ and the strike tag.
        while (i < builder.length()) {
            if (i < builder.length() && i + 1 < builder.length() && i + 2 < builder.length() && builder.charAt(i) == '~' && builder.charAt(i + 1) == '~' && builder.charAt(i + 2) == '~') {
                if (isMarkDownStarted) {
                    if (!markDownStack.empty()) {
                        markDownStartIndex = markDownStack.pop();
                        CharSequence prevText = builder.subSequence(markDownStartIndex, i);
                        String replacedText = "<strike>" + prevText.toString() + "</strike>";
                        builder.replace(markDownStartIndex - 3, i + 3, replacedText);
                        i = i - 3;
                        isMarkDownStarted = false;
                    }
                    continue;
                } else {
                    markDownStack.push(i + 3);
                    isMarkDownStarted = true;
                    i = i + 3;
                    continue;
                }

            }
            i++;
        }
        markDownStack.clear();
        isMarkDownStarted = false;
        i = 0;
        // Same pairing using ___ and the u tag.
        while (i < builder.length()) {
            if (i < builder.length() && i + 1 < builder.length() && i + 2 < builder.length() && builder.charAt(i) == '_' && builder.charAt(i + 1) == '_' && builder.charAt(i + 2) == '_') {
                if (isMarkDownStarted) {
                    if (!markDownStack.empty()) {
                        markDownStartIndex = markDownStack.pop();

                        CharSequence prevText = builder.subSequence(markDownStartIndex, i);
                        String replacedText = "<u>" + prevText.toString() + "</u>";
                        builder.replace(markDownStartIndex - 3, i + 3, replacedText);
                        i = i - 3;
                        isMarkDownStarted = false;
                    }
                    continue;
                } else {
                    markDownStack.push(i + 3);
                    isMarkDownStarted = true;
                    i = i + 3;
                    continue;
                }

            }
            i++;
        }
        markDownStack.clear();
        isMarkDownStarted = false;
        // The builder passed in is changed in place and returned. Through findMatch, this is the
        // new builder, not the caller's Spannable.
        return builder;
    }


}
