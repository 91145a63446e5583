/*
 * Declares an interface with no methods, restricted to library use, which
 * ZiaChatSuggestionsFragment implements.
 */
package com.zoho.zia.suggestion;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ZiaChatSuggestionsCoordinator {

}
