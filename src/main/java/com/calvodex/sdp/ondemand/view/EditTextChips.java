/*
 * Turns typed text into chip images. The TextWatcher calls setChips when a comma, space or newline
 * is typed. setChips rebuilds the whole text as a SpannableStringBuilder, covering each token with
 * an ImageSpan of an inflated chip view and with a ClickableSpan that deletes that chip. In email
 * mode, each token is checked with SDPUtil.isValidEmail and stored in sanitizedEmailChips. That
 * map picks the chip colour, and getValidEmails reads from it after rebuilding it from the current
 * text.
 */
package com.calvodex.sdp.ondemand.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditTextChips extends AppCompatEditText {

    public static final String WHITE_SPACE_SPLITTER = " ";
    private static final String NEW_LINE_SPLITTER = "\n";
    private static final String COMMA_SPLITTER = ",";
    private static final String FONT_NAME = "fonts/Roboto-Medium.ttf";
    private static final char WHITE_SPACE_SEPARATOR = ' ';
    private static final char COMMA_SEPARATOR = ',';
    private static final char NEW_LINE_SEPARATOR = '\n';
    /**
     * Read only by the two-argument constructor, from the first EditTextChips attribute; the other
     * constructors leave it false.
     */
    private boolean email;
    /**
     * Maps each chip's text to whether it passed the email check; equal chips share one entry.
     */
    private Map<String, Boolean> sanitizedEmailChips = new HashMap<>();

    SDPUtil sdpUtil = SDPUtil.INSTANCE;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence seq, int start, int before, int count) {
            // A count of 1 or more means characters were inserted. Only the first inserted
            // character, at start, is tested, so pasting "a,b" does nothing but pasting ",b"
            // builds chips.
            if (count >= 1) {
                String separator = null;
                if (seq.charAt(start) == COMMA_SEPARATOR || seq.charAt(start) == WHITE_SPACE_SEPARATOR || seq.charAt(start) == NEW_LINE_SEPARATOR) {
                    // The enclosing test ensures one of the three cases always matches.
                    switch (seq.charAt(start)) {
                        case COMMA_SEPARATOR:
                            separator = COMMA_SPLITTER;
                            break;
                        case WHITE_SPACE_SEPARATOR:
                            separator = WHITE_SPACE_SPLITTER;
                            break;
                        case NEW_LINE_SEPARATOR:
                            separator = NEW_LINE_SPLITTER;
                            break;
                        default:
                            separator = COMMA_SPLITTER;
                    }
                    setChips(separator);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public EditTextChips(Context context) {
        super(context);
        init(context);
    }

    public EditTextChips(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.EditTextChips);
        email = ar.getBoolean(0, false);
        ar.recycle();
        setTypeface(SDPUtil.INSTANCE.getTypeFace(FONT_NAME));
    }

    public EditTextChips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        addTextChangedListener(textWatcher);
    }

    public void setChips(String separator) {
        // Does nothing unless the text contains the separator that was just typed.
        if (getText().toString().contains(separator)) {
            SpannableStringBuilder s;
            // A leading separator is removed once, with the regex " |,|\n" matching any one of the
            // three, so ",a b" becomes "a b". Otherwise every comma becomes a space, so "a,b"
            // becomes "a b".
            if (getText().toString().startsWith(COMMA_SPLITTER) || getText().toString().startsWith(WHITE_SPACE_SPLITTER) || getText().toString().startsWith(NEW_LINE_SPLITTER)) {
                s = new SpannableStringBuilder(getText().toString().replaceFirst(WHITE_SPACE_SPLITTER + "|" + COMMA_SPLITTER + "|" + NEW_LINE_SPLITTER, ""));
            } else {
                s = new SpannableStringBuilder(getText().toString().replace(COMMA_SPLITTER, WHITE_SPACE_SPLITTER));
            }
            // Chips come from s, so the span offsets assume each chip sits one separator after
            // the previous one, as in "a b c".
            String[] chips = s.toString().trim().split(COMMA_SPLITTER + "|" + WHITE_SPACE_SPLITTER + "|" + NEW_LINE_SPLITTER);
            if (email) {
                makeSanitizedEmails(chips);
            }
            int start = 0;
            for (final String chip : chips) {
                Context context = getContext();
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                AppCompatTextView view = (AppCompatTextView) layoutInflater.inflate(R.layout.edit_text_chip_view, null);
                view.setText(chip);
                if (email) {
                    // The entry exists because makeSanitizedEmails was just run on these same
                    // chips.
                    if (sanitizedEmailChips.get(chip)) {
                        view.getBackground().setColorFilter(sdpUtil.getThemeAccentColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        view.getBackground().setColorFilter(getResources().getColor(R.color.red_error), PorterDuff.Mode.SRC_IN);
                        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }
                // UNSPECIFIED lets the chip take its content size. The layout call then gives it a
                // non-zero width and height for the bitmap.
                int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                c.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(c);
                view.setDrawingCacheEnabled(true);
                Bitmap cacheBmp = view.getDrawingCache();
                // A mutable copy is taken so the image outlives destroyDrawingCache on the next
                // line.
                Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
                view.destroyDrawingCache();
                BitmapDrawable bd = new BitmapDrawable(viewBmp);
                // Without bounds, the ImageSpan would draw the drawable with zero size. Intrinsic
                // bounds make the span as wide and tall as the chip.
                bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
                // The image replaces the chip's characters on screen. EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either edge out of the span.
                s.setSpan(new ImageSpan(bd), start, start + chip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int finalStart = start;
                final int finalEnd = start + chip.length();
                final SpannableStringBuilder chipsBuilder = s;
                // Clicks reach this span only because LinkMovementMethod is installed below.
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Deletes the chip's characters from the builder it was drawn in. In "ab
                        // cd", clicking cd removes 3 to 5 and leaves "ab ".
                        chipsBuilder.delete(finalStart, finalEnd);
                        setText(chipsBuilder, BufferType.SPANNABLE);
                        setSelection(getText().length());

                        //deleting one separator
                        setChips(WHITE_SPACE_SPLITTER);
                    }
                }, start, start + chip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = start + chip.length();
                // With chips "ab" and "cd", start goes 0, then 2, then 3, so cd spans 3 to 5.
                start++; //To deal with separator
            }
            setText(s, BufferType.SPANNABLE);
            setMovementMethod(LinkMovementMethod.getInstance());
            setSelection(getText().length());
        }
    }

    /**
     * Splits the current text the same way setChips does.
     */
    private String[] getChips() {
        return getText().toString().trim().split(COMMA_SPLITTER + "|" + WHITE_SPACE_SPLITTER + "|" + NEW_LINE_SPLITTER);
    }

    private void makeSanitizedEmails(String[] chips) {
        int justCountForCheck = chips.length;
        // Entries are only dropped when there are now fewer chips than entries. For example, 3
        // entries and 2 chips clears the map, then 2 entries are added. Otherwise old entries stay
        // and each chip's flag is overwritten.
        if (justCountForCheck < sanitizedEmailChips.size()) {
            sanitizedEmailChips.clear();
        }
        for (String chip : chips) {
            if (sdpUtil.isValidEmail(chip)) {
                sanitizedEmailChips.put(chip, true);
            } else {
                sanitizedEmailChips.put(chip, false);
            }
        }
    }

    private void removeDeletedChips() {
        // The map is emptied first, so it is always rebuilt from the current text.
        sanitizedEmailChips.clear();
        makeSanitizedEmails(getChips());
    }

    public String[] getValidEmails() {
        removeDeletedChips();
        // keySet is a live view of the map, so an entry added below still shows up in the loop.
        Set<String> emailKeys = sanitizedEmailChips.keySet();
        // Only if the rebuild left no entries is the whole trimmed text tried as one address.
        if (getText().toString().length() > 0 && sanitizedEmailChips.isEmpty()) {
            if (sdpUtil.isValidEmail(getText().toString().trim())) {
                sanitizedEmailChips.put(getText().toString().trim(), true);
            }
        }
        List<String> validEmails = new ArrayList<String>();
        for (String key : emailKeys) {
            if (sanitizedEmailChips.get(key)) {
                validEmails.add(key);
            }
        }
        // The order follows HashMap iteration, not the order of the chips in the text.
        return validEmails.toArray(new String[]{});
    }
}
