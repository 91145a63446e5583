/*
 * A view binding that keeps the root view it was built with and returns that view from getRoot.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

public final class LayoutAddRequestCheckBoxBinding
implements ViewBinding {
    private final View rootView;

    /**
     * Private, so only code inside this class can create instances.
     */
    private LayoutAddRequestCheckBoxBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
