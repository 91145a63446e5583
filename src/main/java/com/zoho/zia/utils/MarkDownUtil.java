/*
 * Turns a lightweight markup string into styled Android text. Escaped newlines become real ones
 * first. Markers are then handled in a fixed order: __underline__, *bold*, _italic_, ~strike~,
 * @[name:id] mentions and [text](url) links. Each pass strips its markers from the builder in
 * place and attaches a span over the text that remains, so later passes only see text that earlier
 * passes have already stripped. Underline runs before italic, so a double-underscore pair is
 * consumed before the single-underscore pattern can split it.
 */
package com.zoho.zia.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkDownUtil {

    public static SpannableStringBuilder formatMarkdown(String text) {

        // Converts each literal two-character backslash-n sequence into a newline character before
        // any pattern is matched.
        String newLineEscappedStr = text.replace("\\n", "\n");

        SpannableStringBuilder spnStr = new SpannableStringBuilder(newLineEscappedStr);

        //Underline
        final Pattern underlinePtrn = Pattern.compile("__(.*?)__");
        Matcher matcher = underlinePtrn.matcher(spnStr);
        while (matcher.find()) {
            String value = matcher.group();
            // The position comes from searching the whole current text for the first occurrence of
            // the matched string, not from matcher.start().
            int start = spnStr.toString().indexOf(value);
            int end = start + value.length();
            value = value.replace("__", "");
            spnStr = spnStr.replace(start, end, value);
            // Each replacement shortens the builder, so the matcher is reset to rescan the edited
            // text from the beginning.
            matcher.reset(spnStr);

            // The span end subtracts the four marker characters: for __ab__ at start 0, end is 6,
            // the text becomes ab, and the span covers 0 to 2.
            spnStr.setSpan(new UnderlineSpan(), start, end - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //Bold
        matcher = Pattern.compile("\\*(.*?)\\*").matcher(spnStr);
        while (matcher.find()) {
            String value = matcher.group();
            int start = spnStr.toString().indexOf(value);
            int end = start + value.length();
            value = value.replace("*", "");
            spnStr = spnStr.replace(start, end, value);
            matcher.reset(spnStr);
            // Single-character markers remove two characters, hence end - 2: for *hi* at start 3,
            // end is 7, and the span covers 3 to 5.
            spnStr.setSpan(new StyleSpan(Typeface.BOLD), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //Underscore
        matcher = Pattern.compile("_(.*?)_").matcher(spnStr);
        while (matcher.find()) {
            String value = matcher.group();
            int start = spnStr.toString().indexOf(value);
            int end = start + value.length();
            value = value.replace("_", "");
            spnStr = spnStr.replace(start, end, value);
            matcher.reset(spnStr);
            spnStr.setSpan(new StyleSpan(Typeface.ITALIC), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //Tilde
        matcher = Pattern.compile("~(.*?)~").matcher(spnStr);
        while (matcher.find()) {
            String value = matcher.group();
            int start = spnStr.toString().indexOf(value);
            int end = start + value.length();
            value = value.replace("~", "");
            spnStr = spnStr.replace(start, end, value);
            matcher.reset(spnStr);
            spnStr.setSpan(new StrikethroughSpan(), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //User mentions of the form @[name:id]
        matcher = Pattern.compile("@\\[[A-Za-z0-9+.\\s]+:[0-9]+]").matcher(spnStr);
        Pattern pattern2 = Pattern.compile("[0-9]+");
        while (matcher.find()) {
            String value = matcher.group();
            int start = spnStr.toString().indexOf(value);
            int end = start + value.length();
            Matcher matcher2 = pattern2.matcher(value);
            if (matcher2.find()) {
                String id = matcher2.group();
                // Keeps only the name: for @[Ann Lee:42], the substring from index 2 up to the
                // last colon is Ann Lee, which replaces the whole mention.
                value = value.substring(2, value.lastIndexOf(':'));
                spnStr = spnStr.replace(start, end, value);
                matcher.reset(spnStr);
            }
        }

        //Formatted Link
        matcher = Pattern.compile("\\[(.*?)]\\((.*?)\\)").matcher(spnStr);
        // Matches an http, https, ftp or file URL inside the bracket-and-paren match; a match
        // without such a URL is left in the text unchanged.
        Pattern pattern1 = Pattern.compile("\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

        while (matcher.find()) {
            String value = matcher.group();
            Matcher matcher1 = pattern1.matcher(value);
            int start = spnStr.toString().indexOf(value);
            int end = start + value.length();
            if (matcher1.find()) {
                String link = matcher1.group();
                String textValue = value.substring(1, value.length() - link.length() - 3);
                spnStr = spnStr.replace(start, end, textValue);
                matcher.reset(spnStr);
                // Shrinks end by the number of removed characters so the URLSpan covers exactly
                // the label: with start 0, end becomes 18 - (18 - 4) = 4.
                end = end - (value.length() - textValue.length());
                spnStr.setSpan(new URLSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spnStr;
    }

    public static SpannableStringBuilder formatMarkdownSafe(String text) {
        // Empty input returns an empty builder without running the pattern passes; null input
        // still throws at isEmpty.
        if (text.isEmpty()) {
            return new SpannableStringBuilder(text);
        } else {
            return formatMarkdown(text);
        }
    }
}
