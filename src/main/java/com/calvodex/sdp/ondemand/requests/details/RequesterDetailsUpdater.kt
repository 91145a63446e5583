/*
 * Drives a requester details bottom sheet and a template query from one function object, choosing
 * the work by kind and casting target, argument and value to match. Kind 0 applies a NetworkState
 * to the sheet's details, progress and empty-message views. Kind 1 fills the sheet from a
 * Requester and reads texts from the RequesterDetailsFragment passed as argument. Any other kind
 * builds a JSON list_info query and returns the view model's getRequestTemplates result. Kinds 0
 * and 1 return Unit. A value, target or argument of the wrong type for its kind fails its cast
 * with ClassCastException.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.BottomsheetRequesterDetailsBinding
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment.Companion.showToastMessage
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.orDefault
import com.calvodex.sdp.ondemand.utils.setPhoneAction
import com.calvodex.sdp.ondemand.utils.toImageUrl

class RequesterDetailsUpdater(val kind: Int, val target: Any, val argument: Any) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // For kind 0 the value must be a NetworkState and the target the sheet binding.
                val it = value as NetworkState
                when (it.status) {
                    // Each branch that changes visibility sets all three views, so no view keeps a
                    // state left over from an earlier status.
                    Status.SUCCESS -> {
                        (target as BottomsheetRequesterDetailsBinding).layDetails.visibility =
                            View.VISIBLE
                        target.progress.root.visibility = View.GONE
                        target.emptyMessage.root.visibility = View.GONE
                    }
                    // Failed and no-network states share the empty-message view, showing the
                    // state's own message and image.
                    Status.FAILED, Status.NO_NETWORK -> {
                        (target as BottomsheetRequesterDetailsBinding).layDetails.visibility =
                            View.GONE
                        target.progress.root.visibility = View.GONE
                        target.emptyMessage.root.visibility = View.VISIBLE
                        target.emptyMessage.message.setText(it.message)
                        target.emptyMessage.icon.setImageResource(it.imageRes)
                    }
                    // While loading, only the progress spinner is shown.
                    Status.RUNNING -> {
                        (target as BottomsheetRequesterDetailsBinding).layDetails.visibility =
                            View.GONE
                        target.progress.root.visibility = View.VISIBLE
                        target.emptyMessage.root.visibility = View.GONE
                    }
                    // EMPTY leaves the sheet exactly as it is.
                    Status.EMPTY -> Unit
                    // LOGOUT hands the message to the fragment and changes no visibility.
                    Status.LOGOUT -> {
                        (argument as RequesterDetailsFragment).showToastMessage(it.message)
                    }
                }
            }
            1 -> {
                // For kind 1 the argument must be the fragment. Its first cast below also
                // smart-casts argument for the later getString and binding calls.
                val it = value as RequestListResponse.Request.Requester
                (target as BottomsheetRequesterDetailsBinding).tvRequesterNameValue.setText(it.name)
                // The VIP icon needs both a technician user and a VIP requester. Otherwise all
                // compound drawables are cleared, so rebinding removes an icon left by an earlier
                // requester.
                if (PermissionHandler.isTechnicianUser() && it.isVipUser) {
                    target.tvRequesterNameValue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.vip,
                        0, 0, 0
                    )
                } else {
                    target.tvRequesterNameValue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0, 0, 0
                    )
                }
                // The shown phone is the trimmed value, with the fragment's not_available text
                // given to orDefault as the fallback.
                target.tvRequesterPhoneValue.setText(
                    it.phone?.trim()?.toString().orDefault(
                        (argument as RequesterDetailsFragment).getString(R.string.not_available)
                    )
                )
                // A phone action is attached only for a non-blank trimmed phone, but it receives
                // the untrimmed value.
                if (!it.phone?.trim()?.toString().isNullOrBlank()) {
                    target.tvRequesterPhoneValue.setPhoneAction(it.phone!!, R.drawable.ic_phone_white)
                }
                if (!it.mobile?.trim()?.toString().isNullOrBlank()) {
                    target.tvRequesterMobileValue.setPhoneAction(it.mobile!!, R.drawable.ic_smartphone_white)
                }
                target.tvRequesterEmployeeIdValue.setText(
                    it.employeeId?.trim()?.toString().orDefault(
                        argument.getString(R.string.not_available)
                    )
                )
                target.tvRequesterEmailValue.setText(
                    it.emailId?.trim()?.toString().orDefault(
                        argument.getString(R.string.not_available)
                    )
                )
                // The mailto intent carries the address in EXTRA_EMAIL as a one-element array.
                if (!it.emailId?.trim()?.toString().isNullOrBlank()) {
                    val addresses = arrayOf(it.emailId!!)
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_EMAIL, addresses)
                    // The listener goes on the fragment's current binding, not on target, so
                    // binding must be non-null here. With no app that can take the intent, the
                    // click opens nothing.
                    argument.binding!!.tvRequesterEmailValue.setOnClickListener {
                        try {
                            argument.startActivity(intent)
                        } catch (_: ActivityNotFoundException) {
                        }
                    }
                }
                target.tvRequesterMobileValue.setText(
                    it.mobile?.trim()?.toString().orDefault(
                        argument.getString(R.string.not_available)
                    )
                )
                target.tvRequesterDepartmentValue.setText(
                    it.department?.name?.trim()?.toString().orDefault(
                        argument.getString(R.string.not_available)
                    )
                )
                target.tvRequesterJobTitleValue.setText(
                    it.jobTitle?.trim()?.toString().orDefault(
                        argument.getString(R.string.not_available)
                    )
                )
                // The photo URL goes through toImageUrl, with the generic profile image as the
                // placeholder.
                SdpImageLoader.loadImage(
                    it.photoUrl.toImageUrl(),
                    target.ivUserProfile,
                    placeHolder = R.drawable.ic_user_profile
                )
            }
            else -> {
                // In this branch the value is the access token, the target is a
                // RequestRecreateViewmodel and the argument is a customer id string.
                val accessToken = value as String
                target as RequestRecreateViewmodel
                // Only this branch returns a real result. It asks for rows 1 to 100 of templates
                // whose is_default field is true.
                return target.lazyProvider.value.getRequestTemplates(
                    target.portalName,
                    Gson().toJson(
                        mapOf<String,Any>(
                            "list_info" to mapOf(
                                "start_index" to 1,
                                "row_count" to 100,
                                "search_criteria" to mutableMapOf<String, Any>(
                                    "field" to "is_default",
                                    "condition" to "is",
                                    "value" to true
                                ).apply {
                                    val customerId = argument as String
                                    // With a valid customer id, the criterion gains an and-joined
                                    // child, customer.id is that id, so only that customer's
                                    // default templates match. Otherwise only is_default filters.
                                    if (MspUtils.isValidCustomerId(customerId)) {
                                        put("logical_operator", "and")
                                        val temp = mapOf(
                                            "field" to "customer.id",
                                            "condition" to "is",
                                            "value" to customerId,
                                            "logical_operator" to "and"
                                        )
                                        put("children", arrayOf(temp))
                                    }
                                }
                            )
                        )
                    ),
                    accessToken
                )
            }
        }
        // Kinds 0 and 1 end here and give Unit to the caller.
        return Unit
    }
}
