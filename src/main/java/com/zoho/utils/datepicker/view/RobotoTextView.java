package com.zoho.utils.datepicker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zoho.utils.datepicker.DatePickerDialog;

/**
 * This class only used for setting the custom font(Roboto) for all the textviews
 *
 */
public class RobotoTextView extends TextView {
    /**
     * <p>
     * Create a new instance of a RobotoTextView View.
     *
     * @param context The context represents a current application.
     * @param attrs attr of the textview.
     */
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always the regular weight; the typeface is loaded through the shared dialog instance.
        setFont(context, "fonts/Roboto-" + "Regular" + ".ttf");
    }

    /**
     * Font setter of the dialog box.
     *
     * @param context   The context represents a current application.
     * @param font The String value determines calendar's custom font.
     */

    protected void setFont(Context context, String font) {
        // Skipped in the layout editor, where the dialog and font assets are not loaded.
        if (!isInEditMode()) {
            Typeface typeFace = DatePickerDialog.getInstance().getTypeFace(font, context);
            setTypeface(typeFace);
        }

    }

    /**
     * Textview's content setter.
     *
     * @param content This value will be the current date to the dialog box.
     */
    public void setNotes(String content) {
        setText(content);
    }
}
