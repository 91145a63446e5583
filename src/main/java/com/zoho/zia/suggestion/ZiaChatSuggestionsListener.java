/*
 * Callbacks the host activity implements; the fragment and the adapter cast the stored activity to
 * this type.
 */
package com.zoho.zia.suggestion;

import androidx.annotation.RestrictTo;

import com.zoho.zia.model.ZiaUser;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ZiaChatSuggestionsListener {

    void onSuggestionSelected(ZiaUser any);

    void onHeightChanged(int height);
}
