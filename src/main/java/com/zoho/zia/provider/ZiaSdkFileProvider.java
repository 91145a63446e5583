/*
 * Subclasses the AndroidX FileProvider unchanged, giving the library its own provider class.
 */
package com.zoho.zia.provider;

import androidx.core.content.FileProvider;

public final class ZiaSdkFileProvider extends FileProvider {
}
