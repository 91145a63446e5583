package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields or constructor, so it exposes no views.
 */
public final class ActivityDeeplinkingBinding implements ViewBinding {
}
