/*
 * Answers questions about a request template by walking its layouts, then sections, then fields in
 * order, and stopping at the first field with a given name. That first match decides the answer,
 * and a template without the field gives false.
 */
package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.requests.model.TemplateDetailResponse

object RequestDetailsBusinessLogics {

    /**
     * True as soon as any field in any section is named site.
     */
    fun hasSiteField(templateDetails: TemplateDetailResponse.RequestTemplate): Boolean {
        templateDetails.layouts.forEach { requestLayout ->
            requestLayout.sections.forEach { section ->
                section.fields.forEach { field ->
                    if (field.name == "site") {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun isGroupMandatory(templateDetails: TemplateDetailResponse.RequestTemplate): Boolean {
        templateDetails.layouts.forEach { requestLayout ->
            requestLayout.sections.forEach { section ->
                section.fields.forEach { field ->
                    if (field.name == "group") {
                        // Only the first field named group counts, so a later duplicate is never
                        // read, and its mandatory flag becomes the answer.
                        return field.mandatory
                    }
                }
            }
        }
        return false
    }

    fun isTechnicianMandatory(templateDetails: TemplateDetailResponse.RequestTemplate): Boolean {
        templateDetails.layouts.forEach { requestLayout ->
            requestLayout.sections.forEach { section ->
                section.fields.forEach { field ->
                    if (field.name == "technician") {
                        return field.mandatory
                    }
                }
            }
        }
        return false
    }
}
