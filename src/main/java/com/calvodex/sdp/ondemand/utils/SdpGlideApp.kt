/*
 * Declares the app's Glide module so that Glide's annotation processing picks up this
 * configuration for image loading.
 */
package com.calvodex.sdp.ondemand.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class SdpGlideApp : AppGlideModule()
