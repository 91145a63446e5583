package com.zoho.zia.suggestion;

import androidx.annotation.RestrictTo;

/**
 * Marker type implemented by the suggestions fragment.
 */
@RestrictTo
public interface ZiaChatSuggestionsCoordinator {

}
