package com.zoho.zia_sdk.provider;

import android.support.v4.content.FileProvider;

/**
 * Provider relavant to handle files
 */
public class ZiaSdkFileProvider extends FileProvider {
}
