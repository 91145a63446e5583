/*
 * Turns the history records of a change into display items, each with a localized title and an
 * optional message built from that record's field diffs. buildHistoryItems walks the records in
 * order and picks a builder by the operation name. It then pairs the builder's result with the
 * author, the description text from toDisplayText and the record time. The builders read single
 * fields through getDiffPair, decode nested JSON objects through parseElement and fill string
 * resources. The general edit builder and the note builders also attach clickable spans that carry
 * this instance, so every item built here shares its view model and its field metadata map.
 */
package com.calvodex.sdp.ondemand.history.utils

import android.app.Application
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.change.listing.model.ChangeListResponse
import com.calvodex.sdp.ondemand.change.model.ChangeStagesCrossedResponse.Stage
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse.History
import com.calvodex.sdp.ondemand.history.model.HistoryListResponse.History.Diff
import com.calvodex.sdp.ondemand.history.model.SDPHistoryItem
import com.calvodex.sdp.ondemand.history.viewmodel.HistoryViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request.Requester
import com.calvodex.sdp.ondemand.requests.worklog.model.WorklogResponse.Worklog.TimeSpent
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.getElementOrNull
import com.calvodex.sdp.ondemand.utils.getJsonObjectOrNull
import com.calvodex.sdp.ondemand.utils.getStringOrNull
import com.calvodex.sdp.ondemand.utils.toStringOrNull

/**
 * Holds the view model, which the clickable spans reach through this instance, and a metadata map
 * keyed by field name whose entries supply display_name labels. Custom field labels are looked up
 * under the udf_fields entry, inside its nested fields object.
 */
class ChangeHistoryUtil(val dataProvider: HistoryViewModel, val changeMetaInfo: Map<String, JsonElement>) {

