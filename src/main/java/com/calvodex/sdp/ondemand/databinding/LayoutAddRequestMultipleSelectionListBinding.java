package com.calvodex.sdp.ondemand.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * View binding for the add-request multiple-selection list layout.
 */
public final class LayoutAddRequestMultipleSelectionListBinding
    implements ViewBinding

{
}
