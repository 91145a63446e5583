/*
 * Autocomplete field that uses a Roboto font named in XML and recolours its background with a
 * colour state list. The state list is built by SDPUtil from the secondary text colour and the
 * theme accent. The background is recoloured whenever the drawable state changes, or at once
 * through setColorFilter.
 */
package com.calvodex.sdp.ondemand.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

public class RobotoAutoCompleteTextView extends AutoCompleteTextView {

    private Drawable d;
    private ColorStateList tint;

    public RobotoAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.Roboto);
        String font = ar.getString(0);
        // A font attribute of "Light" gives "fonts/Roboto-Light.ttf"; with none set, Medium is
        // used.
        String fontName = "fonts/Roboto-" + ((font == null) ? "Medium" : font) + ".ttf";
        ar.recycle();

        setFont(context, fontName);
        // The tint is not applied here. The background is first recoloured on the next
        // drawable-state change or setColorFilter call.
        tint = SDPUtil.INSTANCE.getThemeColorStateList(context.getResources().getColor(R.color.secondary_text_color), SDPUtil.INSTANCE.getThemeAccentColor());
    }

    protected void setFont(Context context, String fontName) {
        // In a layout editor preview, no font is loaded.
        if (!isInEditMode()) {
            setTypeface(SDPUtil.INSTANCE.getTypeFace(fontName));
        }
    }

    /**
     * Runs on state changes such as focus or press. Only a stateful list can yield a different
     * colour, so other lists are skipped.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    /**
     * Replaces the stored list and recolours at once. 0 is the fallback when no state in the list
     * matches.
     */
    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        Drawable d = getBackground();
        if (d != null) {
            d.setColorFilter(tint.getColorForState(getDrawableState(), 0), PorterDuff.Mode.SRC_IN);
        }
    }

    private void updateTintColor() {
        int color = tint.getColorForState(getDrawableState(), 0);
        Drawable d = getBackground();
        if (d != null) {
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setNotes(String value) {
        setText(value);
    }

}
