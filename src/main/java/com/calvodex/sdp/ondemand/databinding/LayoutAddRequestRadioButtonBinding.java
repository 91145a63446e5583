/*
 * Declares a ViewBinding type with no fields, constructors or methods of its own.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

public final class LayoutAddRequestRadioButtonBinding
implements ViewBinding {
}
