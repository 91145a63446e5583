/*
 * Edit field with a Roboto font named in XML. Unless the third Roboto attribute turns it off, its
 * background is tinted from a theme colour state list, applied at once and again on each
 * drawable-state change. It can also hide the soft keyboard for its window.
 */
package com.calvodex.sdp.ondemand.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

public class RobotoEditText extends EditText {

    private Drawable d;
    private ColorStateList tint;

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.Roboto);
        String font = ar.getString(0);
        // Tinting is on unless the layout sets this attribute to false.
        boolean applyTint = ar.getBoolean(2, true);
        // For example, "Bold" gives "fonts/Roboto-Bold.ttf", and a missing attribute gives Medium.
        String fontName = "fonts/Roboto-" + ((font == null) ? "Medium" : font) + ".ttf";
        ar.recycle();

        setFont(context, fontName);

        if (applyTint) {
            tint = SDPUtil.INSTANCE.getThemeColorStateList(context.getResources().getColor(R.color.secondary_text_color), SDPUtil.INSTANCE.getThemeAccentColor());
            // Applied at once so the background is tinted before any state change happens.
            updateTintColor();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Stays null when tinting is off, so no recolouring happens.
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // Picks the list's colour for the current state, such as focused or not; 0 if no state
        // matches.
        int color = tint.getColorForState(getDrawableState(), 0);
        Drawable d = getBackground();
        if (d != null) {
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    protected void setFont(Context context, String fontName) {
        if (!isInEditMode()) {
            setTypeface(SDPUtil.INSTANCE.getTypeFace(fontName));
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it acts only while the view is attached to a window.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