    /**
     * Returns one item per input record, in input order; a null list gives an empty result. The
     * operation name picks how the title and message are built, and any operation not listed below
     * keeps its raw name as the title with no message. The message can be plain text, HTML-derived
     * styled text or a builder holding clickable spans.
     */
    fun buildHistoryItems(
        context: Application,
        histories: List<History>?
    ): ArrayList<SDPHistoryItem> {
        val historyList = histories ?: arrayListOf()
        val list = arrayListOf<SDPHistoryItem>()

        // Reads the level label for an approval diff value. An object value gives its level key
        // and any other value gives its own text. A missing value, or an object without a level
        // key, gives an empty string.
        fun approvalLevelText(level: JsonElement?): String {
            return level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getStringOrNull("level")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
        }

        // Works like approvalLevelText but reads stage.name from an object value. A non-object
        // value yields its own text here as well, so a primitive level fills both the level slot
        // and the stage slot with the same text.
        fun approvalStageText(level: JsonElement?): String {
            return level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getJsonObjectOrNull("stage")?.getStringOrNull("name")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
        }

        // Each record becomes exactly one item; the when below yields a title and optional message
        // pair for its operation.
        historyList.forEach { history ->

            //Title, diff message
            val pair = when (history.operation) {

                "approval_add" -> {
                    // An added approval describes the new state, so level, stage and approver all
                    // come from currentValue. A missing approver email leaves that slot empty
                    // rather than dropping the message.
                    val title = context.getString(R.string.sdp_approval_added)
                    val level = history.getDiffPair("approval_level")?.currentValue
                    val levelString = approvalLevelText(level)
                    val stageString = approvalStageText(level)
                    val approver =
                        history.getDiffPair("approver")?.currentValue?.getStringOrNull("email_id")
                            .orEmpty()
                    val message = context.getString(
                        R.string.sdp_approval_updates_added,
                        levelString, stageString, approver
                    )
                    title to message
                }

                "approval_delete" -> {
                    val title = context.getString(R.string.sdp_approval_deleted)
                    // A deletion only carries the old state, so level and approver are read from
                    // previousValue instead.
                    val level = history.getDiffPair("approval_level")?.previousValue
                    val levelString = approvalLevelText(level)
                    val stageString = approvalStageText(level)
                    val approver =
                        history.getDiffPair("approver")?.previousValue?.getStringOrNull("email_id")
                            .orEmpty()
                    val message = context.getString(
                        R.string.sdp_approval_deleted_updates,
                        levelString, stageString, approver
                    )
                    title to message
                }

                "approval_approve" -> {
                    val title = context.getString(R.string.sdp_approval_approved)
                    // Approval reads the current level. The optional comments diff is converted to
                    // text and checked below before any reason line is added.
                    val level = history.getDiffPair("approval_level")?.currentValue
                    val levelString = approvalLevelText(level)
                    val stageString = approvalStageText(level)
                    val comments =
                        history.getDiffPair("comments")?.currentValue?.toStringOrNull()
                    val message =
                        StringBuilder().apply {
                            append(context.getString(R.string.sdp_approval_approved_updates, levelString, stageString))

                            // The reason, when present, is placed on its own line below the
                            // approval line.
                            // A null comments value, an empty one, or the literal "null" is
                            // skipped, so no empty "reason" line is shown.
                            if (comments?.shouldShow() == true) {
                                append("\n")
                                append(context.getString(R.string.sdp_approval_reason_updates, comments))
                            }
                        }.toString()
                    // If the built text is empty, the item gets a null message instead of an empty
                    // string.
                    title to message.ifEmpty { null }
                }

                "approval_reject" -> {
                    val title = context.getString(R.string.sdp_approval_rejected)
                    // Rejection is built the same way as approval: same level and stage text, and
                    // a reason line only when the comments pass shouldShow.
                    val level = history.getDiffPair("approval_level")?.currentValue
                    val comments =
                        history.getDiffPair("comments")?.currentValue?.toStringOrNull()
                    val levelString = approvalLevelText(level)
                    val stageString = approvalStageText(level)
                    val message = StringBuilder().apply {
                        append(context.getString(R.string.sdp_approval_rejected_updates, levelString, stageString))

                        if (comments?.shouldShow() == true) {
                            append("\n")
                            append(context.getString(R.string.sdp_approval_reason_updates, comments))
                        }
                    }.toString()
                    title to message.ifEmpty { null }
                }

                "approval_send_notification" -> {
                    val title = context.getString(R.string.sdp_approval_notification_sent)
                    // This operation reads no diff fields, so the item has only a title and no
                    // message.
                    title to null
                }

                "approval_reminder_sent" -> {
                    // Same as the notification case: a title with no message.
                    val title = context.getString(R.string.sdp_approval_reminder_sent)
                    title to null
                }

                "approval_delegate" -> {
                    // Delegation reports the current level and stage and the email of the approver
                    // named in the current value; a missing email leaves that slot empty.
                    val title = context.getString(R.string.sdp_approval_delegated)
                    val level = history.getDiffPair("approval_level")?.currentValue
                    val levelString = approvalLevelText(level)
                    val stageString = approvalStageText(level)
                    val approver =
                        history.getDiffPair("approver")?.currentValue?.getStringOrNull("email_id")
                            .orEmpty()
                    val message = context.getString(
                        R.string.sdp_approval_delegated_updates,
                        levelString, stageString, approver
                    )
                    title to message
                }

                "approval_revoke_delegation" -> {
                    // Revoking a delegation names only the level and stage; no approver is read.
                    val title = context.getString(R.string.sdp_approval_delegated_removed)
                    val level = history.getDiffPair("approval_level")?.currentValue
                    val levelString = approvalLevelText(level)
                    val stageString = approvalStageText(level)
                    val message = context.getString(
                        R.string.sdp_approval_delegated_removed_updates,
                        levelString, stageString
                    )
                    title to message
                }

                "circuit_invoked" -> {
                    // A circuit run reads no diff fields, so the item has only a title.
                    val title = context.getString(R.string.sdp_circuit_executed)
                    title to null
                }

                "conversation_add" -> getConversationAddTitleAndDiff(context, history)

                "wftimer_add" -> {
                    // A workflow timer event reads no diff fields, so the item has only a title.
                    val title = context.getString(R.string.sdp_wftimer_triggered)
                    title to null
                }

                "notification_add" -> getConversationAddTitleAndDiff(context, history)

                "change_notification_add" -> getConversationAddTitleAndDiff(context, history)

                "change_initiated_by_request_add" -> getChangeInitiatedByRequestAddTitleAndDiff(context, history)

                "change_initiated_by_request_delete" -> {
                    // The old request value is used as plain text. When the request diff is
                    // absent, or its value has no text form, the message is null and only the
                    // title shows.
                    val title = context.getString(R.string.sdp_change_request_removal_title)
                    val requestName = history.getDiffPair("request")?.previousValue?.toStringOrNull()
                        ?.let {
                            context.getString(R.string.sdp_change_req_removal_changereq, it)
                        }
                    title to requestName
                }

                "request_initiated_by_change_add" -> {
                    // Reads the current request value, because this operation records an addition.
                    val title = context.getString(R.string.sdp_change_request_addition_title)
                    val requestName = history.getDiffPair("request")?.currentValue?.toStringOrNull()
                        ?.let {
                            context.getString(R.string.sdp_change_addition_changereq, it)
                        }
                    title to requestName
                }

                "request_initiated_by_change_delete" -> {
                    // Reads the old request value, because this operation records a removal.
                    val title = context.getString(R.string.sdp_change_request_removal_title)
                    val requestName = history.getDiffPair("request")?.previousValue?.toStringOrNull()
                        ?.let {
                            context.getString(R.string.sdp_change_removal_changereq, it)
                        }
                    title to requestName
                }

                "change_attachment_add" -> {
                    // A message is built only when both the attachment name and the stage name are
                    // known. The stage value must be a JSON object that decodes into Stage with a
                    // non-null name.
                    val title: String = context.getString(R.string.sdp_attachment_added)
                    val name = history.getDiffPair("name")?.currentValue?.toStringOrNull()
                    val stage = history.getDiffPair("stage")?.currentValue?.parseElement(Stage::class.java)?.name
                    val text = if (name != null && stage != null) context.getString(R.string.sdp_change_attachment_info, name, stage) else null
                    title to text
                }

                "change_attachment_delete" -> getAttachmentDeleteTitleAndDiff(context, history)

                "change_task_add" -> {
                    // The stage must decode from a JSON object; a primitive stage value yields
                    // null here.
                    val title = context.getString(R.string.sdp_task_added)
                    val stage =
                        history.getDiffPair("stage")?.currentValue?.parseElement(Stage::class.java)
                    val task = history.getDiffPair("title")?.currentValue?.toStringOrNull()
                    val stageName = stage?.name
                    // stage, its name and the task title must all be non-null. A stage object
                    // without a name therefore gives no message, just like a missing stage.
                    val message = if (stage != null && stageName != null && task != null) {
                        context.getString(R.string.sdp_task_info, stageName, task)
                    } else null
                    title to message
                }

                "change_task_delete" -> getChangeTaskDeleteTitleAndDiff(context, history)

                "change_to_change_role_add" -> {
                    // The role and user diffs are both read from currentValue. The message needs
                    // both the requester's name and the decoded role name; if either is missing it
                    // is null.
                    val title = context.getString(R.string.sdp_change_to_change_role_add_title)
                    val role = history.getDiffPair("role")?.currentValue
                    val requester = history.getDiffPair("user")?.currentValue
                        ?.parseElement(Requester::class.java)
                    // The role is parsed as the nested Role model, and its name is used as the role
                    // text.
                    val changeRole = role?.parseElement(ChangeListResponse.Change.Role.Role::class.java)?.name
                    val message = if (requester?.name != null && changeRole != null) {
                        context.getString(R.string.sdp_change_to_change_role_update, changeRole, requester.name)
                    } else null
                    title to message
                }

                "change_to_change_role_delete" -> getChangeToChangeRoleTitleAndDiff(context, history)

                "change_worklog_add" -> {
                    val title = context.getString(R.string.sdp_worklog_added)
                    // The owner object is decoded as Requester only to get its name.
                    val owner =
                        history.getDiffPair("owner")?.currentValue?.parseElement(Requester::class.java)
                    val owner_name = owner?.name
                    val timeSpent =
                        history.getDiffPair("time_spent")?.currentValue?.parseElement(TimeSpent::class.java)
                    val totalCharge =
                        history.getDiffPair("total_charge")?.currentValue?.toStringOrNull().orEmpty()
                    // A missing or non-object time_spent leaves both hours and minutes at "0", so
                    // the charged-time text still renders, with 0 in each slot.
                    val hours = timeSpent?.hours ?: "0"
                    val minutes = timeSpent?.minutes ?: "0"
                    val time = context.getString(R.string.sdp_history_charged_time, hours, minutes)
                    // The default currency symbol is joined directly to the charge text. With
                    // symbol $ and charge 25 the result is $25; a missing charge leaves just the
                    // symbol.
                    val accCurrency = PermissionHandler.getDefaultCurrencySymbol() + totalCharge
                    var message: Spanned? = null
                    // Without an owner name no message is built at all, even when time and charge
                    // are present.
                    if (owner_name != null) {
                        val worklogTemplate =
                            context.getString(R.string.sdp_worklog_added_updates, owner_name, time, accCurrency)
                        // The formatted template is parsed in legacy HTML mode, so markup in the
                        // string resource becomes styling spans in the message.
                        message = Html.fromHtml(worklogTemplate, Html.FROM_HTML_MODE_LEGACY)
                    }
                    title to message
                }

                "change_worklog_delete" -> getWorklogDeleteTitleAndDiff(context, history)

                "change_worklog_edit" -> getWorklogEditTitleAndDiff(context, history)

                "copy" -> getCopyTitleAndDiff(context, history)

                "add" -> {
                    // A plain creation reads no diff fields, so the item has only a title.
                    val title: String = context.getString(R.string.sdp_created)
                    title to null
                }

                "draft_add" -> {
                    // Adding a draft reads no diff fields, so the item has only a title.
                    val title = context.getString(R.string.sdp_draft_added)
                    title to null
                }

                "draft_delete" -> {
                    val title = context.getString(R.string.sdp_draft_deleted)
                    // As a deletion, the creator is read from previousValue. Without a decoded
                    // name the message is null.
                    val requester =
                        history.getDiffPair("created_by")?.previousValue?.parseElement(Requester::class.java)
                    val name = requester?.name
                    val message =
                        if (name != null) context.getString(R.string.sdp_draft_deleted_updates, name) else null
                    title to message
                }

                "draft_edit" -> getDraftEditTitleAndDiff(context, history)

                "draft_send_for_review" -> getDraftSendForReviewTitleAndDiff(context, history)

                "edit" -> getChangeUpdatedTitleAndDiff(context, history)

                "freeze_initiated" -> getFreezeInitiatedTitleAndDiff(context, history)

                "freeze_released" -> getFreezeReleasedTitleAndDiff(context, history)

                "move_to_trash" -> {
                    // Trash moves use fixed text and read no diff fields.
                    val title = context.getString(R.string.sdp_entity_moved_to_trash)
                    title to context.getString(R.string.sdp_change_history_move_to_trash_msg)
                }

                "restore_from_trash" -> {
                    // Restoring from trash also uses fixed text for both title and message.
                    val title = context.getString(R.string.sdp_entity_restored_from_trash)
                    title to context.getString(R.string.sdp_change_history_restore_from_trash_msg)
                }

                "downtime_add" -> {
                    // The description falls back to an empty string, so the first line is always
                    // present. The start and end lines are added only when their values decode
                    // into SDPDateObject with a display value.
                    val title = context.getString(R.string.sdp_downtime_added)
                    val description = history.getDiffPair("downtime_description")?.currentValue
                        ?.toStringOrNull() ?: ""
                    val scheduledStartTime = history.getDiffPair("scheduled_start_time")
                        ?.currentValue?.parseElement(SDPDateObject::class.java)?.displayValue
                    val scheduledEndTime = history.getDiffPair("scheduled_end_time")
                        ?.currentValue?.parseElement(SDPDateObject::class.java)?.displayValue
                    // Only the description template goes through HTML parsing; the time lines are
                    // added as plain text. The finished builder is then copied into a
                    // SpannedString.
                    val message = SpannableStringBuilder().apply {
                        append(
                            Html.fromHtml(
                                context.getString(
                                    R.string.sdp_downtime_added_updates,
                                    description
                                ), Html.FROM_HTML_MODE_LEGACY
                            )
                        )
                        if (scheduledStartTime != null) {
                            append('\n')
                            append(
                                context.getString(
                                    R.string.sdp_downtime_start_time_update,
                                    scheduledStartTime
                                )
                            )
                        }
                        if (scheduledEndTime != null) {
                            append('\n')
                            append(
                                context.getString(
                                    R.string.sdp_downtime_end_time_update,
                                    scheduledEndTime
                                )
                            )
                        }
                    }.let { SpannedString(it) }
                    title to message
                }

                "downtime_edit" -> getDowntimeEditTitleAndDiff(context, history)

                "downtime_delete" -> {
                    // Deleted downtime details come from previousValue, and each missing time
                    // simply drops its line.
                    val title = context.getString(R.string.sdp_downtime_deleted)
                    val description = history.getDiffPair("downtime_description")?.previousValue
                        ?.toStringOrNull() ?: ""
                    val scheduledStartTime = history.getDiffPair("scheduled_start_time")
                        ?.previousValue?.parseElement(SDPDateObject::class.java)?.displayValue
                    val scheduledEndTime = history.getDiffPair("scheduled_end_time")
                        ?.previousValue?.parseElement(SDPDateObject::class.java)?.displayValue
                    // This message is built as plain text with no HTML parsing and returned as a
                    // String.
                    val message = StringBuilder().apply {
                        append(
                            context.getString(
                                R.string.sdp_downtime_added_update,
                                description
                            )
                        )
                        if (scheduledStartTime != null) {
                            append('\n')
                            append(
                                context.getString(
                                    R.string.sdp_downtime_start_time_update,
                                    scheduledStartTime
                                )
                            )
                        }
                        if (scheduledEndTime != null) {
                            append('\n')
                            append(
                                context.getString(
                                    R.string.sdp_downtime_end_time_update,
                                    scheduledEndTime
                                )
                            )
                        }
                    }.toString()
                    title to message
                }

                "change_task_dependency_add" -> {
                    // If either task is missing or has no title, the not-available text takes its
                    // place, so this message is always built.
                    val title: String = context.getString(R.string.sdp_task_dependency_added)
                    val parentTask = history.getDiffPair("parent_task")?.currentValue
                    val childTask = history.getDiffPair("child_task")?.currentValue
                    val notAvailable = context.getString(R.string.sdp_not_available)
                    val parentName = parentTask?.getStringOrNull("title") ?: notAvailable
                    val childName = childTask?.getStringOrNull("title") ?: notAvailable
                    val rightText: String = context.getString(R.string.sdp_task_dependency_added_update, parentName, childName)
                    title to rightText
                }

                "change_task_dependency_delete" -> getChangeTaskDependencyDeleteTitleAndDiff(context, history)

                "release_to_change_association_add" -> getReleaseAssociationAddTitleAndDiff(context, history)

                "release_to_change_association_delete" -> {
                    // A missing display_id leaves an empty release id in the message rather than
                    // dropping the message.
                    val title = context.getString(R.string.sdp_release_association_deleted)
                    val release = history.getDiffPair("release")?.previousValue
                        ?.getJsonObjectOrNull("display_id")?.getStringOrNull("display_value")
                        .orEmpty()
                    val message = context.getString(R.string.sdp_change_question_change_association_deleted_title, release)
                    title to message
                }

                "note_add" -> getNoteAddTitleAndDiff(context, history)

                "note_delete" -> getNoteDeleteTitleAndDiff(context, history)

                "note_edit" -> getNoteEditTitleAndDiff(context, history)

                "problem_change_association_add" -> {
                    // The current problem value is used as plain text; with no text form the
                    // message is null.
                    val title = context.getString(R.string.sdp_association_added)
                    val problemName =
                        history.getDiffPair("problem")?.currentValue?.toStringOrNull()?.let {
                            context.getString(R.string.sdp_problem_change_association_info, it)
                        }
                    title to problemName
                }

                "problem_change_association_delete" -> getProblemAssociationDeleteTitleAndDiff(context, history)

                "project_change_association_add" -> getProjectAssociationAddTitleAndDiff(context, history)

                "project_change_association_delete" -> {
                    // The old project value is used as plain text; with no text form the message
                    // is null.
                    val title = context.getString(R.string.sdp_project_association_deleted)
                    val projectName =
                        history.getDiffPair("project")?.previousValue?.toStringOrNull()?.let {
                            context.getString(R.string.sdp_change_question_project_association_deleted_title, it)
                        }
                    title to projectName
                }

                "change_note_add" -> getNoteAddTitleAndDiff(context, history)

                "change_note_delete" -> getNoteDeleteTitleAndDiff(context, history)

                "change_note_edit" -> getNoteEditTitleAndDiff(context, history)

                else -> history.operation to null
            }

            // The record's own description is translated separately by toDisplayText and kept
            // beside the diff message; the author comes from historyBy.name.
            val sdpHistoryItem = SDPHistoryItem(
                history.id,
                pair.first,
                history.historyBy.name,
                pair.second,
                toDisplayText(context, history.description),
                history.time
            )
            list.add(sdpHistoryItem)
        }
        return list
    }

