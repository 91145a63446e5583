/*
 * Describes the JSON body of a general settings response so that Gson can bind it. The top level
 * holds a general_setting block and a raw response_status. Each @SerializedName gives the
 * snake_case JSON key a property reads, and callers use the Kotlin name. The settings block nests
 * option groups for requests, requesters, worklogs, chat, the logged-in user and assets. It reuses
 * site, currency and SDPObject types from other models, so those parts parse the same way they do
 * elsewhere. None of these classes contains logic: equality, copy and toString come from the data
 * class constructor properties.
 */
package com.calvodex.sdp.ondemand.portals.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse

/**
 * responseStatus stays a JsonElement, so Gson accepts any shape there, whether object, array,
 * string or null, and leaves its interpretation to the caller.
 */
data class GeneralSettingsResponse(

    @SerializedName(value = "general_setting")
    val generalSetting: GeneralSetting,

    @SerializedName(value = "response_status")
    val responseStatus: JsonElement
) {

    /**
     * Gson fills these properties by reflection rather than through the Kotlin constructor. So if
     * the JSON has no key for a non-null property, the property can still hold null, false, 0 or
     * 0L instead of failing at parse time. Only defaultSite, viewType and baseCurrency admit null
     * in their declared types. licenseExpiryDate is read as a Long with no unit or conversion
     * applied here.
     */
    data class GeneralSetting(

        @SerializedName(value = "date_format")
        val dateFormat: String,

        @SerializedName(value = "default_currency")
        val defaultCurrency: String,

        @SerializedName(value = "default_site")
        val defaultSite: RequestListResponse.Request.Site?,

        @SerializedName(value = "disable_change_spot_edit")
        val disableChangeSpotEdit: Boolean,

        @SerializedName(value = "disable_problem_spot_edit")
        val disableProblemSpotEdit: Boolean,

        @SerializedName(value = "disable_release_spot_edit")
        val disableReleaseSpotEdit: Boolean,

        @SerializedName(value = "is_customer_restricted")
        val isCustomerRestricted: Boolean,

        @SerializedName(value = "is_msp_instance")
        val isMspInstance: Boolean,

        @SerializedName(value = "logged_in_user")
        val loggedInUser: LoggedInUser,

        @SerializedName(value = "request_options")
        val requestOptions: RequestOptions,

        @SerializedName(value = "request_title_delimitter")
        val requestTitleDelimitter: String,

        @SerializedName(value = "requester_options")
        val requesterOptions: RequesterOptions,

        @SerializedName(value = "allow_adhoc_delegation")
        val adhocDelegation: Boolean,

        @SerializedName(value = "restrict_solution_comment_edit")
        val restrictSolutionCommentEdit: Boolean,

        @SerializedName(value = "restrict_solution_suggestion")
        val restrictSolutionSuggestion: Boolean,

        @SerializedName(value = "show_solution_forward_for_requester")
        val showSolutionForwardForRequester: Boolean,

        @SerializedName(value = "solution_self_approve")
        val solutionSelfApprove: Boolean,

        @SerializedName(value = "time_format")
        val timeFormat: String,

        @SerializedName(value = "worklog_options")
        val worklogOptions: WorklogOptions,

        @SerializedName(value = "view_type")
        val viewType: String?,

        @SerializedName(value = "zia_chat_options")
        val ziaChatOptions: ZiaChatOptions,

        @SerializedName(value = "license_type")
        val licenseType: String,

        @SerializedName("edition")
        val edition: String,

        @SerializedName("license_expiry_date")
        val licenseExpiryDate: Long,

        @SerializedName("asset_options")
        val assetOptions: AssetOptions,

        @SerializedName("base_currency")
        val baseCurrency: WorklogResponse.Worklog.Currency?,

        @SerializedName("allowed_to_view_cost_per_hour")
        val allowedToViewTechnicianCostPerHour: Boolean,

        @SerializedName("include_nonoperational_hours")
        val includeNonOperationalHours: Boolean
    ) {

        // requesterEditRequestsType is a plain String, so any value the server sends passes
        // through unchecked. Callers that branch on it must compare the text themselves.
        data class RequesterOptions(

            @SerializedName(value = "allowed_to_view_all_assets")
            val allowedToViewAllAssets: Boolean,

            @SerializedName(value = "close_request_allowed")
            val closeRequestAllowed: Boolean,

            @SerializedName(value = "reopen_request_allowed")
            val reopenRequestAllowed: Boolean,

            @SerializedName(value = "requester_edit_requests")
            val requesterEditRequests: Boolean,

            @SerializedName(value = "requester_edit_requests_type")
            val requesterEditRequestsType: String,

            @SerializedName("show_cost_per_hour_to_requester")
            val showCostPerHourToRequester: Boolean
        )

        // serviceSlaOptions is the only nullable group here, so code reading SLA modes must handle
        // its absence. portalMoveOption and statusChange are declared non-null.
        // requestAssetAssociationLimit is bound as an Int with no range check.
        data class RequestOptions(

            @SerializedName(value = "auto_close_enabled")
            val autoCloseEnabled: Boolean,

            @SerializedName(value = "mandate_approval_comments")
            val mandateApprovalComments: Boolean,

            @SerializedName(value = "overwrite_priority_matrix")
            val overwritePriorityMatrix: Boolean,

            @SerializedName(value = "portal_move_option")
            val portalMoveOption: PortalMoveOption,

            @SerializedName(value = "request_asset_association_limit")
            val requestAssetAssociationLimit: Int,

            @SerializedName(value = "request_template_sort_order")
            val requestTemplateSortOrder: String,

            @SerializedName(value = "service_sla_options")
            val serviceSlaOptions: ServiceSlaOptions?,

            @SerializedName(value = "show_popup_for_closure")
            val showPopupForClosure: Boolean,

            @SerializedName(value = "status_change")
            val statusChange: StatusChange
        ) {

            // Only status is declared required. closureCode and action are nullable, so a move
            // option may carry a status with no closure code or action. closureCode reuses the
            // shared SDPObject type.
            data class PortalMoveOption(

                @SerializedName(value = "closure_code")
                val closureCode: SDPObject?,

                @SerializedName(value = "status")
                val status: Status,

                @SerializedName(value = "action")
                val action: String?
            ) {

                /**
                 * id is kept as a String rather than a number, so comparisons against other status
                 * ids must also be string comparisons.
                 */
                data class Status(

                    @SerializedName(value = "id")
                    val id: String,

                    @SerializedName(value = "name")
                    val name: String
                )
            }

            // The three flags are independent Booleans. Nothing here stops the system and user
            // modes from both being true or both being false.
            data class ServiceSlaOptions(

                @SerializedName(value = "service_sla_override")
                val serviceSlaOverride: Boolean,

                @SerializedName(value = "service_sla_system_mode")
                val serviceSlaSystemMode: Boolean,

                @SerializedName(value = "service_sla_user_mode")
                val serviceSlaUserMode: Boolean
            )

            // scheduledStatus is free text, and it is present whether or not scheduleStatusChange
            // is true. Readers should check the flag before trusting the text.
            data class StatusChange(

                @SerializedName(value = "mandate_reason")
                val mandateReason: Boolean,

                @SerializedName(value = "schedule_status_change")
                val scheduleStatusChange: Boolean,

                @SerializedName(value = "scheduled_status")
                val scheduledStatus: String
            )
        }

        // This holds a single flag, nested in its own object to mirror the worklog_options block
        // in the JSON.
        data class WorklogOptions(

            @SerializedName(value = "set_response_time")
            val setResponseTime: Boolean
        )

        // The three identifier strings, ziaOrgId, botName and integrationName, are nullable, but
        // the enable flags are not. Nothing ties them together, so a caller must still handle null
        // identifiers when ziaChatEnabled or mobileChatEnabled is true.
        data class ZiaChatOptions(

            @SerializedName(value = "mobile_chat_enabled")
            val mobileChatEnabled: Boolean,

            @SerializedName(value = "zia_orgid")
            val ziaOrgId: String?,

            @SerializedName(value = "bot_name")
            val botName: String?,

            @SerializedName(value = "integration_name")
            val integrationName: String?,

            @SerializedName(value = "mobile_voice_enabled")
            val mobileVoiceEnabled: Boolean,

            @SerializedName(value = "zia_chat_enabled")
            val ziaChatEnabled: Boolean,

            @SerializedName("is_solution_assist_enabled")
            val isSolutionAssistEnabled: Boolean,

            @SerializedName("is_solution_assist_first_enabled")
            val isSolutionAssistFirstEnabled: Boolean
        )

        // An empty JSON array for roles yields an empty list. Because of Gson's reflective
        // filling, a missing roles key can leave the property null despite its non-null type.
        data class LoggedInUser(

            @SerializedName(value = "id")
            val id: String,

            @SerializedName(value = "roles")
            val roles: List<Role>
        ) {

            /**
             * Role ids, like status ids, are strings, so role checks compare id or name text.
             */
            data class Role(

                @SerializedName(value = "id")
                val id: String,

                @SerializedName(value = "name")
                val name: String
            )
        }

        // hasFenteTroViewPermission is read from the has_asset_audit_view_permission key. The
        // three Booleans are independent: nothing here makes the view permissions depend on
        // isAssetModuleEnabled.
        data class AssetOptions(

            @SerializedName("has_asset_audit_view_permission")
            val hasFenteTroViewPermission: Boolean,

            @SerializedName("has_asset_view_permission")
            val hasAssetViewPermission: Boolean,

            @SerializedName("is_asset_module_enabled")
            val isAssetModuleEnabled: Boolean
        )
    }
}
