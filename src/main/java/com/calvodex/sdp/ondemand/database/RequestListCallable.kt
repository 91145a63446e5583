/*
 * Turns the rows of a Room query over the stored requests into a list of
 * RequestListResponse.Request objects. call() runs the held query on the DAO's database and walks
 * the cursor once. For each row it reads the flat columns with Cursor.column and each embedded
 * object through a private reader that wraps Cursor.embedded. Readers for nested objects are
 * called from their parent's reader, and each parent's column list repeats every column of its
 * children, so that list alone decides whether the parent exists. The query object stays held
 * between calls and is released only in finalize().
 */
package com.calvodex.sdp.ondemand.database

import android.database.Cursor
import androidx.room.util.query
import androidx.room.RoomSQLiteQuery
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.concurrent.Callable
import kotlin.reflect.typeOf

/**
 * As a Callable, call() can be handed to an executor and run on any thread. dao is used only for
 * its db field. The query must return a column for every name the readers below ask for, because a
 * single missing name makes getColumnIndexOrThrow throw on the first row.
 */
class RequestListCallable(
    val dao: RequestsDao_Impl,
    val query: RoomSQLiteQuery,
) : Callable<List<RequestListResponse.Request>> {

    /**
     * Returns one Request per row, in the order the cursor yields them, and an empty list rather
     * than null when no rows match. If reading any row throws, the exception leaves call() after
     * the cursor is closed, and no partial list is returned.
     */
    override fun call(): List<RequestListResponse.Request> {
        // Room's query helper runs the compiled query on dao.db. false asks it not to copy the
        // cursor, and null passes no cancellation signal, so once started the read runs to the end
        // or to an exception.
        val cursor = query(dao.db, query, false, null)
        try {
            // The row count sets the list's starting capacity, so the adds never grow the backing
            // array: a query that returns 40 rows allocates room for 40 once.
            val result = ArrayList<RequestListResponse.Request>(cursor.count)
            // A new cursor starts before the first row, so the first moveToNext lands on row 0 and
            // the loop stops when it returns false. With zero rows the body never runs and the
            // list stays empty.
            while (cursor.moveToNext()) {
                // Each field is read from the column RequestsDaoUpdateAdapter writes it to (the
                // embedded objects under their prefixes), by name, so the order of the columns in
                // the table does not matter. An embedded object is null only when all of its
                // columns are NULL, as Room reads it.
                result.add(
                    RequestListResponse.Request(
                        description = cursor.column("description"),
                        displayId = cursor.column("displayId"),
                        hasAttachments = cursor.column("hasAttachments"),
                        hasDraft = cursor.column("hasDraft"),
                        hasNotes = cursor.column("hasNotes"),
                        configurationItems = cursor.column("configurationItems"),
                        id = cursor.column("id"),
                        isFcr = cursor.column("isFcr"),
                        isFirstResponseOverdue = cursor.column("isFirstResponseOverdue"),
                        isOverdue = cursor.column("isOverdue"),
                        isRead = cursor.column("isRead"),
                        isTrashed = cursor.column("isTrashed"),
                        isServiceRequest = cursor.column("isServiceRequest"),
                        notificationStatus = cursor.column("notificationStatus"),
                        attachments = cursor.column("attachments"),
                        assets = cursor.column("assets"),
                        space = cursor.column("space"),
                        impactDetails = cursor.column("impactDetails"),
                        emailIdsToNotify = cursor.column("emailIdsToNotify"),
                        subject = cursor.column("subject"),
                        udfFields = cursor.column("udfFields"),
                        resources = cursor.column("resources"),
                        totalCost = cursor.column("totalCost"),
                        serviceCost = cursor.column("serviceCost"),
                        tags = cursor.column("tags"),
                        approvalStatus = readApprovalStatus(cursor),
                        createdBy = readCreatedBy(cursor),
                        createdTime = readCreatedTime(cursor),
                        scheduledStartTime = readScheduledStartTime(cursor),
                        scheduledEndTime = readScheduledEndTime(cursor),
                        displayKey = readDisplayKey(cursor),
                        dueByTime = readDueByTime(cursor),
                        resolution = readResolution(cursor),
                        priority = readPriority(cursor),
                        requester = readRequester(cursor),
                        editor = readEditor(cursor),
                        requestType = readRequestType(cursor),
                        respondedTime = readRespondedTime(cursor),
                        completedTime = readCompletedTime(cursor),
                        firstResponseDueByTime = readFirstResponseDueByTime(cursor),
                        site = readSite(cursor),
                        category = readCategory(cursor),
                        subCategory = readSubCategory(cursor),
                        status = readStatus(cursor),
                        impacts = readImpacts(cursor),
                        onBehalfOf = readOnBehalfOf(cursor),
                        urgency = readUrgency(cursor),
                        technician = readTechnician(cursor),
                        serviceCategory = readServiceCategory(cursor),
                        mode = readMode(cursor),
                        template = readTemplate(cursor),
                        level = readLevel(cursor),
                        item = readItem(cursor),
                        group = readGroup(cursor),
                        sla = readSla(cursor),
                        lastUpdatedTime = readLastUpdatedTime(cursor),
                        lastUpdatedBy = readLastUpdatedBy(cursor),
                        resolvedTime = readResolvedTime(cursor),
                        workFlow = readWorkFlow(cursor),
                        lifecycle = readLifecycle(cursor),
                    )
                )
            }
            // The return sits inside try so that the finally block still runs and closes the
            // cursor before the list reaches the caller.
            return result
        } finally {
            // This close runs on both the normal return and any exception from column, embedded or
            // a constructor, so no cursor is left open. The RoomSQLiteQuery is not released here,
            // so the same instance can run call() again.
            cursor.close()
        }
    }

    // Each embedded object is read by a function of its own (nested ones too), which keeps
    // call() within the size the JVM allows for one method.

    private fun readApprovalStatus(cursor: Cursor): RequestListResponse.Request.ApprovalStatus? =
        cursor.embedded("approval_statusid", "approval_statusname") {
            // This builder runs only when approval_statusid or approval_statusname is non-NULL.
            // Because embedded is inline, the lambda is inlined into this function rather than
            // allocated as an object.
            RequestListResponse.Request.ApprovalStatus(
                id = cursor.column("approval_statusid"),
                name = cursor.column("approval_statusname"),
            )
        }

    /**
     * Four flat columns under the created_by prefix, with no nested objects. A row where only
     * created_byisVipUser is set still produces a CreatedBy, and its other three fields take
     * whatever column gives for a NULL of their types.
     */
    private fun readCreatedBy(cursor: Cursor): RequestListResponse.Request.CreatedBy? =
        cursor.embedded("created_byid", "created_byisTechnician", "created_byisVipUser", "created_byphotoUrl") {
            RequestListResponse.Request.CreatedBy(
                id = cursor.column("created_byid"),
                isTechnician = cursor.column("created_byisTechnician"),
                isVipUser = cursor.column("created_byisVipUser"),
                photoUrl = cursor.column("created_byphotoUrl"),
            )
        }

    /**
     * displayValue and value share the created_time prefix. readDueByTime below builds the same
     * CreatedTime type from the due_by_time columns, so both fields have the same shape.
     */
    private fun readCreatedTime(cursor: Cursor): RequestListResponse.Request.CreatedTime? =
        cursor.embedded("created_timedisplayValue", "created_timevalue") {
            RequestListResponse.Request.CreatedTime(
                displayValue = cursor.column("created_timedisplayValue"),
                value = cursor.column("created_timevalue"),
            )
        }

    /**
     * Builds SDPDateObject rather than a request-specific time type. The scheduled end, last
     * updated and resolved times are read the same way, each from its own prefix.
     */
    private fun readScheduledStartTime(cursor: Cursor): SDPDateObject? =
        cursor.embedded("scheduled_start_timedisplayValue", "scheduled_start_timevalue") {
            SDPDateObject(
                displayValue = cursor.column("scheduled_start_timedisplayValue"),
                value = cursor.column("scheduled_start_timevalue"),
            )
        }

    /**
     * Same two-column pattern as the start time, under the scheduled_end_time prefix. Either
     * column being non-NULL is enough to produce the object.
     */
    private fun readScheduledEndTime(cursor: Cursor): SDPDateObject? =
        cursor.embedded("scheduled_end_timedisplayValue", "scheduled_end_timevalue") {
            SDPDateObject(
                displayValue = cursor.column("scheduled_end_timedisplayValue"),
                value = cursor.column("scheduled_end_timevalue"),
            )
        }

    /**
     * A display key is a displayValue and value pair like the times, but it has a type of its own
     * and is read from the display_key prefix.
     */
    private fun readDisplayKey(cursor: Cursor): RequestListResponse.Request.DisplayKey? =
        cursor.embedded("display_keydisplayValue", "display_keyvalue") {
            RequestListResponse.Request.DisplayKey(
                displayValue = cursor.column("display_keydisplayValue"),
                value = cursor.column("display_keyvalue"),
            )
        }

    /**
     * Reuses the CreatedTime type for the due time. Changing CreatedTime's parameters therefore
     * changes both readers.
     */
    private fun readDueByTime(cursor: Cursor): RequestListResponse.Request.CreatedTime? =
        cursor.embedded("due_by_timedisplayValue", "due_by_timevalue") {
            RequestListResponse.Request.CreatedTime(
                displayValue = cursor.column("due_by_timedisplayValue"),
                value = cursor.column("due_by_timevalue"),
            )
        }

    /**
     * Both resolution columns are checked. A row holding only resolutionlinkedToRequest still
     * yields a Resolution, and its content comes from column's NULL handling.
     */
    private fun readResolution(cursor: Cursor): RequestListResponse.Request.Resolution? =
        cursor.embedded("resolutioncontent", "resolutionlinkedToRequest") {
            RequestListResponse.Request.Resolution(
                content = cursor.column("resolutioncontent"),
                linkedToRequest = cursor.column("resolutionlinkedToRequest"),
            )
        }

    /**
     * Three flat columns. The order in the embedded list does not change the result; all stops at
     * the first non-NULL column it finds.
     */
    private fun readPriority(cursor: Cursor): RequestListResponse.Request.Priority? =
        cursor.embedded("prioritycolor", "priorityid", "priorityname") {
            RequestListResponse.Request.Priority(
                color = cursor.column("prioritycolor"),
                id = cursor.column("priorityid"),
                name = cursor.column("priorityname"),
            )
        }

    /**
     * The deepest part of the requester's department. The prefix stacks requester, requester_dept
     * and requester_dept_site, giving names such as requesterrequester_deptrequester_dept_siteid.
     * It is called only from readRequesterDepartment, after that reader has found one of its six
     * columns non-NULL.
     */
    private fun readRequesterDepartmentSite(cursor: Cursor): RequestListResponse.Request.Requester.Site? =
        cursor.embedded("requesterrequester_deptrequester_dept_sitedeleted", "requesterrequester_deptrequester_dept_siteisDefault", "requesterrequester_deptrequester_dept_siteid", "requesterrequester_deptrequester_dept_sitename") {
            RequestListResponse.Request.Requester.Site(
                deleted = cursor.column("requesterrequester_deptrequester_dept_sitedeleted"),
                isDefault = cursor.column("requesterrequester_deptrequester_dept_siteisDefault"),
                id = cursor.column("requesterrequester_deptrequester_dept_siteid"),
                name = cursor.column("requesterrequester_deptrequester_dept_sitename"),
            )
        }

    /**
     * The list holds the department's id and name plus the four site columns. A row with NULL id
     * and name but a site id set still builds a Department, with empty or null id and name and a
     * non-null site.
     */
    private fun readRequesterDepartment(cursor: Cursor): RequestListResponse.Request.Requester.Department? =
        cursor.embedded("requesterrequester_deptid", "requesterrequester_deptname", "requesterrequester_deptrequester_dept_sitedeleted", "requesterrequester_deptrequester_dept_siteisDefault", "requesterrequester_deptrequester_dept_siteid", "requesterrequester_deptrequester_dept_sitename") {
            RequestListResponse.Request.Requester.Department(
                id = cursor.column("requesterrequester_deptid"),
                name = cursor.column("requesterrequester_deptname"),
                site = readRequesterDepartmentSite(cursor),
            )
        }

    /**
     * The reporting-to department's site uses the dept_site segment, not requester_dept_site as
     * the requester's own department does. The two readers build the same Requester.Site type, but
     * their column names never overlap.
     */
    private fun readRequesterReportingToDepartmentSite(cursor: Cursor): RequestListResponse.Request.Requester.Site? =
        cursor.embedded("requesterrequester_reporting_todeptdept_sitedeleted", "requesterrequester_reporting_todeptdept_siteisDefault", "requesterrequester_reporting_todeptdept_siteid", "requesterrequester_reporting_todeptdept_sitename") {
            RequestListResponse.Request.Requester.Site(
                deleted = cursor.column("requesterrequester_reporting_todeptdept_sitedeleted"),
                isDefault = cursor.column("requesterrequester_reporting_todeptdept_siteisDefault"),
                id = cursor.column("requesterrequester_reporting_todeptdept_siteid"),
                name = cursor.column("requesterrequester_reporting_todeptdept_sitename"),
            )
        }

    /**
     * Builds ReportingTo.Department, a type separate from Requester.Department, though both have
     * the same shape. It holds its own id and name plus the four site columns above, six in all.
     */
    private fun readRequesterReportingToDepartment(cursor: Cursor): RequestListResponse.Request.Requester.ReportingTo.Department? =
        cursor.embedded("requesterrequester_reporting_todeptid", "requesterrequester_reporting_todeptname", "requesterrequester_reporting_todeptdept_sitedeleted", "requesterrequester_reporting_todeptdept_siteisDefault", "requesterrequester_reporting_todeptdept_siteid", "requesterrequester_reporting_todeptdept_sitename") {
            RequestListResponse.Request.Requester.ReportingTo.Department(
                id = cursor.column("requesterrequester_reporting_todeptid"),
                name = cursor.column("requesterrequester_reporting_todeptname"),
                site = readRequesterReportingToDepartmentSite(cursor),
            )
        }

    /**
     * A single column decides everything here: the site is null exactly when
     * requesterrequester_reporting_tositeid is NULL, and otherwise it carries just that id.
     */
    private fun readRequesterReportingToSite(cursor: Cursor): RequestListResponse.Request.Requester.ReportingTo.Site? =
        cursor.embedded("requesterrequester_reporting_tositeid") {
            RequestListResponse.Request.Requester.ReportingTo.Site(
                id = cursor.column("requesterrequester_reporting_tositeid"),
            )
        }

    /**
     * Twenty-three columns: sixteen flat ones for the person, six for the department and its site,
     * and one for the site. For example, if all sixteen flat columns are NULL but
     * requesterrequester_reporting_tositeid is set, the result is still a ReportingTo whose
     * department is null and whose site holds that id.
     */
    private fun readRequesterReportingTo(cursor: Cursor): RequestListResponse.Request.Requester.ReportingTo? =
        cursor.embedded("requesterrequester_reporting_tocontactInfoId", "requesterrequester_reporting_tocostPerHour", "requesterrequester_reporting_toemailId", "requesterrequester_reporting_toemployeeId", "requesterrequester_reporting_tofirstName", "requesterrequester_reporting_toid", "requesterrequester_reporting_toisTechnician", "requesterrequester_reporting_toisVipUser", "requesterrequester_reporting_tojobTitle", "requesterrequester_reporting_tolastName", "requesterrequester_reporting_tomobile", "requesterrequester_reporting_toname", "requesterrequester_reporting_tophone", "requesterrequester_reporting_tophotoUrl", "requesterrequester_reporting_tosmsMailId", "requesterrequester_reporting_touserScope", "requesterrequester_reporting_todeptid", "requesterrequester_reporting_todeptname", "requesterrequester_reporting_todeptdept_sitedeleted", "requesterrequester_reporting_todeptdept_siteisDefault", "requesterrequester_reporting_todeptdept_siteid", "requesterrequester_reporting_todeptdept_sitename", "requesterrequester_reporting_tositeid") {
            // The two nested readers run while the cursor is still on the same row. Each checks
            // its own columns again, so department and site can be null independently of each
            // other.
            RequestListResponse.Request.Requester.ReportingTo(
                contactInfoId = cursor.column("requesterrequester_reporting_tocontactInfoId"),
                costPerHour = cursor.column("requesterrequester_reporting_tocostPerHour"),
                emailId = cursor.column("requesterrequester_reporting_toemailId"),
                employeeId = cursor.column("requesterrequester_reporting_toemployeeId"),
                firstName = cursor.column("requesterrequester_reporting_tofirstName"),
                id = cursor.column("requesterrequester_reporting_toid"),
                isTechnician = cursor.column("requesterrequester_reporting_toisTechnician"),
                isVipUser = cursor.column("requesterrequester_reporting_toisVipUser"),
                jobTitle = cursor.column("requesterrequester_reporting_tojobTitle"),
                lastName = cursor.column("requesterrequester_reporting_tolastName"),
                mobile = cursor.column("requesterrequester_reporting_tomobile"),
                name = cursor.column("requesterrequester_reporting_toname"),
                phone = cursor.column("requesterrequester_reporting_tophone"),
                photoUrl = cursor.column("requesterrequester_reporting_tophotoUrl"),
                smsMailId = cursor.column("requesterrequester_reporting_tosmsMailId"),
                userScope = cursor.column("requesterrequester_reporting_touserScope"),
                department = readRequesterReportingToDepartment(cursor),
                site = readRequesterReportingToSite(cursor),
            )
        }

    /**
     * The requester's own site has no segment between requester and site, unlike the department
     * site, whose names carry requester_dept_site.
     */
    private fun readRequesterSite(cursor: Cursor): RequestListResponse.Request.Requester.Site? =
        cursor.embedded("requesterrequester_sitedeleted", "requesterrequester_siteisDefault", "requesterrequester_siteid", "requesterrequester_sitename") {
            RequestListResponse.Request.Requester.Site(
                deleted = cursor.column("requesterrequester_sitedeleted"),
                isDefault = cursor.column("requesterrequester_siteisDefault"),
                id = cursor.column("requesterrequester_siteid"),
                name = cursor.column("requesterrequester_sitename"),
            )
        }

    /**
     * Forty-seven columns: fourteen flat, six for the department, twenty-three for reportingTo and
     * four for the site. The requester is therefore null only when the person and everything
     * nested under it are NULL. A column added to a nested reader must be added here too;
     * otherwise a row with only that column set gives a null requester and the nested value is
     * lost.
     */
    private fun readRequester(cursor: Cursor): RequestListResponse.Request.Requester? =
        cursor.embedded("requesteremailId", "requesteremployeeId", "requesterfirstName", "requesterisVipUser", "requesterid", "requestername", "requesterloginUser", "requesterjobTitle", "requesterlastName", "requestermobile", "requesterorgroles", "requesterphone", "requesterudfFields", "requesterphotoUrl", "requesterrequester_deptid", "requesterrequester_deptname", "requesterrequester_deptrequester_dept_sitedeleted", "requesterrequester_deptrequester_dept_siteisDefault", "requesterrequester_deptrequester_dept_siteid", "requesterrequester_deptrequester_dept_sitename", "requesterrequester_reporting_tocontactInfoId", "requesterrequester_reporting_tocostPerHour", "requesterrequester_reporting_toemailId", "requesterrequester_reporting_toemployeeId", "requesterrequester_reporting_tofirstName", "requesterrequester_reporting_toid", "requesterrequester_reporting_toisTechnician", "requesterrequester_reporting_toisVipUser", "requesterrequester_reporting_tojobTitle", "requesterrequester_reporting_tolastName", "requesterrequester_reporting_tomobile", "requesterrequester_reporting_toname", "requesterrequester_reporting_tophone", "requesterrequester_reporting_tophotoUrl", "requesterrequester_reporting_tosmsMailId", "requesterrequester_reporting_touserScope", "requesterrequester_reporting_todeptid", "requesterrequester_reporting_todeptname", "requesterrequester_reporting_todeptdept_sitedeleted", "requesterrequester_reporting_todeptdept_siteisDefault", "requesterrequester_reporting_todeptdept_siteid", "requesterrequester_reporting_todeptdept_sitename", "requesterrequester_reporting_tositeid", "requesterrequester_sitedeleted", "requesterrequester_siteisDefault", "requesterrequester_siteid", "requesterrequester_sitename") {
            // requesterorgroles and requesterudfFields go through column like any other field. If
            // their parameter types are not text, flags or numbers, column parses them from JSON
            // text with Gson.
            RequestListResponse.Request.Requester(
                emailId = cursor.column("requesteremailId"),
                employeeId = cursor.column("requesteremployeeId"),
                firstName = cursor.column("requesterfirstName"),
                isVipUser = cursor.column("requesterisVipUser"),
                id = cursor.column("requesterid"),
                name = cursor.column("requestername"),
                loginUser = cursor.column("requesterloginUser"),
                jobTitle = cursor.column("requesterjobTitle"),
                lastName = cursor.column("requesterlastName"),
                mobile = cursor.column("requestermobile"),
                orgroles = cursor.column("requesterorgroles"),
                phone = cursor.column("requesterphone"),
                udfFields = cursor.column("requesterudfFields"),
                photoUrl = cursor.column("requesterphotoUrl"),
                department = readRequesterDepartment(cursor),
                reportingTo = readRequesterReportingTo(cursor),
                site = readRequesterSite(cursor),
            )
        }

    /**
     * The editor's department site uses the prefix editordepartment_requester_dept_site, so these
     * names differ from both requester department-site readers.
     */
    private fun readEditorDepartmentSite(cursor: Cursor): RequestListResponse.Request.Requester.Site? =
        cursor.embedded("editordepartment_requester_dept_sitedeleted", "editordepartment_requester_dept_siteisDefault", "editordepartment_requester_dept_siteid", "editordepartment_requester_dept_sitename") {
            RequestListResponse.Request.Requester.Site(
                deleted = cursor.column("editordepartment_requester_dept_sitedeleted"),
                isDefault = cursor.column("editordepartment_requester_dept_siteisDefault"),
                id = cursor.column("editordepartment_requester_dept_siteid"),
                name = cursor.column("editordepartment_requester_dept_sitename"),
            )
        }

    /**
     * Reuses Requester.Department for the editor, read from columns under editordepartment_. Its
     * list covers the site columns, so a site alone is enough to produce the department.
     */
    private fun readEditorDepartment(cursor: Cursor): RequestListResponse.Request.Requester.Department? =
        cursor.embedded("editordepartment_id", "editordepartment_name", "editordepartment_requester_dept_sitedeleted", "editordepartment_requester_dept_siteisDefault", "editordepartment_requester_dept_siteid", "editordepartment_requester_dept_sitename") {
            RequestListResponse.Request.Requester.Department(
                id = cursor.column("editordepartment_id"),
                name = cursor.column("editordepartment_name"),
                site = readEditorDepartmentSite(cursor),
            )
        }

    /**
     * The editor's site has three columns and no isDefault, so it builds
     * RequestEditorListResponse.Editor.Site rather than Requester.Site.
     */
    private fun readEditorSite(cursor: Cursor): RequestEditorListResponse.Editor.Site? =
        cursor.embedded("editorsite_deleted", "editorsite_id", "editorsite_name") {
            RequestEditorListResponse.Editor.Site(
                deleted = cursor.column("editorsite_deleted"),
                id = cursor.column("editorsite_id"),
                name = cursor.column("editorsite_name"),
            )
        }

    /**
     * Nineteen columns: ten flat, six for the department and its site, and three for the site. The
     * editor is null only when all nineteen are NULL.
     */
    private fun readEditor(cursor: Cursor): RequestEditorListResponse.Editor? =
        cursor.embedded("editoremailId", "editoremployeeId", "editorid", "editorisVipUser", "editorjobTitle", "editorloginUser", "editormobile", "editorname", "editorphone", "editorphotoUrl", "editordepartment_id", "editordepartment_name", "editordepartment_requester_dept_sitedeleted", "editordepartment_requester_dept_siteisDefault", "editordepartment_requester_dept_siteid", "editordepartment_requester_dept_sitename", "editorsite_deleted", "editorsite_id", "editorsite_name") {
            RequestEditorListResponse.Editor(
                emailId = cursor.column("editoremailId"),
                employeeId = cursor.column("editoremployeeId"),
                id = cursor.column("editorid"),
                isVipUser = cursor.column("editorisVipUser"),
                jobTitle = cursor.column("editorjobTitle"),
                loginUser = cursor.column("editorloginUser"),
                mobile = cursor.column("editormobile"),
                name = cursor.column("editorname"),
                phone = cursor.column("editorphone"),
                photoUrl = cursor.column("editorphotoUrl"),
                department = readEditorDepartment(cursor),
                site = readEditorSite(cursor),
            )
        }

    /**
     * request_typedeleted is read by column like any flag: any non-zero stored integer becomes
     * true.
     */
    private fun readRequestType(cursor: Cursor): RequestListResponse.Request.RequestType? =
        cursor.embedded("request_typedeleted", "request_typeid", "request_typename") {
            RequestListResponse.Request.RequestType(
                deleted = cursor.column("request_typedeleted"),
                id = cursor.column("request_typeid"),
                name = cursor.column("request_typename"),
            )
        }

    /**
     * Builds RespondedTime from the responded_time columns. The completed and first-response due
     * times below reuse this type.
     */
    private fun readRespondedTime(cursor: Cursor): RequestListResponse.Request.RespondedTime? =
        cursor.embedded("responded_timedisplayValue", "responded_timevalue") {
            RequestListResponse.Request.RespondedTime(
                displayValue = cursor.column("responded_timedisplayValue"),
                value = cursor.column("responded_timevalue"),
            )
        }

    /**
     * Same RespondedTime type as readRespondedTime, read from the completed_time prefix.
     */
    private fun readCompletedTime(cursor: Cursor): RequestListResponse.Request.RespondedTime? =
        cursor.embedded("completed_timedisplayValue", "completed_timevalue") {
            RequestListResponse.Request.RespondedTime(
                displayValue = cursor.column("completed_timedisplayValue"),
                value = cursor.column("completed_timevalue"),
            )
        }

    /**
     * Also a RespondedTime, read from the columns under first_response_due_by_time.
     */
    private fun readFirstResponseDueByTime(cursor: Cursor): RequestListResponse.Request.RespondedTime? =
        cursor.embedded("first_response_due_by_timedisplayValue", "first_response_due_by_timevalue") {
            RequestListResponse.Request.RespondedTime(
                displayValue = cursor.column("first_response_due_by_timedisplayValue"),
                value = cursor.column("first_response_due_by_timevalue"),
            )
        }

    /**
     * The request's own site, read from the bare site prefix. readOnBehalfOfSite and readGroupSite
     * build this same type from their own prefixes.
     */
    private fun readSite(cursor: Cursor): RequestListResponse.Request.Site? =
        cursor.embedded("sitedeleted", "siteid", "sitename") {
            RequestListResponse.Request.Site(
                deleted = cursor.column("sitedeleted"),
                id = cursor.column("siteid"),
                name = cursor.column("sitename"),
            )
        }

    /**
     * Top-level category columns. The category nested in the subcategory reuses this type under a
     * different prefix.
     */
    private fun readCategory(cursor: Cursor): RequestListResponse.Request.Category? =
        cursor.embedded("categorydeleted", "categoryid", "categoryname") {
            RequestListResponse.Request.Category(
                deleted = cursor.column("categorydeleted"),
                id = cursor.column("categoryid"),
                name = cursor.column("categoryname"),
            )
        }

    /**
     * The prefix repeats subcategory, so subcategorysubcategoryid is the nested category's id and
     * subcategoryid is the subcategory's own id. Mixing them up would fill the wrong object.
     */
    private fun readSubCategoryCategory(cursor: Cursor): RequestListResponse.Request.Category? =
        cursor.embedded("subcategorysubcategorydeleted", "subcategorysubcategoryid", "subcategorysubcategoryname") {
            RequestListResponse.Request.Category(
                deleted = cursor.column("subcategorysubcategorydeleted"),
                id = cursor.column("subcategorysubcategoryid"),
                name = cursor.column("subcategorysubcategoryname"),
            )
        }

    /**
     * Six columns: the subcategory's three and its category's three. The subcategory exists
     * whenever its category does, even if its own id and name are NULL.
     */
    private fun readSubCategory(cursor: Cursor): RequestListResponse.Request.Subcategory? =
        cursor.embedded("subcategorydeleted", "subcategoryid", "subcategoryname", "subcategorysubcategorydeleted", "subcategorysubcategoryid", "subcategorysubcategoryname") {
            RequestListResponse.Request.Subcategory(
                deleted = cursor.column("subcategorydeleted"),
                id = cursor.column("subcategoryid"),
                name = cursor.column("subcategoryname"),
                category = readSubCategoryCategory(cursor),
            )
        }

    /**
     * Six flat status columns with nothing nested. statusinProgress and statusstopTimer go through
     * column's type-driven read like the others.
     */
    private fun readStatus(cursor: Cursor): RequestListResponse.Request.Status? =
        cursor.embedded("statuscolor", "statusid", "statusinProgress", "statusinternalName", "statusname", "statusstopTimer") {
            RequestListResponse.Request.Status(
                color = cursor.column("statuscolor"),
                id = cursor.column("statusid"),
                inProgress = cursor.column("statusinProgress"),
                internalName = cursor.column("statusinternalName"),
                name = cursor.column("statusname"),
                stopTimer = cursor.column("statusstopTimer"),
            )
        }

    /**
     * Reads a single Impact from impactid and impactname. It is unrelated to the flat
     * impactDetails column read in call().
     */
    private fun readImpacts(cursor: Cursor): RequestListResponse.Request.Impact? =
        cursor.embedded("impactid", "impactname") {
            RequestListResponse.Request.Impact(
                id = cursor.column("impactid"),
                name = cursor.column("impactname"),
            )
        }

    /**
     * Three levels deep: on_behalf_of, then on_behalf_of_department, then site_region. The
     * on_behalf_of segment therefore appears twice in each name.
     */
    private fun readOnBehalfOfDepartmentSiteRegion(cursor: Cursor): SDPSiteObject.Region? =
        cursor.embedded("on_behalf_ofon_behalf_of_department_site_region_id", "on_behalf_ofon_behalf_of_department_site_region_name") {
            SDPSiteObject.Region(
                id = cursor.column("on_behalf_ofon_behalf_of_department_site_region_id"),
                name = cursor.column("on_behalf_ofon_behalf_of_department_site_region_name"),
            )
        }

    /**
     * Builds the shared SDPSiteObject from three columns of its own plus the two region columns. A
     * region id alone is enough to produce the site.
     */
    private fun readOnBehalfOfDepartmentSite(cursor: Cursor): SDPSiteObject? =
        cursor.embedded("on_behalf_ofon_behalf_of_department_site_id", "on_behalf_ofon_behalf_of_department_site_name", "on_behalf_ofon_behalf_of_department_site_deleted", "on_behalf_ofon_behalf_of_department_site_region_id", "on_behalf_ofon_behalf_of_department_site_region_name") {
            SDPSiteObject(
                id = cursor.column("on_behalf_ofon_behalf_of_department_site_id"),
                name = cursor.column("on_behalf_ofon_behalf_of_department_site_name"),
                deleted = cursor.column("on_behalf_ofon_behalf_of_department_site_deleted"),
                region = readOnBehalfOfDepartmentSiteRegion(cursor),
            )
        }

    /**
     * Seven columns: the department's id and name plus the five for its site and region. The
     * department is null only when all seven are NULL.
     */
    private fun readOnBehalfOfDepartment(cursor: Cursor): RequestOnBehalfOfUsersResponse.OnBehalfOf.Department? =
        cursor.embedded("on_behalf_ofon_behalf_of_department_id", "on_behalf_ofon_behalf_of_department_name", "on_behalf_ofon_behalf_of_department_site_id", "on_behalf_ofon_behalf_of_department_site_name", "on_behalf_ofon_behalf_of_department_site_deleted", "on_behalf_ofon_behalf_of_department_site_region_id", "on_behalf_ofon_behalf_of_department_site_region_name") {
            RequestOnBehalfOfUsersResponse.OnBehalfOf.Department(
                id = cursor.column("on_behalf_ofon_behalf_of_department_id"),
                name = cursor.column("on_behalf_ofon_behalf_of_department_name"),
                site = readOnBehalfOfDepartmentSite(cursor),
            )
        }

    /**
     * The on-behalf-of site reuses Request.Site. Its names take an underscore after site, as in
     * on_behalf_ofsite_id, unlike the bare siteid of the request's own site.
     */
    private fun readOnBehalfOfSite(cursor: Cursor): RequestListResponse.Request.Site? =
        cursor.embedded("on_behalf_ofsite_deleted", "on_behalf_ofsite_id", "on_behalf_ofsite_name") {
            RequestListResponse.Request.Site(
                deleted = cursor.column("on_behalf_ofsite_deleted"),
                id = cursor.column("on_behalf_ofsite_id"),
                name = cursor.column("on_behalf_ofsite_name"),
            )
        }

    /**
     * Twenty columns: ten flat, seven for the department chain and three for the site. A row where
     * only the region name is set still yields an OnBehalfOf, and the department, site and region
     * are built beneath it.
     */
    private fun readOnBehalfOf(cursor: Cursor): RequestOnBehalfOfUsersResponse.OnBehalfOf? =
        cursor.embedded("on_behalf_ofemailId", "on_behalf_ofemployeeId", "on_behalf_ofid", "on_behalf_ofisVipUser", "on_behalf_ofjobTitle", "on_behalf_ofloginUser", "on_behalf_ofmobile", "on_behalf_ofname", "on_behalf_ofphone", "on_behalf_ofphotoUrl", "on_behalf_ofon_behalf_of_department_id", "on_behalf_ofon_behalf_of_department_name", "on_behalf_ofon_behalf_of_department_site_id", "on_behalf_ofon_behalf_of_department_site_name", "on_behalf_ofon_behalf_of_department_site_deleted", "on_behalf_ofon_behalf_of_department_site_region_id", "on_behalf_ofon_behalf_of_department_site_region_name", "on_behalf_ofsite_deleted", "on_behalf_ofsite_id", "on_behalf_ofsite_name") {
            RequestOnBehalfOfUsersResponse.OnBehalfOf(
                emailId = cursor.column("on_behalf_ofemailId"),
                employeeId = cursor.column("on_behalf_ofemployeeId"),
                id = cursor.column("on_behalf_ofid"),
                isVipUser = cursor.column("on_behalf_ofisVipUser"),
                jobTitle = cursor.column("on_behalf_ofjobTitle"),
                loginUser = cursor.column("on_behalf_ofloginUser"),
                mobile = cursor.column("on_behalf_ofmobile"),
                name = cursor.column("on_behalf_ofname"),
                phone = cursor.column("on_behalf_ofphone"),
                photoUrl = cursor.column("on_behalf_ofphotoUrl"),
                department = readOnBehalfOfDepartment(cursor),
                site = readOnBehalfOfSite(cursor),
            )
        }

    /**
     * Two-column id and name object. It is null only when both are NULL.
     */
    private fun readUrgency(cursor: Cursor): RequestListResponse.Request.Urgency? =
        cursor.embedded("urgencyid", "urgencyname") {
            RequestListResponse.Request.Urgency(
                id = cursor.column("urgencyid"),
                name = cursor.column("urgencyname"),
            )
        }

    /**
     * Eight flat technician columns. Nothing is nested, so this one list is the whole check.
     */
    private fun readTechnician(cursor: Cursor): RequestListResponse.Request.Technician? =
        cursor.embedded("techniciancostPerHour", "technicianemailId", "technicianid", "technicianmobile", "technicianname", "technicianphone", "technicianphotoUrl", "technicianisVipUser") {
            RequestListResponse.Request.Technician(
                costPerHour = cursor.column("techniciancostPerHour"),
                emailId = cursor.column("technicianemailId"),
                id = cursor.column("technicianid"),
                mobile = cursor.column("technicianmobile"),
                name = cursor.column("technicianname"),
                phone = cursor.column("technicianphone"),
                photoUrl = cursor.column("technicianphotoUrl"),
                isVipUser = cursor.column("technicianisVipUser"),
            )
        }

    /**
     * The service category's description, id and name are all checked, so a description alone
     * produces a ServiceCategory.
     */
    private fun readServiceCategory(cursor: Cursor): RequestListResponse.Request.ServiceCategory? =
        cursor.embedded("service_categorydescription", "service_categoryid", "service_categoryname") {
            RequestListResponse.Request.ServiceCategory(
                description = cursor.column("service_categorydescription"),
                id = cursor.column("service_categoryid"),
                name = cursor.column("service_categoryname"),
            )
        }

    /**
     * The mode columns use an underscore after the prefix, as in mode_id, unlike the joined names
     * such as templateid below. A typo between the two styles surfaces as getColumnIndexOrThrow
     * failing.
     */
    private fun readMode(cursor: Cursor): RequestListResponse.Request.Mode? =
        cursor.embedded("mode_id", "mode_name", "mode_internalName") {
            RequestListResponse.Request.Mode(
                id = cursor.column("mode_id"),
                name = cursor.column("mode_name"),
                internalName = cursor.column("mode_internalName"),
            )
        }

    /**
     * Two-column id and name object under the template prefix.
     */
    private fun readTemplate(cursor: Cursor): RequestListResponse.Request.Template? =
        cursor.embedded("templateid", "templatename") {
            RequestListResponse.Request.Template(
                id = cursor.column("templateid"),
                name = cursor.column("templatename"),
            )
        }

    /**
     * Two-column id and name object under the level prefix.
     */
    private fun readLevel(cursor: Cursor): RequestListResponse.Request.Level? =
        cursor.embedded("levelid", "levelname") {
            RequestListResponse.Request.Level(
                id = cursor.column("levelid"),
                name = cursor.column("levelname"),
            )
        }

    /**
     * Two-column id and name object under the item prefix.
     */
    private fun readItem(cursor: Cursor): RequestListResponse.Request.Item? =
        cursor.embedded("itemid", "itemname") {
            RequestListResponse.Request.Item(
                id = cursor.column("itemid"),
                name = cursor.column("itemname"),
            )
        }

    /**
     * The group's site builds Request.Site from the columns under groupgroup_, so these names
     * repeat group.
     */
    private fun readGroupSite(cursor: Cursor): RequestListResponse.Request.Site? =
        cursor.embedded("groupgroup_deleted", "groupgroup_id", "groupgroup_name") {
            RequestListResponse.Request.Site(
                deleted = cursor.column("groupgroup_deleted"),
                id = cursor.column("groupgroup_id"),
                name = cursor.column("groupgroup_name"),
            )
        }

    /**
     * Seven columns: four for the group and three for its site. The group is null only when all
     * seven are NULL.
     */
    private fun readGroup(cursor: Cursor): RequestListResponse.Request.Group? =
        cursor.embedded("groupdeleted", "groupdescription", "groupid", "groupname", "groupgroup_deleted", "groupgroup_id", "groupgroup_name") {
            RequestListResponse.Request.Group(
                deleted = cursor.column("groupdeleted"),
                description = cursor.column("groupdescription"),
                id = cursor.column("groupid"),
                name = cursor.column("groupname"),
                site = readGroupSite(cursor),
            )
        }

    /**
     * Name comes before id here, but all checks every column until one is non-NULL, so the order
     * has no effect on the result.
     */
    private fun readSla(cursor: Cursor): RequestListResponse.Request.Sla? =
        cursor.embedded("slaname", "slaid") {
            RequestListResponse.Request.Sla(
                name = cursor.column("slaname"),
                id = cursor.column("slaid"),
            )
        }

    /**
     * Another SDPDateObject, read from the last_updated_time prefix.
     */
    private fun readLastUpdatedTime(cursor: Cursor): SDPDateObject? =
        cursor.embedded("last_updated_timedisplayValue", "last_updated_timevalue") {
            SDPDateObject(
                displayValue = cursor.column("last_updated_timedisplayValue"),
                value = cursor.column("last_updated_timevalue"),
            )
        }

    /**
     * The last updater's department site uses the prefix
     * last_updated_by_department_requester_dept_site and builds Requester.Site.
     */
    private fun readLastUpdatedByDepartmentSite(cursor: Cursor): RequestListResponse.Request.Requester.Site? =
        cursor.embedded("last_updated_by_department_requester_dept_sitedeleted", "last_updated_by_department_requester_dept_siteisDefault", "last_updated_by_department_requester_dept_siteid", "last_updated_by_department_requester_dept_sitename") {
            RequestListResponse.Request.Requester.Site(
                deleted = cursor.column("last_updated_by_department_requester_dept_sitedeleted"),
                isDefault = cursor.column("last_updated_by_department_requester_dept_siteisDefault"),
                id = cursor.column("last_updated_by_department_requester_dept_siteid"),
                name = cursor.column("last_updated_by_department_requester_dept_sitename"),
            )
        }

    /**
     * Reuses Requester.Department under last_updated_by_department_. Its six columns include the
     * four of the site.
     */
    private fun readLastUpdatedByDepartment(cursor: Cursor): RequestListResponse.Request.Requester.Department? =
        cursor.embedded("last_updated_by_department_id", "last_updated_by_department_name", "last_updated_by_department_requester_dept_sitedeleted", "last_updated_by_department_requester_dept_siteisDefault", "last_updated_by_department_requester_dept_siteid", "last_updated_by_department_requester_dept_sitename") {
            RequestListResponse.Request.Requester.Department(
                id = cursor.column("last_updated_by_department_id"),
                name = cursor.column("last_updated_by_department_name"),
                site = readLastUpdatedByDepartmentSite(cursor),
            )
        }

    /**
     * Builds LastUpdatedBy.Site, a type of its own with four columns including isDefault. Its
     * names join site directly to last_updated_by_, with no underscore after site.
     */
    private fun readLastUpdatedBySite(cursor: Cursor): RequestListResponse.Request.LastUpdatedBy.Site? =
        cursor.embedded("last_updated_by_sitedeleted", "last_updated_by_siteid", "last_updated_by_siteisDefault", "last_updated_by_sitename") {
            RequestListResponse.Request.LastUpdatedBy.Site(
                deleted = cursor.column("last_updated_by_sitedeleted"),
                id = cursor.column("last_updated_by_siteid"),
                isDefault = cursor.column("last_updated_by_siteisDefault"),
                name = cursor.column("last_updated_by_sitename"),
            )
        }

    /**
     * Twenty-six columns: sixteen flat, six for the department and four for the site. Both smsMail
     * and smsMailId are read as separate fields.
     */
    private fun readLastUpdatedBy(cursor: Cursor): RequestListResponse.Request.LastUpdatedBy? =
        cursor.embedded("last_updated_by_costPerHour", "last_updated_by_emailId", "last_updated_by_employeeId", "last_updated_by_firstName", "last_updated_by_id", "last_updated_by_isTechnician", "last_updated_by_isVipUser", "last_updated_by_jobTitle", "last_updated_by_lastName", "last_updated_by_mobile", "last_updated_by_name", "last_updated_by_phone", "last_updated_by_photoUrl", "last_updated_by_smsMail", "last_updated_by_smsMailId", "last_updated_by_userScope", "last_updated_by_department_id", "last_updated_by_department_name", "last_updated_by_department_requester_dept_sitedeleted", "last_updated_by_department_requester_dept_siteisDefault", "last_updated_by_department_requester_dept_siteid", "last_updated_by_department_requester_dept_sitename", "last_updated_by_sitedeleted", "last_updated_by_siteid", "last_updated_by_siteisDefault", "last_updated_by_sitename") {
            RequestListResponse.Request.LastUpdatedBy(
                costPerHour = cursor.column("last_updated_by_costPerHour"),
                emailId = cursor.column("last_updated_by_emailId"),
                employeeId = cursor.column("last_updated_by_employeeId"),
                firstName = cursor.column("last_updated_by_firstName"),
                id = cursor.column("last_updated_by_id"),
                isTechnician = cursor.column("last_updated_by_isTechnician"),
                isVipUser = cursor.column("last_updated_by_isVipUser"),
                jobTitle = cursor.column("last_updated_by_jobTitle"),
                lastName = cursor.column("last_updated_by_lastName"),
                mobile = cursor.column("last_updated_by_mobile"),
                name = cursor.column("last_updated_by_name"),
                phone = cursor.column("last_updated_by_phone"),
                photoUrl = cursor.column("last_updated_by_photoUrl"),
                smsMail = cursor.column("last_updated_by_smsMail"),
                smsMailId = cursor.column("last_updated_by_smsMailId"),
                userScope = cursor.column("last_updated_by_userScope"),
                department = readLastUpdatedByDepartment(cursor),
                site = readLastUpdatedBySite(cursor),
            )
        }

    /**
     * The resolved time is also an SDPDateObject, under the resolved_time prefix.
     */
    private fun readResolvedTime(cursor: Cursor): SDPDateObject? =
        cursor.embedded("resolved_timedisplayValue", "resolved_timevalue") {
            SDPDateObject(
                displayValue = cursor.column("resolved_timedisplayValue"),
                value = cursor.column("resolved_timevalue"),
            )
        }

    /**
     * Two columns, name and id, under the workflow prefix.
     */
    private fun readWorkFlow(cursor: Cursor): RequestListResponse.Request.WorkFlow? =
        cursor.embedded("workflowname", "workflowid") {
            RequestListResponse.Request.WorkFlow(
                name = cursor.column("workflowname"),
                id = cursor.column("workflowid"),
            )
        }

    /**
     * Two columns, name and id, under the lifecycle prefix. This is the last reader used in
     * call().
     */
    private fun readLifecycle(cursor: Cursor): RequestListResponse.Request.Lifecycle? =
        cursor.embedded("lifecyclename", "lifecycleid") {
            RequestListResponse.Request.Lifecycle(
                name = cursor.column("lifecyclename"),
                id = cursor.column("lifecycleid"),
            )
        }

    /**
     * Runs only when the JVM finalizes this object, not at the end of call(). The query therefore
     * stays bound and usable for every call() until the object is collected.
     */
    fun finalize() {
        // RoomSQLiteQuery instances are pooled. release() hands this one back to the pool, so the
        // query must not be run after this point.
        query.release()
    }
}

