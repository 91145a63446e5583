/*
 * Declares a final ViewBinding type whose body adds no fields or methods.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

public final class LayoutExpandableListItemBinding implements ViewBinding {
}