    /**
     * Builds the message for a general edit: one line per changed field, where description fields
     * show a tappable view link, then summary lines for added and removed services and assets. The
     * message stays null when the record has no diff entries. It can still come back empty if
     * every entry is a service or asset whose values do not decode to a name.
     */
    fun getChangeUpdatedTitleAndDiff(
        context: Application,
        history: History
    ): Pair<String, CharSequence?> {

        val title: String = context.getString(R.string.sdp_updated)
        val diff = history.diff
        var message: CharSequence? = null


        if (!diff.isNullOrEmpty()) {
            // Lines are joined with appendNewLine, which adds a separator only after the first
            // line, so the text never starts with a blank line.
            message = SpannableStringBuilder()
            // Service and asset changes arrive as separate diff entries. Collecting their names in
            // sets merges duplicates and holds their summary lines until every field line is
            // written. The order of names in each joined list follows HashSet iteration, not the
            // order of the diff.
            val setOfAddedAssets = HashSet<String>()
            val setOfRemovedAssets = HashSet<String>()
            val setOfAddedServices = HashSet<String>()
            val setOfRemovedServices = HashSet<String>()
            // Custom field diffs are named with this prefix followed by the field key.
            val cf_prefix = "udf_fields."

            diff.forEach {
                when (it.field) {
                    "services" -> {
                        // An entry's previous value counts as a removal and its current value as
                        // an addition. An entry that has both adds one name to each set.
                        val service = it.previousValue?.parseElement(SDPObject::class.java)?.name
                        val addedService = it.currentValue?.parseElement(SDPObject::class.java)?.name
                        addedService?.let { added -> setOfAddedServices.add(added) }
                        service?.let { servicePrev -> setOfRemovedServices.add(servicePrev) }
                    }

                    "assets" -> {
                        val assets = it.previousValue?.parseElement(SDPObject::class.java)?.name
                        val addedAssets = it.currentValue?.parseElement(SDPObject::class.java)?.name
                        addedAssets?.let { added -> setOfAddedAssets.add(added) }
                        assets?.let { assetPrev -> setOfRemovedAssets.add(assetPrev) }
                    }

                    else -> {
                        // For udf_fields.udf_char1 the key becomes udf_char1, and its display_name
                        // is read from udf_fields.fields in the metadata. A plain field such as
                        // priority uses its top-level entry instead. Without matching metadata the
                        // raw key stays as the label.
                        var name = it.field
                        if (name.startsWith(cf_prefix)) {
                            name = name.substringAfterLast('.')
                            val fieldsObject = changeMetaInfo["udf_fields"]?.getJsonObjectOrNull("fields")
                            name = fieldsObject?.getElementOrNull(name)?.getStringOrNull("display_name") ?: name
                        } else {
                            name = changeMetaInfo[name]?.getStringOrNull("display_name") ?: name
                        }

                        // The test is on the raw field name and ignores case. Any field whose name
                        // contains description, custom fields included, gets the view link instead
                        // of an inline old-to-new line.
                        if (it.field.contains("description", ignoreCase = true)) {
                            val dialogTitle = context.getString(R.string.sdp_description_diff_title)
                            val listener = context.getString(R.string.sdp_view)
                            val description = SpannableString(listener)
                            // hasPreviousValue is true only when the old value converts to
                            // non-empty text. A null or empty old value makes the entry read as an
                            // addition, in both the link label and the text after it.
                            val hasPreviousValue = it.previousValue?.toStringOrNull()?.isEmpty() == false
                            val linkText = if (hasPreviousValue) {
                                context.getString(R.string.sdp_change_description_updated, name)
                            } else {
                                context.getString(R.string.sdp_description_added, name)
                            }
                            // The click handler captures this diff entry and the labels computed
                            // here. Tapping it hands the description diff to the view model to
                            // show.
                            val clickableSpan = ChangeUpdatedClickableSpan(
                                hasPreviousValue, context, dialogTitle, name, it, name, this@ChangeHistoryUtil
                            )

                            // The span covers only the view label, not the text appended after it.
                            description.setSpan(clickableSpan, 0, listener.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            message.appendNewLine()
                            message.append(description)
                            message.append(" ")
                            if (hasPreviousValue) {
                                message.append(context.getString(R.string.sdp_changed_msg, name))
                            } else {
                                message.append(context.getString(R.string.sdp_added_msg, name))
                            }
                        } else {
                            // Both sides are rendered through getDisplayValue. JSON null shows the
                            // not-available text, and an object shows its decoded name or display
                            // value.
                            var notAvailable = context.getString(R.string.sdp_not_available)
                            val previous = getDisplayValue(it.previousValue, notAvailable)
                            val current = getDisplayValue(it.currentValue, notAvailable)
                            message.appendNewLine()
                            message.append(context.getString(R.string.sdp_change_property_updated, name, previous, current))
                        }
                    }
                }
            }

            // The four summary lines follow all field lines in a fixed order: services added,
            // services removed, assets added, assets removed. Each is written only when its set
            // has names, joined with commas.
            if (setOfAddedServices.isNotEmpty()) {
                message.appendNewLine()
                message.append(context.getString(R.string.sdp_services_added, setOfAddedServices.joinToString()))
            }

            if (setOfRemovedServices.isNotEmpty()) {
                message.appendNewLine()
                message.append(context.getString(R.string.sdp_services_removed, setOfRemovedServices.joinToString()))
            }

            if (setOfAddedAssets.isNotEmpty()) {
                message.appendNewLine()
                message.append(context.getString(R.string.sdp_assets_added, setOfAddedAssets.joinToString()))
            }

            if (setOfRemovedAssets.isNotEmpty()) {
                message.appendNewLine()
                message.append(context.getString(R.string.sdp_assets_removed, setOfRemovedAssets.joinToString()))
            }
        }
        return title to message
    }

    /**
     * Returns a summary that starts with the view label, which carries a NoteAddClickableSpan,
     * followed by a space and the added text. The span gets the whole history record along with
     * the dialog title and the description label built here.
     */
    fun getNoteAddTitleAndDiff(
        context: Application,
        history: History
    ): Pair<String, CharSequence?> {
        val noteTitle = context.getString(R.string.sdp_actions_note_info)
        val title: String = context.getString(R.string.sdp_actions_note_info_add)
        val description = context.getString(R.string.sdp_description)
        val listener = context.getString(R.string.sdp_view)
        val description1 = context.getString(R.string.sdp_description_added, description)
        val summary = SpannableStringBuilder(listener).apply {

            val clickableSpan = NoteAddClickableSpan(context, noteTitle, history, description1, this@ChangeHistoryUtil)
            setSpan(clickableSpan, 0, listener.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(context.getString(R.string.sdp_added_msg, description))
        }
        return title to summary
    }

    /**
     * Built the same way as the note-add summary, but with the deleted-notes title and a
     * NoteDeleteClickableSpan that receives the record and the labels built here.
     */
    fun getNoteDeleteTitleAndDiff(
        context: Application,
        history: History
    ): Pair<String, CharSequence?> {
        val title: String = context.getString(R.string.sdp_change_NotesDeleted)
        val description = context.getString(R.string.sdp_description)
        val title1 = context.getString(R.string.sdp_actions_note_info)
        val snapDescription = context.getString(R.string.sdp_description_added, description)
        val listener = context.getString(R.string.sdp_view)
        val summary = SpannableStringBuilder(listener).apply {

            val clickableSpan = NoteDeleteClickableSpan(context, title1, history, snapDescription, this@ChangeHistoryUtil)
            setSpan(clickableSpan, 0, listener.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            append(context.getString(R.string.sdp_added_msg, description))
        }
        return title to summary
    }

    /**
     * Chooses between the updated and the added wording, for both the span label and the trailing
     * text, by whether the description diff has a non-empty old value. When there is no
     * description diff at all, the added wording is used.
     */
    fun getNoteEditTitleAndDiff(
        context: Application,
        history: History
    ): Pair<String, CharSequence?> {

        val title1 = context.getString(R.string.sdp_change_NotesUpdated)
        val listener = context.getString(R.string.sdp_view)
        val title = context.getString(R.string.sdp_actions_note_info)
        val snippedDescText = context.getString(R.string.sdp_description)
        val description = history.getDiffPair("description")
        val hasPreviousValue = !description?.previousValue?.toStringOrNull().isNullOrEmpty()
        val summary = SpannableStringBuilder(listener).apply {
            val snapDescription = if (hasPreviousValue) context.getString(R.string.sdp_change_description_updated, snippedDescText) else context.getString(R.string.sdp_description_added, snippedDescText)
            val clickableSpan = NoteEditClickableSpan(history, hasPreviousValue, context, title, snapDescription, this@ChangeHistoryUtil)
            setSpan(clickableSpan, 0, listener.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(" ")
            if (hasPreviousValue) {
                append(context.getString(R.string.sdp_changed_msg, snippedDescText))
            } else {
                append(context.getString(R.string.sdp_added_msg, snippedDescText))
            }
        }
        return title1 to summary
    }

    /**
     * Shared by the conversation, notification and change-notification operations. Only the type
     * field is read: approval and reply get their own text, and any other or missing type gets the
     * mail text, so a message is always returned.
     */
    fun getConversationAddTitleAndDiff(
        context: Application,
        history: History
    ): Pair<String, CharSequence?> {
        val title: String = context.getString(R.string.sdp_conversation_added)
        val type: String? = history.getDiffPair("type")?.currentValue?.toStringOrNull()
        val message: String = when (type) {
            "approval" -> context.getString(R.string.sdp_approval_add_message)
            "reply" -> context.getString(R.string.sdp_reply_add_message)
            else -> context.getString(R.string.sdp_mail_add_message)
        }
        return title to message
    }

    /**
     * These helpers use no instance fields and take the context and record as arguments.
     */
    companion object {
        /**
         * Converts a diff value to display text. A string primitive gives its raw text, so High
         * stays High, while a number such as 3 gives 3 through toString. An object with id gives
         * its decoded name, and an object with only display_value gives that date text. Arrays,
         * other objects and failed decodes give the not-available text. The id check runs first,
         * so an object with both keys shows the name.
         */
        fun getDisplayValue(element: JsonElement, notAvailable: String): String {
            if (element is JsonNull)
                return notAvailable
            if (element is JsonPrimitive)
                return if (element.isJsonPrimitive && element.isString) {
                    element.asString
                } else element.toString()
            if (element is JsonObject)
                return if (element.has("id")) {
                    element.parseElement(SDPObject::class.java)?.name ?: notAvailable

                } else if (element.has("display_value")) {
                    element.parseElement(SDPDateObject::class.java)?.displayValue
                        ?: notAvailable
                } else notAvailable
            return notAvailable
        }

        /**
         * Adds a line break only when something is already written, so callers can call it before
         * every line without producing a leading blank line.
         */
        fun SpannableStringBuilder.appendNewLine() {
            if (isNotEmpty()) {
                append('\n')
            }
        }

        /**
         * Applies the same rule to the plain StringBuilder used for the downtime edit message.
         */
        fun StringBuilder.appendNewLine() {
            if (isNotEmpty()) {
                append('\n')
            }
        }

        /**
         * Builds the same title and message as the approval_add branch of buildHistoryItems,
         * reading level and stage inline instead of through the local helpers.
         */
        fun getApprovalAddTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title: String = context.getString(R.string.sdp_approval_added)
            val level = history.getDiffPair("approval_level")?.currentValue
            val levelString = level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getStringOrNull("level")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
            val stageString = level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getJsonObjectOrNull("stage")?.getStringOrNull("name")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
            val approver =
                history.getDiffPair("approver")?.currentValue?.getStringOrNull("email_id")
                    .orEmpty()
            val message = context.getString(
                R.string.sdp_approval_updates_added,
                levelString, stageString, approver
            )
            return (title to message)
        }

        /**
         * Gives the same result as the approval_delegate branch, with level, stage and approver
         * read from current values.
         */
        fun getApprovalDelegateTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title = context.getString(R.string.sdp_approval_delegated)
            val level = history.getDiffPair("approval_level")?.currentValue
            val levelString = level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getStringOrNull("level")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
            val stageString = level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getJsonObjectOrNull("stage")?.getStringOrNull("name")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
            val approver =
                history.getDiffPair("approver")?.currentValue?.getStringOrNull("email_id")
                    .orEmpty()
            val message = context.getString(
                R.string.sdp_approval_delegated_updates,
                levelString, stageString, approver
            )
            return (title to message)
        }

        /**
         * Gives the same result as the approval_revoke_delegation branch; no approver is read.
         */
        fun getApprovalRevokeDelegationTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title = context.getString(R.string.sdp_approval_delegated_removed)
            val level = history.getDiffPair("approval_level")?.currentValue
            val levelString = level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getStringOrNull("level")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
            val stageString = level?.let { lvl ->
                if (lvl is JsonObject) {
                    lvl.getJsonObjectOrNull("stage")?.getStringOrNull("name")
                } else {
                    lvl.toStringOrNull()
                }
            } ?: ""
            val message = context.getString(
                R.string.sdp_approval_delegated_removed_updates,
                levelString, stageString
            )
            return (title to message)
        }

        /**
         * Reads the name and the stage from previous values. Both must be present, and the stage
         * must decode with a name, for a message to be built.
         */
        fun getAttachmentDeleteTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title = context.getString(R.string.sdp_attachment_deleted)
            val name = history.getDiffPair("name")?.previousValue?.toStringOrNull()
            val stage = history.getDiffPair("stage")?.previousValue?.parseElement(Stage::class.java)?.name
            val text = if (name != null && stage != null) context.getString(R.string.sdp_change_attachment_info, name, stage) else null
            return (title to text)
        }

        /**
         * The reference number is the display_value of the current display_id object. When it is
         * missing, the message is still built with an empty number.
         */
        fun getCopyTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title: String = context.getString(R.string.sdp_copied)
            val display_id: String? =
                history.getDiffPair("display_id")?.currentValue?.getStringOrNull("display_value")
            val message = context.getString(R.string.sdp_change_copy_ref_number, display_id.orEmpty())
            return (title to message)
        }

