/*
 * Declares a final ViewBinding type that holds no views and offers no factories.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

public final class DialogWebRdpBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return null;
    }
}
