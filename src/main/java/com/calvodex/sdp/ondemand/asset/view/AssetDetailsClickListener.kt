/*
 * Turns a click on the asset details screen into one of three actions, chosen by the integer
 * action given at construction. Action 0 opens the edit screen with the asset serialized to JSON.
 * Action 1 opens template selection to raise a request for the asset. Any other value goes back.
 * It reads the activity's view model, asset id and result launchers, so these must be set up
 * before a click arrives.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity

class AssetDetailsClickListener(val activity: AssetDetailsActivity, val action: Int) : View.OnClickListener{
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The edit screen gets the asset as a JSON string, together with its id and a flag
                // marking this as an edit.
                val detailString = Gson().toJson(activity.viewModel.asset)
                val intent = Intent(activity, EditAssetDetailsActivity::class.java)
                intent.putExtra("asset_id", activity.assetId)
                intent.putExtra("is_edit_asset", true)
                intent.putExtra("asset_detail", detailString)
                activity.assetActivityLauncher.launch(intent)
            }
            1 -> {
                val assetDetail = activity.viewModel.asset
                // When no asset is loaded, an error snackbar anchored on the edit button is shown
                // and nothing is launched.
                if (assetDetail == null) {
                    activity.showSnackBar(activity.binding.fabEdit,
                        activity.getString(R.string.asu_something_went_wrong)
                    )
                } else {
                    val intent = Intent(activity, ChooseTemplateActivity::class.java)
                    // Here the asset object itself goes into the intent rather than JSON. The
                    // customer id extra is null when the asset has no customer.
                    intent.putExtra("asset_detail", assetDetail)
                    intent.putExtra("add_request_from_asset_detail", true)
                    intent.putExtra(
                        "msp_customer_id",
                        assetDetail.customer?.id
                    )
                    activity.historyActivityLauncher.launch(intent)
                }
            }
            else -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
        }
    }
}
