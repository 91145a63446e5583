/*
 * Applies a picked date to an edit-asset form field, identified by its jsonKey, and flags that row
 * as changed.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.view.View

import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler

class AddProductStateObserver(private val fragment: AddProductFullScreenFragment, private val action: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any = when (action) {
        0 -> {
            (value as SDPObject).run { fragment.callback?.invoke(this) }
            Unit
        }

        1 -> {
            fragment.showToast(value as String)
        }

        else -> {
            value as NetworkState?
            fragment.binding!!.run {
                val status = value?.status
                fabDone.visibility = if (status == Status.SUCCESS) View.VISIBLE else View.GONE
                when (value?.status) {
                    null -> {}

                    Status.SUCCESS -> {
                        layoutLoading.root.visibility = View.GONE; layoutEmptyMessage.root.visibility = View.GONE
                        layoutProductForm.visibility = View.VISIBLE
                        tiProductCost.visibility = if (PermissionHandler.isAssetViewType() || fragment.viewModel.productMetaInfo?.metainfo?.fields?.containsKey("cost") != true) View.GONE else View.VISIBLE
                    }

                    Status.RUNNING -> {
                        layoutLoading.root.visibility = View.VISIBLE; layoutEmptyMessage.root.visibility = View.GONE
                        layoutProductForm.visibility = View.GONE
                    }

                    else -> {
                        layoutLoading.root.visibility = View.GONE; layoutProductForm.visibility = View.GONE; layoutEmptyMessage.root.visibility = View.VISIBLE
                        layoutEmptyMessage.ivEmptyImage.setImageResource(value!!.imageRes)
                        layoutEmptyMessage.tvEmptyMessage.text = value.message
                        if (value.status == Status.LOGOUT) (fragment.activity as? BaseActivity)?.handleLogout(value.message, true)
                    }

                }
            }
            Unit
        }
    }
}
