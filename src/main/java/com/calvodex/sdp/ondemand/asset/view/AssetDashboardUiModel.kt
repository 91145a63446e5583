/*
 * One dashboard card: the sub module it opens, plus its title, icon resource and optional helper
 * text.
 */
package com.calvodex.sdp.ondemand.asset.view

import androidx.annotation.DrawableRes
import com.calvodex.sdp.ondemand.asset.model.AssetSubModule

data class AssetDashboardUiModel(
    val subModuleType: AssetSubModule,
    val title: String,
    @DrawableRes val cardIconImgRes: Int,
    val helperText: String?
)