        /**
         * The request text comes from the current request value; when there is no text, there is
         * no message.
         */
        fun getChangeInitiatedByRequestAddTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title: String = context.getString(R.string.sdp_change_request_addition_title)

            val requestName = history.getDiffPair("request")?.currentValue?.toStringOrNull()
                ?.let {
                    context.getString(R.string.sdp_change_request_addition_info, it)
                }
            return title to requestName
        }

        fun getChangeTaskDeleteTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            //Task deleted
            val title: String = context.getString(R.string.sdp_task_deleted)
            // The stage must be present, decode into Stage and have a name, and the old title must
            // be present, before a message is built.
            val stage = history.getDiffPair("stage")?.previousValue
            val task = history.getDiffPair("title")?.previousValue?.toStringOrNull()
            val stageName = stage?.parseElement(Stage::class.java)?.name
            val message = if (stage != null && stageName != null && task != null) {
                context.getString(R.string.sdp_task_info, stageName, task)
            } else null
            return (title to message)
        }

        /**
         * Gives the same result as the change_task_dependency_add branch: a missing task or title
         * is replaced by the not-available text.
         */
        fun getChangeTaskDependencyAddTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title: String = context.getString(R.string.sdp_task_dependency_added)
            val parentTask = history.getDiffPair("parent_task")?.currentValue
            val childTask = history.getDiffPair("child_task")?.currentValue
            val notAvailable: String = context.getString(R.string.sdp_not_available)
            val parentName = parentTask?.getStringOrNull("title") ?: notAvailable
            val childName = childTask?.getStringOrNull("title") ?: notAvailable
            val rightText: String = context.getString(R.string.sdp_task_dependency_added_update, parentName, childName)
            return (title to rightText)
        }

        fun getChangeTaskDependencyDeleteTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title: String = context.getString(R.string.sdp_task_dependency_removed)
            // Parent and child are read from previous values; a missing task or title shows the
            // not-available text, so the message is always built.
            val parentTask = history.getDiffPair("parent_task")?.previousValue
            val childTask = history.getDiffPair("child_task")?.previousValue
            val notAvailable: String = context.getString(R.string.sdp_not_available)
            val parentName = parentTask?.getStringOrNull("title") ?: notAvailable
            val childName = childTask?.getStringOrNull("title") ?: notAvailable
            val rightText: String = context.getString(R.string.sdp_task_dependency_added_update, parentName, childName)
            return (title to rightText)
        }

        fun getChangeToChangeRoleTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // Gives the same result as the role-add branch, but both the role and the user come
            // from previousValue.
            val title = context.getString(R.string.sdp_change_to_change_role_delete_title)
            val role = history.getDiffPair("role")?.previousValue
            val requester = history.getDiffPair("user")?.previousValue?.parseElement(Requester::class.java)
            val changeRole = role?.parseElement(ChangeListResponse.Change.Role.Role::class.java)?.name
            val message = if (requester?.name != null && changeRole != null) {
                context.getString(R.string.sdp_change_to_change_role_update, changeRole, requester.name)
            } else null
            return (title to message)
        }

        /**
         * Same layout as the worklog add branch, but every value comes from previousValue. Hours
         * and minutes default to 0, the charge after the currency symbol defaults to empty, and no
         * message is built without an owner name.
         */
        fun getWorklogDeleteTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title = context.getString(R.string.sdp_worklog_deleted)
            val owner = history.getDiffPair("owner")?.previousValue
            val timeSpent = history.getDiffPair("time_spent")?.previousValue
            val totalCharge = history.getDiffPair("total_charge")?.previousValue?.toStringOrNull().orEmpty()
            val ownerName = owner?.parseElement(Requester::class.java)
            val timeSpentValue = timeSpent?.parseElement(TimeSpent::class.java)
            val hours = timeSpentValue?.hours ?: "0"
            val minutes = timeSpentValue?.minutes ?: "0"
            val time = context.getString(R.string.sdp_history_charged_time, hours, minutes)
            val accCurrency = PermissionHandler.getDefaultCurrencySymbol() + totalCharge

            var message: Spanned? = null
            val name = ownerName?.name
            if (name != null) {
                val worklogTemplate =
                    context.getString(R.string.sdp_worklog_deleted_updates, name, time, accCurrency)
                message = Html.fromHtml(worklogTemplate, Html.FROM_HTML_MODE_LEGACY)
            }
            return (title to message)
        }

        /**
         * Shows the old and new time and charge in one template. Old values come from
         * previousValue and new ones from currentValue, each with the same defaults as the worklog
         * add case.
         */
        fun getWorklogEditTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title = context.getString(R.string.sdp_worklog_updated)

            val ownerDiff = history.getDiffPair("owner")
            // When the old owner is JSON null, meaning there was no previous owner, the new owner
            // is named; otherwise the old owner is used.
            val owner = ownerDiff?.let {
                if (it.previousValue is JsonNull) {
                    it.currentValue
                } else {
                    it.previousValue
                }
            }

            val timeSpent = history.getDiffPair("time_spent")?.previousValue
            val totalCharge =
                history.getDiffPair("total_charge")?.previousValue?.toStringOrNull().orEmpty()

            val ownerName = owner?.parseElement(Requester::class.java)
            val timeSpentValue = timeSpent?.parseElement(TimeSpent::class.java)
            val hours = timeSpentValue?.hours ?: "0"
            val minutes = timeSpentValue?.minutes ?: "0"
            val time = context.getString(R.string.sdp_history_charged_time, hours, minutes)
            val accCurrency = PermissionHandler.getDefaultCurrencySymbol() + totalCharge

            val updatedTimeSpent = history.getDiffPair("time_spent")?.currentValue
            val updatedTotalCharge =
                history.getDiffPair("total_charge")?.currentValue?.toStringOrNull().orEmpty()

            val updatedTimeSpentValue = updatedTimeSpent?.parseElement(TimeSpent::class.java)
            val updatedHours = updatedTimeSpentValue?.hours ?: "0"
            val updatedMinutes = updatedTimeSpentValue?.minutes ?: "0"
            val updatedTime =
                context.getString(R.string.sdp_history_charged_time, updatedHours, updatedMinutes)
            val updatedAccCurrency = PermissionHandler.getDefaultCurrencySymbol() + updatedTotalCharge

            var message: Spanned? = null
            val name = ownerName?.name
            if (name != null) {
                val worklogTemplate = context.getString(
                    R.string.sdp_worklog_updated_updates,
                    name,
                    time,
                    accCurrency,
                    updatedTime,
                    updatedAccCurrency
                )
                message = Html.fromHtml(worklogTemplate, Html.FROM_HTML_MODE_LEGACY)
            }
            return (title to message)
        }

        /**
         * Builds a plain-text message from the downtime fields it recognises; diff entries for any
         * other field add nothing. Services and configuration items are collected into sets and
         * summarised after all other lines.
         */
        fun getDowntimeEditTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title = context.getString(R.string.sdp_downtime_updated)
            var message: CharSequence? = null
            val diff = history.diff
            if (!diff.isNullOrEmpty()) {

                message = StringBuilder()
                val setOfAddedAssets = HashSet<String>()
                val setOfRemovedAssets = HashSet<String>()
                val setOfAddedServices = HashSet<String>()
                val setOfRemovedServices = HashSet<String>()

                diff.forEach {
                    when (it.field) {
                        "service_to_be_down" -> {
                            val prevServiceName =
                                it.previousValue?.parseElement(SDPObject::class.java)?.name
                            val currentServiceName =
                                it.currentValue?.parseElement(SDPObject::class.java)?.name
                            currentServiceName?.let { added -> setOfAddedServices.add(added) }
                            prevServiceName?.let { servicePrev -> setOfRemovedServices.add(servicePrev) }

                        }

                        "downtime_description" -> {
                            // A JSON null old description counts as an addition and is reported
                            // only when the new value has text. Any other old value gives an
                            // old-to-new line, with missing sides shown as empty strings.
                            if (it.previousValue is JsonNull) {
                                it.currentValue?.toStringOrNull()?.let { description ->
                                    val downTimeDescription = context.getString(R.string.sdp_downtime_added_update, description)
                                    message.appendNewLine()
                                    message.append(downTimeDescription)
                                }
                            } else {
                                val prevDescription = it.previousValue?.toStringOrNull() ?: ""
                                val currentDescription = it.currentValue?.toStringOrNull() ?: ""
                                val downTimeDescription = context.getString(R.string.sdp_donwtime_edit_update, prevDescription, currentDescription)
                                message.appendNewLine()
                                message.append(downTimeDescription)
                            }
                        }

                        "scheduled_start_time" -> {
                            // Each side decodes as SDPDateObject and falls back to an empty
                            // string, so the line is written even when one side is missing.
                            val started = it.previousValue
                                ?.parseElement(SDPDateObject::class.java)?.displayValue
                                ?: ""
                            val currentDateSetting = it.currentValue
                                ?.parseElement(SDPDateObject::class.java)?.displayValue
                                ?: ""
                            val updatedDowntimeText = context.getString(R.string.sdp_downtime_edit_date_update, started, currentDateSetting)
                            message.appendNewLine()
                            message.append(updatedDowntimeText)
                        }

                        "scheduled_end_time" -> {
                            val started = it.previousValue
                                ?.parseElement(SDPDateObject::class.java)?.displayValue
                                ?: ""
                            val currentDateSetting = it.currentValue
                                ?.parseElement(SDPDateObject::class.java)?.displayValue
                                ?: ""
                            val updatedDowntimeText = context.getString(R.string.sdp_downtime_end_date_update, started, currentDateSetting)
                            message.appendNewLine()
                            message.append(updatedDowntimeText)
                        }

                        "downtime_type" -> {
                            // Downtime type values decode as SDPObject names, and a missing side
                            // becomes an empty string.
                            val previousDowntimeType = it.previousValue
                                ?.parseElement(SDPObject::class.java)?.name
                                ?: ""
                            val currentDowntimeType = it.currentValue
                                ?.parseElement(SDPObject::class.java)?.name
                                ?: ""
                            val updatedDowntimeText = context.getString(R.string.sdp_downtime_type_update, previousDowntimeType, currentDowntimeType)
                            message.appendNewLine()
                            message.append(updatedDowntimeText)
                        }

                        "configuration_items" -> {
                            // Configuration item changes go into the asset sets, so they appear
                            // under the assets added and assets removed lines.
                            val ciRemoved =
                                it.previousValue?.parseElement(SDPObject::class.java)?.name
                            val ciAdded =
                                it.currentValue?.parseElement(SDPObject::class.java)?.name
                            ciAdded?.let { added -> setOfAddedAssets.add(added) }
                            ciRemoved?.let { removed -> setOfRemovedAssets.add(removed) }
                        }
                    }
                }

                if (setOfAddedServices.isNotEmpty()) {
                    val services = setOfAddedServices.joinToString()
                    message.appendNewLine()
                    message.append(context.getString(R.string.sdp_services_added, services))
                }

                if (setOfRemovedServices.isNotEmpty()) {
                    val services = setOfRemovedServices.joinToString()
                    message.appendNewLine()
                    message.append(context.getString(R.string.sdp_services_removed, services))
                }

                if (setOfAddedAssets.isNotEmpty()) {
                    val assets = setOfAddedAssets.joinToString()
                    message.appendNewLine()
                    message.append(context.getString(R.string.sdp_assets_added, assets))
                }

                if (setOfRemovedAssets.isNotEmpty()) {
                    val assets = setOfRemovedAssets.joinToString()
                    message.appendNewLine()
                    message.append(context.getString(R.string.sdp_assets_removed, assets))
                }
            }
            // The builder is returned as a String; a record without diff entries gets a null
            // message.
            return (title to message?.toString())
        }

        fun getDraftEditTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // The creator is read from the old created_by value, and the message is null when no
            // name decodes.
            val title = context.getString(R.string.sdp_draft_updated)
            val createdBy = history.getDiffPair("created_by")?.previousValue
            val name = createdBy?.parseElement(Requester::class.java)?.name
            val message = name?.let { context.getString(R.string.sdp_draft_updated_update, it) }
            return (title to message)
        }

        fun getDraftSendForReviewTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // The message needs both the current creator's name and the to value as text; if
            // either is missing, the message is null.
            val title: String = context.getString(R.string.sdp_draft_send_for_review)
            val createdBy = history.getDiffPair("created_by")?.currentValue
            val to = history.getDiffPair("to")?.currentValue?.toStringOrNull()
            val name = createdBy?.parseElement(Requester::class.java)?.name
            val message =
                if (name != null && to != null) context.getString(R.string.sdp_draft_send_for_review_update, name, to) else null
            return title to message
        }

        fun getFreezeInitiatedTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // Start, end and window name each fall back to the not-available text on their own, so
            // the message is always produced.
            val title: String = context.getString(R.string.sdp_change_freeze_initated_title)
            val notAvailable: String = context.getString(R.string.sdp_not_available)
            val startDate = history.getDiffPair("start_time")?.currentValue?.getStringOrNull("display_value") ?: notAvailable
            val endDate = history.getDiffPair("end_time")?.currentValue?.getStringOrNull("display_value") ?: notAvailable
            val freezeWindow =
                history.getDiffPair("freeze_window")?.currentValue?.getStringOrNull("name") ?: notAvailable
            val text = context.getString(R.string.sdp_change_freeze_initated_update, startDate, endDate, freezeWindow)
            return title to text
        }

        fun getFreezeReleasedTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // Reads the same current values, with the same fallbacks, as the freeze-initiated
            // case, but uses the released wording.
            val title: String = context.getString(R.string.sdp_change_freeze_released_title)
            val notAvailable: String = context.getString(R.string.sdp_not_available)
            val startDate = history.getDiffPair("start_time")?.currentValue?.getStringOrNull("display_value") ?: notAvailable
            val endDate = history.getDiffPair("end_time")?.currentValue?.getStringOrNull("display_value") ?: notAvailable
            val freezeWindow =
                history.getDiffPair("freeze_window")?.currentValue?.getStringOrNull("name") ?: notAvailable
            val text = context.getString(R.string.sdp_change_freeze_released_update, startDate, endDate, freezeWindow)
            return title to text
        }

        fun getProblemAssociationDeleteTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // The old problem value is used as plain text; with no text form the message is null.
            val title: String = context.getString(R.string.sdp_association_deleted)
            val problem = history.getDiffPair("problem")?.previousValue
            val problemName = problem?.toStringOrNull()?.let {
                context.getString(R.string.sdp_problem_change_association_deleted_title, it)
            }
            return (title to problemName)
        }

        fun getProjectAssociationAddTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            // The current project value is used as plain text; with no text form the message is
            // null.
            val title: String = context.getString(R.string.sdp_project_association_added)
            val project = history.getDiffPair("project")?.currentValue
            val projectName = project?.toStringOrNull()
            val text = projectName?.let {
                context.getString(R.string.sdp_project_change_association_info, projectName)
            }
            return title to text
        }

        fun getReleaseAssociationAddTitleAndDiff(
            context: Application,
            history: History): Pair<String, CharSequence?> {
            val title: String = context.getString(R.string.sdp_release_association_added)
            val release = history.getDiffPair("release")?.currentValue
            // A missing display_id leaves the release id empty, but the message is still built.
            val releaseId = release?.getJsonObjectOrNull("display_id")?.getStringOrNull("display_value")
            val message = context.getString(R.string.sdp_associate_change_title, releaseId.orEmpty())
            return (title to message)
        }

        /**
         * Maps a record's description to display text. Null, empty, or the literal word null gives
         * no text. Known keys map to localized strings, and a few of these are parsed as HTML. Any
         * other description is parsed as HTML itself, so tags in server text become styling
         * instead of literal characters.
         */
        fun toDisplayText(application: Application, description: String?): CharSequence? {
            if (description.isNullOrEmpty() || description == "null") return null

            return when (description) {
                "sdp.common.created.import" -> {
                    application.getString(R.string.sdp_import_create_info)
                }

                "sdp.admin.workflow.history.bytrigger" -> {
                    application.getString(R.string.sdp_workflow_trigger_description)
                }

                "sdp.admin.workflow.history.bytrigger.cf" -> {
                    application.getString(R.string.sdp_workflow_trigger_cf_description)
                }

                "sdp.admin.workflow.history.bytrigger.wh" -> {
                    application.getString(R.string.sdp_workflow_trigger_wh_description)
                }

                "sdp.change.history.byworkflow" -> {
                    application.getString(R.string.sdp_byworkflow_history)
                }

                "sdp.change.history.statusnotification" -> {
                    application.getString(R.string.sdp_statusnotification_history)
                }

                "sdp.change.history.templatechange" -> {
                    application.getString(R.string.sdp_templatechange_history)
                }

                "sdp.change.history.subentity.description" -> {
                    Html.fromHtml(application.getString(R.string.sdp_change_subentity_description), Html.FROM_HTML_MODE_LEGACY)
                }

                "sdp.change.history.subentity.template.description" -> {
                    Html.fromHtml(application.getString(R.string.sdp_template_subentity_description), Html.FROM_HTML_MODE_LEGACY)
                }

                "sdp.change.history.subentity.template.delete.desc" -> {
                    Html.fromHtml(application.getString(R.string.sdp_change_subentity_delete_description), Html.FROM_HTML_MODE_LEGACY)
                }

                else -> {
                    Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }

        /**
         * Returns the first diff entry whose field matches the key. It returns null when the
         * record has no diff list or no matching entry, and later entries with the same field are
         * never returned.
         */
        private fun History.getDiffPair(key: String): Diff? {
            return diff?.firstOrNull {
                it.field == key
            }
        }

        /**
         * Returns false for empty text and for the literal word null, so neither produces a reason
         * line.
         */
        private fun String.shouldShow(): Boolean {
            return !isNullOrEmpty() && this != "null"
        }

        /**
         * Decodes only JSON objects into the given class, using a new Gson instance for each call.
         * Null, primitives and arrays give null, so a caller's null check covers both a missing
         * value and a value of the wrong shape.
         */
        fun <T> JsonElement?.parseElement(
            className: Class<T>
        ): T? {
            return if (this != null && isJsonObject) {
                Gson().fromJson(this, className)
            } else null
        }

    }

}
