/*
 * Binds a loaded change to the detail fragment or, in its other mode, tests an attachment's
 * module. In mode 0 the target must be a ChangeDetailFragment. The header texts, freeze banners,
 * attachment count and stage/status label are filled from the change, and click handlers are
 * wired. The details list is then rebuilt from fixed fields plus those the change template
 * defines, and the result is Unit. Any other mode treats the target as a module name and returns a
 * Boolean.
 */
package com.calvodex.sdp.ondemand.change.detail

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.calvodex.sdp.ondemand.DetailsListItem
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getThemeColor
import com.calvodex.sdp.ondemand.utils.setCompoundDrawablesWithPadding

class ChangeDetailBinder(val target: Any?, val mode: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? =
        when (mode) {
            0 -> (value as ChangeListResponse.Change).let {
                (target as ChangeDetailFragment).run {
                    // The select text is the fallback for a missing change type or workflow.
                    val selectText = getString(R.string.req_custom_field_SELECT)
                    // Freeze wins over freeze conflict, so at most one of the two banners is made
                    // visible here; a banner that does not apply is hidden on each bind.
                    binding!!.g.visibility = if (it.isFreezed) View.VISIBLE else View.GONE
                    binding!!.h.visibility = if (!it.isFreezed && it.isFreezeConflicted) View.VISIBLE else View.GONE

                    with(binding!!) {
                        // The id label's icon marks emergency changes and is reset to the normal
                        // icon otherwise, so a rebind clears an earlier emergency mark.
                        i.setCompoundDrawablesRelativeWithIntrinsicBounds(if (it.isEmergency) R.drawable.ic_normal_emergency else R.drawable.ic_normal, 0, 0, 0)
                        i.text = it.displayId.value
                        l.text = it.title
                        f.text = it.changeRequester?.name ?: getString(R.string.filter_empty)
                        // The VIP icon shows only to technician users and only when the requester
                        // is flagged VIP; otherwise the drawable is cleared.
                        if (PermissionHandler.isTechnicianUser && it.changeRequester?.isVipUser == true) {
                            f.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_vip_user, 0, 0, 0)
                        } else {
                            f.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        m.text = it.changeType?.name ?: selectText
                        k.text = it.template.internalName
                        // Stage and status are joined with a slash: for example, stage Planning
                        // and status Open give Planning / Open.
                        j.text = StringBuilder()
                            .append(it.stage?.name)
                            .append(" / ")
                            .append(it.status?.name)
                            .toString()
                        n.text = it.workflow?.name ?: selectText
                    }

                    // The count is taken for the GENERAL module, the same module name the
                    // attachments screen is opened with.
                    val attachmentCount = viewModel.countAttachmentsMatching("GENERAL").toInt()
                    with(binding!!.c.b) {
                        visibility = View.VISIBLE
                        text = attachmentCount.toString()

                    }
                    val attachmentsDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_attach_file)?.apply {
                        // The attachment icon is tinted with the theme's icon tint attribute.
                        setTint(getThemeColor(requireContext(), com.google.android.material.R.attr.iconTint))
                    }
                    // The stage/status label is only clickable when either of them can be edited
                    if (viewModel.permissions.isStageEditable || viewModel.permissions.isStatusEditable) {
                        val arrowDrawable =
                            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_arrow_down)?.apply {
                                setTint(getThemeColor(requireContext(), R.attr.colorOnSurface))
                            }
                        // The same attachment icon leads the label in both cases; only an editable
                        // label also gets the down arrow.
                        binding!!.j.setCompoundDrawablesWithPadding(attachmentsDrawable, arrowDrawable, 10)
                        binding!!.j.setOnClickListener(ClickDispatcher(
                            10,
                            this,
                            it
                        ))
                    } else {
                        binding!!.j.setCompoundDrawablesWithPadding(attachmentsDrawable, null, 14)
                        // Clearing the listener matters on rebind, because otherwise a listener
                        // set while the stage or status was editable would keep firing.
                        binding!!.j.setOnClickListener(null)
                    }

                    // The three handlers use modes 0, 1 and 2 of ChangeDetailClickHandler: back,
                    // the attachments screen and the current stage.
                    binding!!.b.setOnClickListener(
                        ChangeDetailClickHandler(
                            this,
                            0
                        )
                    )
                    binding!!.c.a.setOnClickListener(
                        ChangeDetailClickHandler(
                            this,
                            1
                        )
                    )
                    binding!!.a.setOnClickListener(
                        ChangeDetailClickHandler(
                            this,
                            2
                        )
                    )

                    viewModel.run {
                        // Holds the names of every field in every section of every template
                        // layout; the optional rows below appear only when their name is in this
                        // set.
                        val definedFields = hashSetOf<String>()
                        with(changeTemplateDetailResponse.changeTemplate.layouts) {
                            forEach { layout ->
                                layout.sections.forEach {
                                    it.fields.forEach {
                                        definedFields.add(it.name)
                                    }
                                }
                            }
                        }
                        val fields = arrayListOf<DetailsListItem>()
                        // The customer row exists only when PermissionHandler.isMspInstance is
                        // true, and it comes first when present.
                        if (PermissionHandler.isMspInstance) {
                            fields.add(
                                DetailsListItem(
                                    getFieldDisplayName("customer"),
                                    it.customer?.name
                                )
                            )
                        }
                        // Owner, manager and site are added whatever the template defines, and so
                        // is created time at the end. For example, a non-MSP template defining
                        // only priority and risk yields six rows: owner, manager, site, priority,
                        // risk and created time.
                        fields.add(DetailsListItem(getFieldDisplayName("change_owner"), it.changeOwner?.name))
                        fields.add(DetailsListItem(getFieldDisplayName("change_manager"), it.changeManager?.name))
                        fields.add(DetailsListItem(getFieldDisplayName("site"), it.site?.name))
                        if (definedFields.contains("priority")) {
                            fields.add(
                                DetailsListItem(
                                    getFieldDisplayName("priority"),
                                    it.priority?.name
                                )
                            )
                        }
                        if (definedFields.contains("scheduled_start_time")) {
                            fields.add(
                                DetailsListItem(
                                    getFieldDisplayName("scheduled_start_time"),
                                    it.scheduledStartTime?.displayValue
                                )
                            )
                        }
                        if (definedFields.contains("scheduled_end_time")) {
                            fields.add(
                                DetailsListItem(
                                    getFieldDisplayName("scheduled_end_time"),
                                    it.scheduledEndTime?.displayValue
                                )
                            )
                        }
                        if (definedFields.contains("risk")) {
                            fields.add(DetailsListItem(getFieldDisplayName("risk"), it.risk?.name))
                        }
                        if (definedFields.contains("urgency")) {
                            fields.add(
                                DetailsListItem(
                                    getFieldDisplayName("urgency"),
                                    it.urgency?.name
                                )
                            )
                        }
                        if (definedFields.contains("impact")) {
                            fields.add(
                                DetailsListItem(
                                    getFieldDisplayName("impact"),
                                    it.impact?.name
                                )
                            )
                        }
                        fields.add(
                            DetailsListItem(
                                getFieldDisplayName("created_time"),
                                it.createdTime?.displayValue
                            )
                        )
                        // The list is replaced whole and the full data set is refreshed, so no
                        // rows from a previous bind remain.
                        detailsAdapter.run {
                            items.clear()
                            items.addAll(fields)
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            else -> (value as ChangeListResponse.Change.Attachment).let {
                // The target is the module name to match, for example GENERAL; a null target
                // matches only attachments whose module is null.
                it.getModule() == target as String?
            }
        }
}
