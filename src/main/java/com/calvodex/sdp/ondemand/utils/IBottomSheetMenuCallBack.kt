/*
 * Declares a single-method callback that receives an Int position when a bottom sheet menu item is
 * selected.
 */
package com.calvodex.sdp.ondemand.utils

interface IBottomSheetMenuCallBack {
    fun onItemSelected(position: Int)
}
