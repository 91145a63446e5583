package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no views of its own.
 */
public final class ListItemEmptyFavoriteBinding implements ViewBinding {
}
