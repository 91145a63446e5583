package com.zoho.zia;

public final class BuildConfig {
}