/**
 * Reads one column of the requests table as the type the constructor parameter expects: text,
 * a 0/1 flag, a number, or (lists, maps, JSON fields) the JSON text the adapters write. A NULL
 * column gives null, or for a parameter that can't be null, the empty value of its type.
 */
internal inline fun <reified T> Cursor.column(name: String): T {
    // Throws IllegalArgumentException when the result has no column with this name. A renamed
    // column therefore fails loudly instead of reading as NULL.
    val index = getColumnIndexOrThrow(name)
    // typeOf works only because T is reified. A String? parameter gives classifier String::class
    // with isMarkedNullable true, so nullable and non-null versions of a type share each branch
    // below.
    val type = typeOf<T>()
    val value: Any? = if (isNull(index)) {
        // For a NULL column, a nullable parameter always gets null. A non-null parameter gets its
        // type's empty value: a NULL in a non-null Boolean column becomes false, and in an Int
        // column becomes 0.
        if (type.isMarkedNullable) null else when (type.classifier) {
            String::class -> ""
            Boolean::class -> false
            Int::class -> 0
            Long::class -> 0L
            Double::class -> 0.0
            else -> null
        }
    } else when (type.classifier) {
        // For a non-NULL value, the five basic classes use the matching Cursor getter. Every other
        // class, such as a List or Map, is read as text and parsed by a new Gson instance, using a
        // TypeToken built from the reified T so that generic element types survive erasure. Text
        // that is not valid JSON makes Gson throw, which ends call() through its finally block.
        String::class -> getString(index)
        // Flags are stored as integers, and any non-zero value counts as true: 1 gives true, 0
        // gives false, and 2 also gives true.
        Boolean::class -> getInt(index) != 0
        Int::class -> getInt(index)
        // Long uses getLong, so values beyond the Int range keep their full width instead of going
        // through getInt.
        Long::class -> getLong(index)
        Double::class -> getDouble(index)
        else -> Gson().fromJson<T>(getString(index), object : TypeToken<T>() {}.type)
    }
    // Every branch has produced a value of T's class, or null. The cast only turns the Any? back
    // into the type the constructor parameter expects.
    return value as T
}

/**
 * Builds an embedded object, or gives null when every one of its columns is NULL.
 */
internal inline fun <T> Cursor.embedded(vararg columns: String, build: () -> T): T? =
    if (columns.all { isNull(getColumnIndexOrThrow(it)) }) null else build()
