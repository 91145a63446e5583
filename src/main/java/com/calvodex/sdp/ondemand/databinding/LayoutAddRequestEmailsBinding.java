/*
 * Declares a view binding type that holds no views and offers no factory.
 */
package com.calvodex.sdp.ondemand.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutAddRequestEmailsBinding implements ViewBinding {
    @Override
    public View getRoot() { return null; }
}
