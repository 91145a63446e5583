/*
 * Empty class with no fields or methods, limited to library use.
 */
package com.zoho.zia.utils;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ContextHelper {

}
