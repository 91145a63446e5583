package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for the add-request check box layout.
 */
public final class LayoutAddRequestCheckBoxBinding
implements ViewBinding {
}
