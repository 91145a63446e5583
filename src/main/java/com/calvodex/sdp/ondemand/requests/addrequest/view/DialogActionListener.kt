/*
 * Handles dialog button clicks for three unrelated screens, casting the untyped context, item and
 * target to concrete types chosen by the type code. Type 0 sets the request's site, type 1 removes
 * a tag from a request, and any other type moves a request to another portal. Each branch
 * dismisses the dialog first. If the arguments do not match the types a branch expects, its casts
 * throw ClassCastException.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.content.DialogInterface
import android.content.Intent
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestData
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestDataItem
import com.calvodex.sdp.ondemand.requests.details.AssociateRequestTagsBottomSheet
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class DialogActionListener(
    private val context: Any?,
    private val item: Any?,
    private val target: Any?,
    private val type: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {

            0 -> {
                dialog.dismiss()
                val activity = context as AddRequestActivity
                val site = item as RequestListResponse.Request.Requester.Site
                // The chosen site is stored under the "site" key, its name is shown in the target
                // field, and then fields that depend on the site are reset so they do not keep
                // values tied to the old site.
                activity.addRequestViewModel.addRequestDataMap["site"] =
                    AddRequestData(addRequestObjectItem = AddRequestDataItem(id = site.id, name = site.name))
                (target as TextInputLayout).editText!!.setText(site.name)
                activity.fafrViewModel.resetDependencyFields("site")
            }

            1 -> {
                dialog.dismiss()
                val existingTagsList = (context as ArrayList<RequestListResponse.Request.Tag>)
                // Keeps every tag whose id differs from the target's. For example, ids [3, 5, 7]
                // with target 5 leave [3, 7], and duplicate entries with that id are all dropped.
                val actualList =
                    existingTagsList.filterNot { it.id == (target as RequestListResponse.Request.Tag).id }

                (item as AssociateRequestTagsBottomSheet).viewModel.updateRequestTags(
                    item.request.id,
                    actualList,
                    emptyList()
                )
            }

            else -> {
                dialog.dismiss()
                val activity = context as RequestDetailActivity
                // Opens PortalsActivity flagged as a move-request flow, passing the chosen portal
                // id and the request id, then finishes the detail screen so it is no longer on the
                // back stack.
                val intent = Intent(activity, PortalsActivity::class.java)
                intent.putExtra("is_from_move_request", true)
                intent.putExtra("push_notification_portal_id", (item as PortalsListResponse.Portal).id)
                intent.putExtra("request_id", target as String)
                activity.startActivity(intent)
                activity.finish()

            }

        }
    }

}
