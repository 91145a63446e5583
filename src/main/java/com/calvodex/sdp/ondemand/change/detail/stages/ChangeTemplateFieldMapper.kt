package com.calvodex.sdp.ondemand.change.detail.stages

import com.calvodex.sdp.ondemand.change.detail.ChangeDetailViewModel
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeAllowedStagesListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem
import com.calvodex.sdp.ondemand.change.model.ChangeTemplateFieldItem.FieldType
import com.calvodex.sdp.ondemand.utils.PermissionHandler

/**
 * Builds the rows of one stage of a change from the change's template: the details layout of that
 * stage gives a header per named section and a row per field, named, valued and typed by the
 * change detail view model. The submission stage also lists the template, workflow, created and
 * completed times, and the customer on MSP instances.
 */
object ChangeTemplateFieldMapper {

    fun buildTemplateItemsForStage(
        viewModel: ChangeDetailViewModel,
        change: ChangeListResponse.Change,
        stage: ChangeAllowedStagesListResponse.AllowedStage
    ): List<ChangeTemplateFieldItem> {
        val items = mutableListOf<ChangeTemplateFieldItem>()
        viewModel.changeTemplateDetailResponse.changeTemplate.layouts
            .filter { it.stage?.id == stage.id && it.name == "details_layout" }
            .forEach { layout ->
                layout.sections.forEach { section ->
                    val sectionName = section.name
                    // "-1" stands for a section without a name, as a blank name does.
                    if (!sectionName.isNullOrBlank() && sectionName != "-1") {
                        items.add(ChangeTemplateFieldItem(sectionName, sectionName, null, FieldType.SECTION_HEADER))
                    }
                    section.fields.forEach { field ->
                        items.add(
                            ChangeTemplateFieldItem(
                                field.name,
                                viewModel.getFieldDisplayName(field.name),
                                viewModel.getFieldValue(field.name, change),
                                viewModel.getFieldType(section, field.name)
                            )
                        )
                    }
                }
            }
        if (stage.internalName == "submission") {
            items.add(property(viewModel, "template", change.template.name))
            items.add(property(viewModel, "workflow", change.workflow?.name))
            items.add(property(viewModel, "created_time", change.createdTime?.displayValue))
            items.add(property(viewModel, "completed_time", change.completedTime?.displayValue))
            if (PermissionHandler.isMspInstance) items.add(property(viewModel, "customer", change.customer?.name))
        }
        return items
    }

    private fun property(viewModel: ChangeDetailViewModel, key: String, value: String?) =
        ChangeTemplateFieldItem(key, viewModel.getFieldDisplayName(key), value, FieldType.LIST_ITEM_PROPERTY)
}
