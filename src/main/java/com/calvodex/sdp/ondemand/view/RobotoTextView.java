/*
 * Text view with a Roboto font named in XML. It can colour its compound drawables with a single
 * colour from the second Roboto attribute.
 */
package com.calvodex.sdp.ondemand.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;

public class RobotoTextView extends TextView {

    /**
     * 0 means no tint, as that is the default when the attribute is absent.
     */
    private int tint;

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.Roboto);
        String font = ar.getString(0);
        tint = ar.getColor(1, 0);
        // "Regular" gives "fonts/Roboto-Regular.ttf", and a missing attribute gives Medium.
        String fontName = "fonts/Roboto-" + ((font == null) ? "Medium" : font) + ".ttf";
        ar.recycle();

        setFont(context, fontName);
    }

    protected void setFont(Context context, String fontName) {
        if (!isInEditMode()) {
            setTypeface(SDPUtil.INSTANCE.getTypeFace(fontName));
        }
    }

    /**
     * Each non-null drawable is filtered before being handed to TextView. Calls made before the
     * constructor reads the tint see 0 and leave the drawables unchanged.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (tint != 0) {
            if (left != null) {
                left.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            if (top != null) {
                top.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            if (right != null) {
                right.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            if (bottom != null) {
                bottom.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setNotes(String value) {
        setText(value);
    }
}
