/*
 * Declares a ViewBinding type with no fields or methods.
 */
package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

public final class LayoutBottomsheetMenuHeaderBinding implements ViewBinding {
}
