/*
 * Declares a final ViewBinding type with no fields, views or methods.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

public final class EmptySpaceBinding implements ViewBinding {
}
