/*
 * Shows content in a focusable popup and dims the host activity's window while it is open. show
 * lowers the window alpha and dismiss sets it back to 1. Both use the window and its attributes,
 * which only the Activity constructor stores.
 */
package com.calvodex.sdp.ondemand.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvodex.sdp.ondemand.R;

public class PopupList extends PopupWindow {


    private Window window;
    /**
     * The host window's attribute object; changes take effect only when passed back through
     * setAttributes.
     */
    WindowManager.LayoutParams lp;

    private View contentView;

    public PopupList(Context context) {
        super(context);
    }

    public PopupList(Activity activity, View contentView) {
        // Full width, height fitted to the content, and focusable, so the popup takes key and
        // touch focus.
        super(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // With outside touches enabled, the background drawable lets a touch outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.window = activity.getWindow();
        this.lp = window.getAttributes();
        this.setAnimationStyle(R.style.popup_window_animation);
        this.contentView = contentView;
    }

    @Override
    public void dismiss() {

        // restore opacity here
        lp.alpha = 1f;
        window.setAttributes(lp);

        super.dismiss();
    }

    public void show() {

        show(0.85f, Gravity.CENTER);
    }

    public void show(float opacity, int gravity) {

        // diminish opacity here
        lp.alpha = opacity;
        window.setAttributes(lp);

        // Offsets of 0 place the popup exactly at the given gravity.
        this.showAtLocation(this.contentView, gravity, 0, 0);
    }
}
