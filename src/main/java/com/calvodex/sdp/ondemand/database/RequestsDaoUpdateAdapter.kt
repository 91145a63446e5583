/*
 * Writes one cached request back into the Room `requests` table by flattening the whole
 * RequestListResponse.Request object graph into a single UPDATE statement. createQuery supplies
 * SQL with 226 SET placeholders and one WHERE placeholder. For each entity, Room calls bind, which
 * hands the SET values to bindColumns and then binds the row key. bindColumns walks the nested
 * objects in the fixed column order: booleans become 0/1 integers, lists become JSON text, and a
 * missing nested object becomes a run of NULLs across all of its columns. The RequestsDao_Impl
 * passed in supplies the converter for udfFields, and every bind index must stay in step with the
 * column list in the query string.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Room update adapter for request rows. The superclass uses the database to compile createQuery
 * into a statement. For each entity given to handle or handleMultiple, it calls bind on that
 * statement and then runs the update. Placeholder indexes are 1-based, so the first `?` in the
 * query is index 1.
 */
class RequestsDaoUpdateAdapter(
        val requestsDao: RequestsDao_Impl,
        database: RoomDatabase,
) : EntityDeletionOrUpdateAdapter<RequestListResponse.Request>(database) {
  /**
   * Column order in this string is the contract for every index in bindColumns. The nth `?` gets
   * the value bound at index n, so moving or adding a column here without matching changes below
   * shifts every later value into the wrong column. Nested objects appear as flattened names that
   * chain their prefixes, for example `requesterrequester_deptrequester_dept_siteid` for the
   * requester's department site id. OR ABORT makes a constraint failure stop this statement and
   * undo its changes, and SQLite reports the failure as an error.
   */
  override fun createQuery(): String =
          "UPDATE OR ABORT `requests` SET `description` = ?,`displayId` = ?,`hasAttachments` = ?,`hasDraft` = ?,`hasNotes` = ?,`configurationItems` = ?,`id` = ?,`isFcr` = ?,`isFirstResponseOverdue` = ?,`isOverdue` = ?,`isRead` = ?,`isTrashed` = ?,`isServiceRequest` = ?,`notificationStatus` = ?,`attachments` = ?,`assets` = ?,`space` = ?,`impactDetails` = ?,`emailIdsToNotify` = ?,`subject` = ?,`udfFields` = ?,`resources` = ?,`totalCost` = ?,`serviceCost` = ?,`tags` = ?,`approval_statusid` = ?,`approval_statusname` = ?,`created_byid` = ?,`created_byisTechnician` = ?,`created_byisVipUser` = ?,`created_byphotoUrl` = ?,`created_timedisplayValue` = ?,`created_timevalue` = ?,`scheduled_start_timedisplayValue` = ?,`scheduled_start_timevalue` = ?,`scheduled_end_timedisplayValue` = ?,`scheduled_end_timevalue` = ?,`display_keydisplayValue` = ?,`display_keyvalue` = ?,`due_by_timedisplayValue` = ?,`due_by_timevalue` = ?,`resolutioncontent` = ?,`resolutionlinkedToRequest` = ?,`prioritycolor` = ?,`priorityid` = ?,`priorityname` = ?,`requesteremailId` = ?,`requesteremployeeId` = ?,`requesterfirstName` = ?,`requesterisVipUser` = ?,`requesterid` = ?,`requestername` = ?,`requesterloginUser` = ?,`requesterjobTitle` = ?,`requesterlastName` = ?,`requestermobile` = ?,`requesterorgroles` = ?,`requesterphone` = ?,`requesterudfFields` = ?,`requesterphotoUrl` = ?,`requesterrequester_deptid` = ?,`requesterrequester_deptname` = ?,`requesterrequester_deptrequester_dept_sitedeleted` = ?,`requesterrequester_deptrequester_dept_siteisDefault` = ?,`requesterrequester_deptrequester_dept_siteid` = ?,`requesterrequester_deptrequester_dept_sitename` = ?,`requesterrequester_reporting_tocontactInfoId` = ?,`requesterrequester_reporting_tocostPerHour` = ?,`requesterrequester_reporting_toemailId` = ?,`requesterrequester_reporting_toemployeeId` = ?,`requesterrequester_reporting_tofirstName` = ?,`requesterrequester_reporting_toid` = ?,`requesterrequester_reporting_toisTechnician` = ?,`requesterrequester_reporting_toisVipUser` = ?,`requesterrequester_reporting_tojobTitle` = ?,`requesterrequester_reporting_tolastName` = ?,`requesterrequester_reporting_tomobile` = ?,`requesterrequester_reporting_toname` = ?,`requesterrequester_reporting_tophone` = ?,`requesterrequester_reporting_tophotoUrl` = ?,`requesterrequester_reporting_tosmsMailId` = ?,`requesterrequester_reporting_touserScope` = ?,`requesterrequester_reporting_todeptid` = ?,`requesterrequester_reporting_todeptname` = ?,`requesterrequester_reporting_todeptdept_sitedeleted` = ?,`requesterrequester_reporting_todeptdept_siteisDefault` = ?,`requesterrequester_reporting_todeptdept_siteid` = ?,`requesterrequester_reporting_todeptdept_sitename` = ?,`requesterrequester_reporting_tositeid` = ?,`requesterrequester_sitedeleted` = ?,`requesterrequester_siteisDefault` = ?,`requesterrequester_siteid` = ?,`requesterrequester_sitename` = ?,`editoremailId` = ?,`editoremployeeId` = ?,`editorid` = ?,`editorisVipUser` = ?,`editorjobTitle` = ?,`editorloginUser` = ?,`editormobile` = ?,`editorname` = ?,`editorphone` = ?,`editorphotoUrl` = ?,`editordepartment_id` = ?,`editordepartment_name` = ?,`editordepartment_requester_dept_sitedeleted` = ?,`editordepartment_requester_dept_siteisDefault` = ?,`editordepartment_requester_dept_siteid` = ?,`editordepartment_requester_dept_sitename` = ?,`editorsite_deleted` = ?,`editorsite_id` = ?,`editorsite_name` = ?,`request_typedeleted` = ?,`request_typeid` = ?,`request_typename` = ?,`responded_timedisplayValue` = ?,`responded_timevalue` = ?,`completed_timedisplayValue` = ?,`completed_timevalue` = ?,`first_response_due_by_timedisplayValue` = ?,`first_response_due_by_timevalue` = ?,`sitedeleted` = ?,`siteid` = ?,`sitename` = ?,`categorydeleted` = ?,`categoryid` = ?,`categoryname` = ?,`subcategorydeleted` = ?,`subcategoryid` = ?,`subcategoryname` = ?,`subcategorysubcategorydeleted` = ?,`subcategorysubcategoryid` = ?,`subcategorysubcategoryname` = ?,`statuscolor` = ?,`statusid` = ?,`statusinProgress` = ?,`statusinternalName` = ?,`statusname` = ?,`statusstopTimer` = ?,`impactid` = ?,`impactname` = ?,`on_behalf_ofemailId` = ?,`on_behalf_ofemployeeId` = ?,`on_behalf_ofid` = ?,`on_behalf_ofisVipUser` = ?,`on_behalf_ofjobTitle` = ?,`on_behalf_ofloginUser` = ?,`on_behalf_ofmobile` = ?,`on_behalf_ofname` = ?,`on_behalf_ofphone` = ?,`on_behalf_ofphotoUrl` = ?,`on_behalf_ofon_behalf_of_department_id` = ?,`on_behalf_ofon_behalf_of_department_name` = ?,`on_behalf_ofon_behalf_of_department_site_id` = ?,`on_behalf_ofon_behalf_of_department_site_name` = ?,`on_behalf_ofon_behalf_of_department_site_deleted` = ?,`on_behalf_ofon_behalf_of_department_site_region_id` = ?,`on_behalf_ofon_behalf_of_department_site_region_name` = ?,`on_behalf_ofsite_deleted` = ?,`on_behalf_ofsite_id` = ?,`on_behalf_ofsite_name` = ?,`urgencyid` = ?,`urgencyname` = ?,`techniciancostPerHour` = ?,`technicianemailId` = ?,`technicianid` = ?,`technicianmobile` = ?,`technicianname` = ?,`technicianphone` = ?,`technicianphotoUrl` = ?,`technicianisVipUser` = ?,`service_categorydescription` = ?,`service_categoryid` = ?,`service_categoryname` = ?,`mode_id` = ?,`mode_name` = ?,`mode_internalName` = ?,`templateid` = ?,`templatename` = ?,`levelid` = ?,`levelname` = ?,`itemid` = ?,`itemname` = ?,`groupdeleted` = ?,`groupdescription` = ?,`groupid` = ?,`groupname` = ?,`groupgroup_deleted` = ?,`groupgroup_id` = ?,`groupgroup_name` = ?,`slaname` = ?,`slaid` = ?,`last_updated_timedisplayValue` = ?,`last_updated_timevalue` = ?,`last_updated_by_costPerHour` = ?,`last_updated_by_emailId` = ?,`last_updated_by_employeeId` = ?,`last_updated_by_firstName` = ?,`last_updated_by_id` = ?,`last_updated_by_isTechnician` = ?,`last_updated_by_isVipUser` = ?,`last_updated_by_jobTitle` = ?,`last_updated_by_lastName` = ?,`last_updated_by_mobile` = ?,`last_updated_by_name` = ?,`last_updated_by_phone` = ?,`last_updated_by_photoUrl` = ?,`last_updated_by_smsMail` = ?,`last_updated_by_smsMailId` = ?,`last_updated_by_userScope` = ?,`last_updated_by_department_id` = ?,`last_updated_by_department_name` = ?,`last_updated_by_department_requester_dept_sitedeleted` = ?,`last_updated_by_department_requester_dept_siteisDefault` = ?,`last_updated_by_department_requester_dept_siteid` = ?,`last_updated_by_department_requester_dept_sitename` = ?,`last_updated_by_sitedeleted` = ?,`last_updated_by_siteid` = ?,`last_updated_by_siteisDefault` = ?,`last_updated_by_sitename` = ?,`resolved_timedisplayValue` = ?,`resolved_timevalue` = ?,`workflowname` = ?,`workflowid` = ?,`lifecyclename` = ?,`lifecycleid` = ? WHERE `id` = ?"

  /**
   * SET values come first, at indexes 1 to 226, and the key comes last, at 227, which is the
   * position of the final `?` after WHERE. The same value.id is bound at 7 and at 227, so the
   * update rewrites every column but leaves the row's id as it was. It only changes a row that
   * already has this id.
   */
  override fun bind(statement: SupportSQLiteStatement, value: RequestListResponse.Request) {
    bindColumns(statement, value)
    // Key for the WHERE clause
    if (value.id == null) {
      // With a NULL key the clause becomes `id = NULL`. In SQL that comparison is never true, so
      // the statement matches no row and changes nothing.
      statement.bindNull(227)
    } else {
      statement.bindString(227, value.id)
    }
  }

  /**
   * Binds the 226 columns of the SET list (indexes 1 to 226, in the column order of createQuery).
   * The insertion adapter of RequestsDao_Impl writes the same columns in the same order, so it
   * binds through this too.
   */
  fun bindColumns(statement: SupportSQLiteStatement, value: RequestListResponse.Request) {
    // Every nullable text property uses this two-way pattern. An absent value binds SQL NULL, and
    // a present value is bound as text exactly as the model holds it. The `!!` only runs after the
    // null check has passed.
    if (value.description == null) {
      statement.bindNull(1)
    } else {
      statement.bindString(1, value.description!!)
    }
    if (value.displayId == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, value.displayId!!)
    }
    // A nullable Boolean maps to three states. For example, true binds 1L, false binds 0L, and
    // null binds NULL. A reader of this column therefore has to accept NULL as well as 0 and 1.
    // Columns 3 to 5 and 8 to 11 all follow this rule.
    val hasAttachments: Int? = value.hasAttachments?.let { if (it) 1 else 0 }
    if (hasAttachments == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, hasAttachments.toLong())
    }
    val hasDraft: Int? = value.hasDraft?.let { if (it) 1 else 0 }
    if (hasDraft == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, hasDraft.toLong())
    }
    val hasNotes: Int? = value.hasNotes?.let { if (it) 1 else 0 }
    if (hasNotes == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, hasNotes.toLong())
    }
    // A new Gson instance serializes the list into JSON text, for example an array such as
    // `[{...},{...}]` when there are two items. For a null input, Gson returns the text `null`, so
    // the column then holds that four-letter text and not SQL NULL.
    val configurationItemsJson: String = Gson().toJson(value.configurationItems)
    if (configurationItemsJson == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, configurationItemsJson)
    }
    // This SET value equals the key bound at 227 in bind. Keeping the two in step is what leaves
    // the primary key of the updated row unchanged.
    if (value.id == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, value.id)
    }
    val isFcr: Int? = value.isFcr?.let { if (it) 1 else 0 }
    if (isFcr == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, isFcr.toLong())
    }
    val isFirstResponseOverdue: Int? = value.isFirstResponseOverdue?.let { if (it) 1 else 0 }
    if (isFirstResponseOverdue == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, isFirstResponseOverdue.toLong())
    }
    val isOverdue: Int? = value.isOverdue?.let { if (it) 1 else 0 }
    if (isOverdue == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, isOverdue.toLong())
    }
    val isRead: Int? = value.isRead?.let { if (it) 1 else 0 }
    if (isRead == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, isRead.toLong())
    }
    // isTrashed and isServiceRequest are non-null Booleans, so columns 12 and 13 always get 0 or 1
    // and never NULL. This differs from the nullable flags at 8 to 11.
    val isTrashed: Int = if (value.isTrashed) 1 else 0
    statement.bindLong(12, isTrashed.toLong())
    val isServiceRequest: Int = if (value.isServiceRequest) 1 else 0
    statement.bindLong(13, isServiceRequest.toLong())
    if (value.notificationStatus == null) {
      statement.bindNull(14)
    } else {
      statement.bindString(14, value.notificationStatus!!)
    }
    // Uses the same Gson serialization as column 6. Attachments (15), assets (16), space (17),
    // emailIdsToNotify (19), resources (22) and tags (25) all store JSON text produced this way.
    val attachmentsJson: String = Gson().toJson(value.attachments)
    if (attachmentsJson == null) {
      statement.bindNull(15)
    } else {
      statement.bindString(15, attachmentsJson)
    }
    val assetsJson: String = Gson().toJson(value.assets)
    if (assetsJson == null) {
      statement.bindNull(16)
    } else {
      statement.bindString(16, assetsJson)
    }
    val spaceJson: String = Gson().toJson(value.space)
    if (spaceJson == null) {
      statement.bindNull(17)
    } else {
      statement.bindString(17, spaceJson)
    }
    if (value.impactDetails == null) {
      statement.bindNull(18)
    } else {
      statement.bindString(18, value.impactDetails!!)
    }
    val emailIdsToNotifyJson: String = Gson().toJson(value.emailIdsToNotify)
    if (emailIdsToNotifyJson == null) {
      statement.bindNull(19)
    } else {
      statement.bindString(19, emailIdsToNotifyJson)
    }
    if (value.subject == null) {
      statement.bindNull(20)
    } else {
      statement.bindString(20, value.subject!!)
    }
    // udfFields goes through the DAO's udfJsonConverter instead of a fresh Gson, and this is the
    // only place the class reads requestsDao. Whatever text that converter returns is what lands
    // in column 21.
    val udfFieldsJson: String = requestsDao.udfJsonConverter.convertJsonElementToString(value.udfFields)
    if (udfFieldsJson == null) {
      statement.bindNull(21)
    } else {
      statement.bindString(21, udfFieldsJson)
    }
    val resourcesJson: String = Gson().toJson(value.resources)
    if (resourcesJson == null) {
      statement.bindNull(22)
    } else {
      statement.bindString(22, resourcesJson)
    }
    // totalCost and serviceCost are bound with bindString. Both costs are therefore stored as the
    // text the model carries and are not parsed into numbers here.
    if (value.totalCost == null) {
      statement.bindNull(23)
    } else {
      statement.bindString(23, value.totalCost!!)
    }
    if (value.serviceCost == null) {
      statement.bindNull(24)
    } else {
      statement.bindString(24, value.serviceCost!!)
    }
    val tagsJson: String = Gson().toJson(value.tags)
    if (tagsJson == null) {
      statement.bindNull(25)
    } else {
      statement.bindString(25, tagsJson)
    }
    // This starts the nested-object pattern used for the rest of the method. When the object is
    // present, each subfield is bound on its own. When it is absent, every column that belongs to
    // it is bound NULL, here 26 and 27. Each index must be bound on every call because a statement
    // reused for several rows keeps its earlier bindings. A skipped index would carry over the
    // previous row's value.
    val approvalStatus: RequestListResponse.Request.ApprovalStatus? = value.approvalStatus
    if (approvalStatus != null) {
      if (approvalStatus.id == null) {
        statement.bindNull(26)
      } else {
        statement.bindString(26, approvalStatus.id!!)
      }
      if (approvalStatus.name == null) {
        statement.bindNull(27)
      } else {
        statement.bindString(27, approvalStatus.name!!)
      }
    } else {
      statement.bindNull(26)
      statement.bindNull(27)
    }
    // createdBy fills columns 28 to 31 and mixes types: id and photoUrl as text, isTechnician and
    // isVipUser as nullable 0/1 flags. An absent createdBy makes all four NULL, including both
    // flags.
    val createdBy: RequestListResponse.Request.CreatedBy? = value.createdBy
    if (createdBy != null) {
      if (createdBy.id == null) {
        statement.bindNull(28)
      } else {
        statement.bindString(28, createdBy.id!!)
      }
      val createdByIsTechnician: Int? = createdBy.isTechnician?.let { if (it) 1 else 0 }
      if (createdByIsTechnician == null) {
        statement.bindNull(29)
      } else {
        statement.bindLong(29, createdByIsTechnician.toLong())
      }
      val createdByIsVipUser: Int? = createdBy.isVipUser?.let { if (it) 1 else 0 }
      if (createdByIsVipUser == null) {
        statement.bindNull(30)
      } else {
        statement.bindLong(30, createdByIsVipUser.toLong())
      }
      if (createdBy.photoUrl == null) {
        statement.bindNull(31)
      } else {
        statement.bindString(31, createdBy.photoUrl!!)
      }
    } else {
      statement.bindNull(28)
      statement.bindNull(29)
      statement.bindNull(30)
      statement.bindNull(31)
    }
    // Time objects are stored as two columns, the display text and the raw value. Both are bound
    // as strings, here 32 and 33.
    val createdTime: RequestListResponse.Request.CreatedTime? = value.createdTime
    if (createdTime != null) {
      if (createdTime.displayValue == null) {
        statement.bindNull(32)
      } else {
        statement.bindString(32, createdTime.displayValue!!)
      }
      if (createdTime.value == null) {
        statement.bindNull(33)
      } else {
        statement.bindString(33, createdTime.value!!)
      }
    } else {
      statement.bindNull(32)
      statement.bindNull(33)
    }
    // Scheduled start (34 and 35) and scheduled end (36 and 37) use the shared SDPDateObject type.
    // lastUpdatedTime and resolvedTime use it too. All of them follow the same
    // displayValue-then-value order as the query.
    val scheduledStartTime: SDPDateObject? = value.scheduledStartTime
    if (scheduledStartTime != null) {
      if (scheduledStartTime.displayValue == null) {
        statement.bindNull(34)
      } else {
        statement.bindString(34, scheduledStartTime.displayValue)
      }
      if (scheduledStartTime.value == null) {
        statement.bindNull(35)
      } else {
        statement.bindString(35, scheduledStartTime.value)
      }
    } else {
      statement.bindNull(34)
      statement.bindNull(35)
    }
    val scheduledEndTime: SDPDateObject? = value.scheduledEndTime
    if (scheduledEndTime != null) {
      if (scheduledEndTime.displayValue == null) {
        statement.bindNull(36)
      } else {
        statement.bindString(36, scheduledEndTime.displayValue)
      }
      if (scheduledEndTime.value == null) {
        statement.bindNull(37)
      } else {
        statement.bindString(37, scheduledEndTime.value)
      }
    } else {
      statement.bindNull(36)
      statement.bindNull(37)
    }
    // displayKey follows the same displayValue and value layout as the time groups, at 38 and 39.
    val displayKey: RequestListResponse.Request.DisplayKey? = value.displayKey
    if (displayKey != null) {
      if (displayKey.displayValue == null) {
        statement.bindNull(38)
      } else {
        statement.bindString(38, displayKey.displayValue!!)
      }
      if (displayKey.value == null) {
        statement.bindNull(39)
      } else {
        statement.bindString(39, displayKey.value!!)
      }
    } else {
      statement.bindNull(38)
      statement.bindNull(39)
    }
    // dueByTime reuses the CreatedTime type, so it has the same two fields as createdTime but
    // writes them to the due_by_time columns, 40 and 41.
    val dueByTime: RequestListResponse.Request.CreatedTime? = value.dueByTime
    if (dueByTime != null) {
      if (dueByTime.displayValue == null) {
        statement.bindNull(40)
      } else {
        statement.bindString(40, dueByTime.displayValue!!)
      }
      if (dueByTime.value == null) {
        statement.bindNull(41)
      } else {
        statement.bindString(41, dueByTime.value!!)
      }
    } else {
      statement.bindNull(40)
      statement.bindNull(41)
    }
    // Resolution stores content and linkedToRequest as text at 42 and 43. linkedToRequest is
    // written with bindString like the other string fields.
    val resolution: RequestListResponse.Request.Resolution? = value.resolution
    if (resolution != null) {
      if (resolution.content == null) {
        statement.bindNull(42)
      } else {
        statement.bindString(42, resolution.content!!)
      }
      if (resolution.linkedToRequest == null) {
        statement.bindNull(43)
      } else {
        statement.bindString(43, resolution.linkedToRequest!!)
      }
    } else {
      statement.bindNull(42)
      statement.bindNull(43)
    }
    // Priority fills three columns, color, id and name at 44 to 46, in that order to match the
    // query.
    val priority: RequestListResponse.Request.Priority? = value.priority
    if (priority != null) {
      if (priority.color == null) {
        statement.bindNull(44)
      } else {
        statement.bindString(44, priority.color!!)
      }
      if (priority.id == null) {
        statement.bindNull(45)
      } else {
        statement.bindString(45, priority.id!!)
      }
      if (priority.name == null) {
        statement.bindNull(46)
      } else {
        statement.bindString(46, priority.name!!)
      }
    } else {
      statement.bindNull(44)
      statement.bindNull(45)
      statement.bindNull(46)
    }
    // The requester is the largest group, covering indexes 47 to 93, which is 47 columns. It
    // contains its own fields, a department with a site, a reportingTo person with its own
    // department, department site and site, and a requester site. The else branch at the end must
    // NULL all 47 so that no nested column is left unbound.
    val requester: RequestListResponse.Request.Requester? = value.requester
    if (requester != null) {
      if (requester.emailId == null) {
        statement.bindNull(47)
      } else {
        statement.bindString(47, requester.emailId!!)
      }
      if (requester.employeeId == null) {
        statement.bindNull(48)
      } else {
        statement.bindString(48, requester.employeeId!!)
      }
      if (requester.firstName == null) {
        statement.bindNull(49)
      } else {
        statement.bindString(49, requester.firstName!!)
      }
      // isVipUser is non-null on the requester, so it is 0 or 1 whenever a requester exists. When
      // the requester is absent, the else branch still binds NULL at 50, so NULL in this column
      // means there is no requester rather than false.
      val requesterIsVipUser: Int = if (requester.isVipUser) 1 else 0
      statement.bindLong(50, requesterIsVipUser.toLong())
      if (requester.id == null) {
        statement.bindNull(51)
      } else {
        statement.bindString(51, requester.id!!)
      }
      if (requester.name == null) {
        statement.bindNull(52)
      } else {
        statement.bindString(52, requester.name!!)
      }
      // loginUser follows the same rule as isVipUser: 0 or 1 when a requester is present, NULL
      // only when the whole requester is absent.
      val requesterLoginUser: Int = if (requester.loginUser) 1 else 0
      statement.bindLong(53, requesterLoginUser.toLong())
      if (requester.jobTitle == null) {
        statement.bindNull(54)
      } else {
        statement.bindString(54, requester.jobTitle!!)
      }
      if (requester.lastName == null) {
        statement.bindNull(55)
      } else {
        statement.bindString(55, requester.lastName!!)
      }
      if (requester.mobile == null) {
        statement.bindNull(56)
      } else {
        statement.bindString(56, requester.mobile!!)
      }
      // SDPRoomConverter.toJson is declared to return String?, so its null result reaches the
      // bindNull branch and stores SQL NULL. This differs from the Gson columns, which store the
      // text `null`. requester.udfFields at 59 goes through the same converter.
      val orgrolesJson: String? = SDPRoomConverter.toJson(requester.orgroles)
      if (orgrolesJson == null) {
        statement.bindNull(57)
      } else {
        statement.bindString(57, orgrolesJson)
      }
      if (requester.phone == null) {
        statement.bindNull(58)
      } else {
        statement.bindString(58, requester.phone!!)
      }
      val requesterUdfFieldsJson: String? = SDPRoomConverter.toJson(requester.udfFields)
      if (requesterUdfFieldsJson == null) {
        statement.bindNull(59)
      } else {
        statement.bindString(59, requesterUdfFieldsJson)
      }
      if (requester.photoUrl == null) {
        statement.bindNull(60)
      } else {
        statement.bindString(60, requester.photoUrl!!)
      }
      // The department nests two levels: its id and name at 61 and 62, then its site at 63 to 66.
      // If the department is absent, all six are NULL, including the site columns it would have
      // owned.
      val requesterDepartment: RequestListResponse.Request.Requester.Department? = requester.department
      if (requesterDepartment != null) {
        if (requesterDepartment.id == null) {
          statement.bindNull(61)
        } else {
          statement.bindString(61, requesterDepartment.id!!)
        }
        if (requesterDepartment.name == null) {
          statement.bindNull(62)
        } else {
          statement.bindString(62, requesterDepartment.name!!)
        }
        // The department site's deleted and isDefault are non-null, so they bind 0/1 whenever the
        // site exists. Only a missing site, or a missing department, makes them NULL.
        val requesterDepartmentSite: RequestListResponse.Request.Requester.Site? = requesterDepartment.site
        if (requesterDepartmentSite != null) {
          val requesterDepartmentSiteDeleted: Int = if (requesterDepartmentSite.deleted) 1 else 0
          statement.bindLong(63, requesterDepartmentSiteDeleted.toLong())
          val requesterDepartmentSiteIsDefault: Int = if (requesterDepartmentSite.isDefault) 1 else 0
          statement.bindLong(64, requesterDepartmentSiteIsDefault.toLong())
          if (requesterDepartmentSite.id == null) {
            statement.bindNull(65)
          } else {
            statement.bindString(65, requesterDepartmentSite.id!!)
          }
          if (requesterDepartmentSite.name == null) {
            statement.bindNull(66)
          } else {
            statement.bindString(66, requesterDepartmentSite.name!!)
          }
        } else {
          statement.bindNull(63)
          statement.bindNull(64)
          statement.bindNull(65)
          statement.bindNull(66)
        }
      } else {
        statement.bindNull(61)
        statement.bindNull(62)
        statement.bindNull(63)
        statement.bindNull(64)
        statement.bindNull(65)
        statement.bindNull(66)
      }
      // reportingTo covers 67 to 89, which is 23 columns. These are its own fields at 67 to 82,
      // its department and department site at 83 to 88, and its site id at 89.
      val reportingTo: RequestListResponse.Request.Requester.ReportingTo? = requester.reportingTo
      if (reportingTo != null) {
        if (reportingTo.contactInfoId == null) {
          statement.bindNull(67)
        } else {
          statement.bindString(67, reportingTo.contactInfoId!!)
        }
        if (reportingTo.costPerHour == null) {
          statement.bindNull(68)
        } else {
          statement.bindString(68, reportingTo.costPerHour!!)
        }
        if (reportingTo.emailId == null) {
          statement.bindNull(69)
        } else {
          statement.bindString(69, reportingTo.emailId!!)
        }
        if (reportingTo.employeeId == null) {
          statement.bindNull(70)
        } else {
          statement.bindString(70, reportingTo.employeeId!!)
        }
        if (reportingTo.firstName == null) {
          statement.bindNull(71)
        } else {
          statement.bindString(71, reportingTo.firstName!!)
        }
        if (reportingTo.id == null) {
          statement.bindNull(72)
        } else {
          statement.bindString(72, reportingTo.id!!)
        }
        // isTechnician is nullable here and can be NULL even when reportingTo exists. isVipUser at
        // 74 is non-null and is always 0 or 1 in that case.
        val reportingToIsTechnician: Int? = reportingTo.isTechnician?.let { if (it) 1 else 0 }
        if (reportingToIsTechnician == null) {
          statement.bindNull(73)
        } else {
          statement.bindLong(73, reportingToIsTechnician.toLong())
        }
        val reportingToIsVipUser: Int = if (reportingTo.isVipUser) 1 else 0
        statement.bindLong(74, reportingToIsVipUser.toLong())
        if (reportingTo.jobTitle == null) {
          statement.bindNull(75)
        } else {
          statement.bindString(75, reportingTo.jobTitle!!)
        }
        if (reportingTo.lastName == null) {
          statement.bindNull(76)
        } else {
          statement.bindString(76, reportingTo.lastName!!)
        }
        if (reportingTo.mobile == null) {
          statement.bindNull(77)
        } else {
          statement.bindString(77, reportingTo.mobile!!)
        }
        if (reportingTo.name == null) {
          statement.bindNull(78)
        } else {
          statement.bindString(78, reportingTo.name!!)
        }
        if (reportingTo.phone == null) {
          statement.bindNull(79)
        } else {
          statement.bindString(79, reportingTo.phone!!)
        }
        if (reportingTo.photoUrl == null) {
          statement.bindNull(80)
        } else {
          statement.bindString(80, reportingTo.photoUrl!!)
        }
        if (reportingTo.smsMailId == null) {
          statement.bindNull(81)
        } else {
          statement.bindString(81, reportingTo.smsMailId!!)
        }
        if (reportingTo.userScope == null) {
          statement.bindNull(82)
        } else {
          statement.bindString(82, reportingTo.userScope!!)
        }
        // reportingTo's department has the same shape as the requester's department: id, name,
        // then a Requester.Site with deleted, isDefault, id and name, at 83 to 88.
        val reportingToDepartment: RequestListResponse.Request.Requester.ReportingTo.Department? = reportingTo.department
        if (reportingToDepartment != null) {
          if (reportingToDepartment.id == null) {
            statement.bindNull(83)
          } else {
            statement.bindString(83, reportingToDepartment.id!!)
          }
          if (reportingToDepartment.name == null) {
            statement.bindNull(84)
          } else {
            statement.bindString(84, reportingToDepartment.name!!)
          }
          val reportingToDepartmentSite: RequestListResponse.Request.Requester.Site? = reportingToDepartment.site
          if (reportingToDepartmentSite != null) {
            val reportingToDepartmentSiteDeleted: Int = if (reportingToDepartmentSite.deleted) 1 else 0
            statement.bindLong(85, reportingToDepartmentSiteDeleted.toLong())
            val reportingToDepartmentSiteIsDefault: Int = if (reportingToDepartmentSite.isDefault) 1 else 0
            statement.bindLong(86, reportingToDepartmentSiteIsDefault.toLong())
            if (reportingToDepartmentSite.id == null) {
              statement.bindNull(87)
            } else {
              statement.bindString(87, reportingToDepartmentSite.id!!)
            }
            if (reportingToDepartmentSite.name == null) {
              statement.bindNull(88)
            } else {
              statement.bindString(88, reportingToDepartmentSite.name!!)
            }
          } else {
            statement.bindNull(85)
            statement.bindNull(86)
            statement.bindNull(87)
            statement.bindNull(88)
          }
        } else {
          statement.bindNull(83)
          statement.bindNull(84)
          statement.bindNull(85)
          statement.bindNull(86)
          statement.bindNull(87)
          statement.bindNull(88)
        }
        // reportingTo.site has its own type, and only its id is stored, as the single column 89.
        // No deleted, isDefault or name column exists for it in the query.
        val reportingToSite: RequestListResponse.Request.Requester.ReportingTo.Site? = reportingTo.site
        if (reportingToSite != null) {
          if (reportingToSite.id == null) {
            statement.bindNull(89)
          } else {
            statement.bindString(89, reportingToSite.id!!)
          }
        } else {
          statement.bindNull(89)
        }
      } else {
        // reportingTo is absent, so all 23 of its columns, 67 to 89, are NULL. That includes the
        // nested department, department site and site.
        statement.bindNull(67)
        statement.bindNull(68)
        statement.bindNull(69)
        statement.bindNull(70)
        statement.bindNull(71)
        statement.bindNull(72)
        statement.bindNull(73)
        statement.bindNull(74)
        statement.bindNull(75)
        statement.bindNull(76)
        statement.bindNull(77)
        statement.bindNull(78)
        statement.bindNull(79)
        statement.bindNull(80)
        statement.bindNull(81)
        statement.bindNull(82)
        statement.bindNull(83)
        statement.bindNull(84)
        statement.bindNull(85)
        statement.bindNull(86)
        statement.bindNull(87)
        statement.bindNull(88)
        statement.bindNull(89)
      }
      // The requester's own site fills 90 to 93. Here deleted and isDefault are non-null Booleans
      // that bind 0 or 1 whenever the site exists.
      val requesterSite: RequestListResponse.Request.Requester.Site? = requester.site
      if (requesterSite != null) {
        val requesterSiteDeleted: Int = if (requesterSite.deleted) 1 else 0
        statement.bindLong(90, requesterSiteDeleted.toLong())
        val requesterSiteIsDefault: Int = if (requesterSite.isDefault) 1 else 0
        statement.bindLong(91, requesterSiteIsDefault.toLong())
        if (requesterSite.id == null) {
          statement.bindNull(92)
        } else {
          statement.bindString(92, requesterSite.id!!)
        }
        if (requesterSite.name == null) {
          statement.bindNull(93)
        } else {
          statement.bindString(93, requesterSite.name!!)
        }
      } else {
        statement.bindNull(90)
        statement.bindNull(91)
        statement.bindNull(92)
        statement.bindNull(93)
      }
    } else {
      // The requester is absent, so all 47 indexes from 47 to 93 are NULL. This covers every
      // nested department, reportingTo and site column, and must match the full span of the
      // requester block above.
      statement.bindNull(47)
      statement.bindNull(48)
      statement.bindNull(49)
      statement.bindNull(50)
      statement.bindNull(51)
      statement.bindNull(52)
      statement.bindNull(53)
      statement.bindNull(54)
      statement.bindNull(55)
      statement.bindNull(56)
      statement.bindNull(57)
      statement.bindNull(58)
      statement.bindNull(59)
      statement.bindNull(60)
      statement.bindNull(61)
      statement.bindNull(62)
      statement.bindNull(63)
      statement.bindNull(64)
      statement.bindNull(65)
      statement.bindNull(66)
      statement.bindNull(67)
      statement.bindNull(68)
      statement.bindNull(69)
      statement.bindNull(70)
      statement.bindNull(71)
      statement.bindNull(72)
      statement.bindNull(73)
      statement.bindNull(74)
      statement.bindNull(75)
      statement.bindNull(76)
      statement.bindNull(77)
      statement.bindNull(78)
      statement.bindNull(79)
      statement.bindNull(80)
      statement.bindNull(81)
      statement.bindNull(82)
      statement.bindNull(83)
      statement.bindNull(84)
      statement.bindNull(85)
      statement.bindNull(86)
      statement.bindNull(87)
      statement.bindNull(88)
      statement.bindNull(89)
      statement.bindNull(90)
      statement.bindNull(91)
      statement.bindNull(92)
      statement.bindNull(93)
    }
    // The editor comes from RequestEditorListResponse.Editor and fills 94 to 112, which is 19
    // columns. isVipUser and loginUser are non-null, so they bind 0/1 whenever an editor exists.
    val editor: RequestEditorListResponse.Editor? = value.editor
    if (editor != null) {
      if (editor.emailId == null) {
        statement.bindNull(94)
      } else {
        statement.bindString(94, editor.emailId!!)
      }
      if (editor.employeeId == null) {
        statement.bindNull(95)
      } else {
        statement.bindString(95, editor.employeeId!!)
      }
      if (editor.id == null) {
        statement.bindNull(96)
      } else {
        statement.bindString(96, editor.id)
      }
      val editorIsVipUser: Int = if (editor.isVipUser) 1 else 0
      statement.bindLong(97, editorIsVipUser.toLong())
      if (editor.jobTitle == null) {
        statement.bindNull(98)
      } else {
        statement.bindString(98, editor.jobTitle!!)
      }
      val editorLoginUser: Int = if (editor.loginUser) 1 else 0
      statement.bindLong(99, editorLoginUser.toLong())
      if (editor.mobile == null) {
        statement.bindNull(100)
      } else {
        statement.bindString(100, editor.mobile!!)
      }
      if (editor.name == null) {
        statement.bindNull(101)
      } else {
        statement.bindString(101, editor.name)
      }
      if (editor.phone == null) {
        statement.bindNull(102)
      } else {
        statement.bindString(102, editor.phone!!)
      }
      if (editor.photoUrl == null) {
        statement.bindNull(103)
      } else {
        statement.bindString(103, editor.photoUrl!!)
      }
      // The editor's department reuses the requester's Department and Site types, but writes to
      // the `editordepartment_...` columns at 104 to 109.
      val editorDepartment: RequestListResponse.Request.Requester.Department? = editor.department
      if (editorDepartment != null) {
        if (editorDepartment.id == null) {
          statement.bindNull(104)
        } else {
          statement.bindString(104, editorDepartment.id!!)
        }
        if (editorDepartment.name == null) {
          statement.bindNull(105)
        } else {
          statement.bindString(105, editorDepartment.name!!)
        }
        val editorDepartmentSite: RequestListResponse.Request.Requester.Site? = editorDepartment.site
        if (editorDepartmentSite != null) {
          val editorDepartmentSiteDeleted: Int = if (editorDepartmentSite.deleted) 1 else 0
          statement.bindLong(106, editorDepartmentSiteDeleted.toLong())
          val editorDepartmentSiteIsDefault: Int = if (editorDepartmentSite.isDefault) 1 else 0
          statement.bindLong(107, editorDepartmentSiteIsDefault.toLong())
          if (editorDepartmentSite.id == null) {
            statement.bindNull(108)
          } else {
            statement.bindString(108, editorDepartmentSite.id!!)
          }
          if (editorDepartmentSite.name == null) {
            statement.bindNull(109)
          } else {
            statement.bindString(109, editorDepartmentSite.name!!)
          }
        } else {
          statement.bindNull(106)
          statement.bindNull(107)
          statement.bindNull(108)
          statement.bindNull(109)
        }
      } else {
        statement.bindNull(104)
        statement.bindNull(105)
        statement.bindNull(106)
        statement.bindNull(107)
        statement.bindNull(108)
        statement.bindNull(109)
      }
      // The editor site has only deleted, id and name at 110 to 112. There is no isDefault column
      // for it, unlike the requester's site.
      val editorSite: RequestEditorListResponse.Editor.Site? = editor.site
      if (editorSite != null) {
        val editorSiteDeleted: Int = if (editorSite.deleted) 1 else 0
        statement.bindLong(110, editorSiteDeleted.toLong())
        if (editorSite.id == null) {
          statement.bindNull(111)
        } else {
          statement.bindString(111, editorSite.id)
        }
        if (editorSite.name == null) {
          statement.bindNull(112)
        } else {
          statement.bindString(112, editorSite.name)
        }
      } else {
        statement.bindNull(110)
        statement.bindNull(111)
        statement.bindNull(112)
      }
    } else {
      // The editor is absent, so all 19 columns from 94 to 112 are NULL, department and site
      // included.
      statement.bindNull(94)
      statement.bindNull(95)
      statement.bindNull(96)
      statement.bindNull(97)
      statement.bindNull(98)
      statement.bindNull(99)
      statement.bindNull(100)
      statement.bindNull(101)
      statement.bindNull(102)
      statement.bindNull(103)
      statement.bindNull(104)
      statement.bindNull(105)
      statement.bindNull(106)
      statement.bindNull(107)
      statement.bindNull(108)
      statement.bindNull(109)
      statement.bindNull(110)
      statement.bindNull(111)
      statement.bindNull(112)
    }
    // requestType.deleted is a nullable flag, so 113 can be NULL even when the request type is
    // present.
    val requestType: RequestListResponse.Request.RequestType? = value.requestType
    if (requestType != null) {
      val requestTypeDeleted: Int? = requestType.deleted?.let { if (it) 1 else 0 }
      if (requestTypeDeleted == null) {
        statement.bindNull(113)
      } else {
        statement.bindLong(113, requestTypeDeleted.toLong())
      }
      if (requestType.id == null) {
        statement.bindNull(114)
      } else {
        statement.bindString(114, requestType.id!!)
      }
      if (requestType.name == null) {
        statement.bindNull(115)
      } else {
        statement.bindString(115, requestType.name!!)
      }
    } else {
      statement.bindNull(113)
      statement.bindNull(114)
      statement.bindNull(115)
    }
    // respondedTime, completedTime (118 and 119) and firstResponseDueByTime (120 and 121) share
    // the RespondedTime type. Each stores displayValue and then value.
    val respondedTime: RequestListResponse.Request.RespondedTime? = value.respondedTime
    if (respondedTime != null) {
      if (respondedTime.displayValue == null) {
        statement.bindNull(116)
      } else {
        statement.bindString(116, respondedTime.displayValue!!)
      }
      if (respondedTime.value == null) {
        statement.bindNull(117)
      } else {
        statement.bindString(117, respondedTime.value!!)
      }
    } else {
      statement.bindNull(116)
      statement.bindNull(117)
    }
    val completedTime: RequestListResponse.Request.RespondedTime? = value.completedTime
    if (completedTime != null) {
      if (completedTime.displayValue == null) {
        statement.bindNull(118)
      } else {
        statement.bindString(118, completedTime.displayValue!!)
      }
      if (completedTime.value == null) {
        statement.bindNull(119)
      } else {
        statement.bindString(119, completedTime.value!!)
      }
    } else {
      statement.bindNull(118)
      statement.bindNull(119)
    }
    val firstResponseDueByTime: RequestListResponse.Request.RespondedTime? = value.firstResponseDueByTime
    if (firstResponseDueByTime != null) {
      if (firstResponseDueByTime.displayValue == null) {
        statement.bindNull(120)
      } else {
        statement.bindString(120, firstResponseDueByTime.displayValue!!)
      }
      if (firstResponseDueByTime.value == null) {
        statement.bindNull(121)
      } else {
        statement.bindString(121, firstResponseDueByTime.value!!)
      }
    } else {
      statement.bindNull(120)
      statement.bindNull(121)
    }
    // Request.Site has a nullable deleted flag and no isDefault, so it fills three columns, 122 to
    // 124. Compare the requester site, which has four columns with non-null flags.
    val site: RequestListResponse.Request.Site? = value.site
    if (site != null) {
      val siteDeleted: Int? = site.deleted?.let { if (it) 1 else 0 }
      if (siteDeleted == null) {
        statement.bindNull(122)
      } else {
        statement.bindLong(122, siteDeleted.toLong())
      }
      if (site.id == null) {
        statement.bindNull(123)
      } else {
        statement.bindString(123, site.id!!)
      }
      if (site.name == null) {
        statement.bindNull(124)
      } else {
        statement.bindString(124, site.name!!)
      }
    } else {
      statement.bindNull(122)
      statement.bindNull(123)
      statement.bindNull(124)
    }
    // Category binds deleted as a nullable flag, then id and name, at 125 to 127.
    val category: RequestListResponse.Request.Category? = value.category
    if (category != null) {
      val categoryDeleted: Int? = category.deleted?.let { if (it) 1 else 0 }
      if (categoryDeleted == null) {
        statement.bindNull(125)
      } else {
        statement.bindLong(125, categoryDeleted.toLong())
      }
      if (category.id == null) {
        statement.bindNull(126)
      } else {
        statement.bindString(126, category.id!!)
      }
      if (category.name == null) {
        statement.bindNull(127)
      } else {
        statement.bindString(127, category.name!!)
      }
    } else {
      statement.bindNull(125)
      statement.bindNull(126)
      statement.bindNull(127)
    }
    // The subcategory nests a Category. Its own fields are at 128 to 130 and the nested category
    // at 131 to 133. When the subcategory is absent, all six are NULL. When only the nested
    // category is absent, just 131 to 133 are NULL.
    val subCategory: RequestListResponse.Request.Subcategory? = value.subCategory
    if (subCategory != null) {
      val subCategoryDeleted: Int? = subCategory.deleted?.let { if (it) 1 else 0 }
      if (subCategoryDeleted == null) {
        statement.bindNull(128)
      } else {
        statement.bindLong(128, subCategoryDeleted.toLong())
      }
      if (subCategory.id == null) {
        statement.bindNull(129)
      } else {
        statement.bindString(129, subCategory.id!!)
      }
      if (subCategory.name == null) {
        statement.bindNull(130)
      } else {
        statement.bindString(130, subCategory.name!!)
      }
      val subCategoryCategory: RequestListResponse.Request.Category? = subCategory.category
      if (subCategoryCategory != null) {
        val subCategoryCategoryDeleted: Int? = subCategoryCategory.deleted?.let { if (it) 1 else 0 }
        if (subCategoryCategoryDeleted == null) {
          statement.bindNull(131)
        } else {
          statement.bindLong(131, subCategoryCategoryDeleted.toLong())
        }
        if (subCategoryCategory.id == null) {
          statement.bindNull(132)
        } else {
          statement.bindString(132, subCategoryCategory.id!!)
        }
        if (subCategoryCategory.name == null) {
          statement.bindNull(133)
        } else {
          statement.bindString(133, subCategoryCategory.name!!)
        }
      } else {
        statement.bindNull(131)
        statement.bindNull(132)
        statement.bindNull(133)
      }
    } else {
      statement.bindNull(128)
      statement.bindNull(129)
      statement.bindNull(130)
      statement.bindNull(131)
      statement.bindNull(132)
      statement.bindNull(133)
    }
    // Status fills six columns, 134 to 139. inProgress (136) and stopTimer (139) are nullable
    // flags, so they can be NULL even when a status is present.
    val status: RequestListResponse.Request.Status? = value.status
    if (status != null) {
      if (status.color == null) {
        statement.bindNull(134)
      } else {
        statement.bindString(134, status.color!!)
      }
      if (status.id == null) {
        statement.bindNull(135)
      } else {
        statement.bindString(135, status.id!!)
      }
      val statusInProgress: Int? = status.inProgress?.let { if (it) 1 else 0 }
      if (statusInProgress == null) {
        statement.bindNull(136)
      } else {
        statement.bindLong(136, statusInProgress.toLong())
      }
      if (status.internalName == null) {
        statement.bindNull(137)
      } else {
        statement.bindString(137, status.internalName!!)
      }
      if (status.name == null) {
        statement.bindNull(138)
      } else {
        statement.bindString(138, status.name!!)
      }
      val statusStopTimer: Int? = status.stopTimer?.let { if (it) 1 else 0 }
      if (statusStopTimer == null) {
        statement.bindNull(139)
      } else {
        statement.bindLong(139, statusStopTimer.toLong())
      }
    } else {
      statement.bindNull(134)
      statement.bindNull(135)
      statement.bindNull(136)
      statement.bindNull(137)
      statement.bindNull(138)
      statement.bindNull(139)
    }
    // The impacts property writes to the `impactid` and `impactname` columns at 140 and 141. These
    // are separate from the impactDetails text stored at 18.
    val impacts: RequestListResponse.Request.Impact? = value.impacts
    if (impacts != null) {
      if (impacts.id == null) {
        statement.bindNull(140)
      } else {
        statement.bindString(140, impacts.id!!)
      }
      if (impacts.name == null) {
        statement.bindNull(141)
      } else {
        statement.bindString(141, impacts.name!!)
      }
    } else {
      statement.bindNull(140)
      statement.bindNull(141)
    }
    // onBehalfOf comes from RequestOnBehalfOfUsersResponse and covers 142 to 161, which is 20
    // columns. These are its own fields, a department with site and region, and a separate site.
    val onBehalfOf: RequestOnBehalfOfUsersResponse.OnBehalfOf? = value.onBehalfOf
    if (onBehalfOf != null) {
      if (onBehalfOf.emailId == null) {
        statement.bindNull(142)
      } else {
        statement.bindString(142, onBehalfOf.emailId!!)
      }
      if (onBehalfOf.employeeId == null) {
        statement.bindNull(143)
      } else {
        statement.bindString(143, onBehalfOf.employeeId!!)
      }
      if (onBehalfOf.id == null) {
        statement.bindNull(144)
      } else {
        statement.bindString(144, onBehalfOf.id)
      }
      val onBehalfOfIsVipUser: Int = if (onBehalfOf.isVipUser) 1 else 0
      statement.bindLong(145, onBehalfOfIsVipUser.toLong())
      if (onBehalfOf.jobTitle == null) {
        statement.bindNull(146)
      } else {
        statement.bindString(146, onBehalfOf.jobTitle!!)
      }
      // Unlike the requester and editor, this loginUser is nullable, so 147 can be NULL even when
      // onBehalfOf exists. isVipUser at 145 is non-null and is always 0 or 1 in that case.
      val onBehalfOfLoginUser: Int? = onBehalfOf.loginUser?.let { if (it) 1 else 0 }
      if (onBehalfOfLoginUser == null) {
        statement.bindNull(147)
      } else {
        statement.bindLong(147, onBehalfOfLoginUser.toLong())
      }
      if (onBehalfOf.mobile == null) {
        statement.bindNull(148)
      } else {
        statement.bindString(148, onBehalfOf.mobile!!)
      }
      if (onBehalfOf.name == null) {
        statement.bindNull(149)
      } else {
        statement.bindString(149, onBehalfOf.name)
      }
      if (onBehalfOf.phone == null) {
        statement.bindNull(150)
      } else {
        statement.bindString(150, onBehalfOf.phone!!)
      }
      if (onBehalfOf.photoUrl == null) {
        statement.bindNull(151)
      } else {
        statement.bindString(151, onBehalfOf.photoUrl!!)
      }
      // The department nests three levels: the department (152 and 153), its SDPSiteObject site
      // (154 to 156), and that site's region (157 and 158). An absent department makes all seven
      // columns NULL.
      val onBehalfOfDepartment: RequestOnBehalfOfUsersResponse.OnBehalfOf.Department? = onBehalfOf.department
      if (onBehalfOfDepartment != null) {
        if (onBehalfOfDepartment.id == null) {
          statement.bindNull(152)
        } else {
          statement.bindString(152, onBehalfOfDepartment.id)
        }
        if (onBehalfOfDepartment.name == null) {
          statement.bindNull(153)
        } else {
          statement.bindString(153, onBehalfOfDepartment.name)
        }
        // This site binds id, name and then deleted, which is a different order from the other
        // site groups. It follows the column order in the query, so keep the two aligned if either
        // changes.
        val onBehalfOfDepartmentSite: SDPSiteObject? = onBehalfOfDepartment.site
        if (onBehalfOfDepartmentSite != null) {
          if (onBehalfOfDepartmentSite.id == null) {
            statement.bindNull(154)
          } else {
            statement.bindString(154, onBehalfOfDepartmentSite.id)
          }
          if (onBehalfOfDepartmentSite.name == null) {
            statement.bindNull(155)
          } else {
            statement.bindString(155, onBehalfOfDepartmentSite.name)
          }
          val onBehalfOfDepartmentSiteDeleted: Int? = onBehalfOfDepartmentSite.deleted?.let { if (it) 1 else 0 }
          if (onBehalfOfDepartmentSiteDeleted == null) {
            statement.bindNull(156)
          } else {
            statement.bindLong(156, onBehalfOfDepartmentSiteDeleted.toLong())
          }
          // The region is the deepest object in the graph. When it is missing, only 157 and 158
          // are NULL, while the site's own columns above still carry values.
          val onBehalfOfDepartmentSiteRegion: SDPSiteObject.Region? = onBehalfOfDepartmentSite.region
          if (onBehalfOfDepartmentSiteRegion != null) {
            if (onBehalfOfDepartmentSiteRegion.id == null) {
              statement.bindNull(157)
            } else {
              statement.bindString(157, onBehalfOfDepartmentSiteRegion.id)
            }
            if (onBehalfOfDepartmentSiteRegion.name == null) {
              statement.bindNull(158)
            } else {
              statement.bindString(158, onBehalfOfDepartmentSiteRegion.name)
            }
          } else {
            statement.bindNull(157)
            statement.bindNull(158)
          }
        } else {
          statement.bindNull(154)
          statement.bindNull(155)
          statement.bindNull(156)
          statement.bindNull(157)
          statement.bindNull(158)
        }
      } else {
        statement.bindNull(152)
        statement.bindNull(153)
        statement.bindNull(154)
        statement.bindNull(155)
        statement.bindNull(156)
        statement.bindNull(157)
        statement.bindNull(158)
      }
      // onBehalfOf.site reuses Request.Site, so it has the same three columns as the top-level
      // site: nullable deleted, then id and name, at 159 to 161.
      val onBehalfOfSite: RequestListResponse.Request.Site? = onBehalfOf.site
      if (onBehalfOfSite != null) {
        val onBehalfOfSiteDeleted: Int? = onBehalfOfSite.deleted?.let { if (it) 1 else 0 }
        if (onBehalfOfSiteDeleted == null) {
          statement.bindNull(159)
        } else {
          statement.bindLong(159, onBehalfOfSiteDeleted.toLong())
        }
        if (onBehalfOfSite.id == null) {
          statement.bindNull(160)
        } else {
          statement.bindString(160, onBehalfOfSite.id!!)
        }
        if (onBehalfOfSite.name == null) {
          statement.bindNull(161)
        } else {
          statement.bindString(161, onBehalfOfSite.name!!)
        }
      } else {
        statement.bindNull(159)
        statement.bindNull(160)
        statement.bindNull(161)
      }
    } else {
      // onBehalfOf is absent, so all 20 columns from 142 to 161 are NULL, covering the department,
      // site and region.
      statement.bindNull(142)
      statement.bindNull(143)
      statement.bindNull(144)
      statement.bindNull(145)
      statement.bindNull(146)
      statement.bindNull(147)
      statement.bindNull(148)
      statement.bindNull(149)
      statement.bindNull(150)
      statement.bindNull(151)
      statement.bindNull(152)
      statement.bindNull(153)
      statement.bindNull(154)
      statement.bindNull(155)
      statement.bindNull(156)
      statement.bindNull(157)
      statement.bindNull(158)
      statement.bindNull(159)
      statement.bindNull(160)
      statement.bindNull(161)
    }
    // Urgency stores id and name at 162 and 163.
    val urgency: RequestListResponse.Request.Urgency? = value.urgency
    if (urgency != null) {
      if (urgency.id == null) {
        statement.bindNull(162)
      } else {
        statement.bindString(162, urgency.id!!)
      }
      if (urgency.name == null) {
        statement.bindNull(163)
      } else {
        statement.bindString(163, urgency.name!!)
      }
    } else {
      statement.bindNull(162)
      statement.bindNull(163)
    }
    // The technician fills 164 to 171. costPerHour is text, and the non-null isVipUser comes last
    // at 171, matching its place at the end of the technician columns in the query.
    val technician: RequestListResponse.Request.Technician? = value.technician
    if (technician != null) {
      if (technician.costPerHour == null) {
        statement.bindNull(164)
      } else {
        statement.bindString(164, technician.costPerHour!!)
      }
      if (technician.emailId == null) {
        statement.bindNull(165)
      } else {
        statement.bindString(165, technician.emailId!!)
      }
      if (technician.id == null) {
        statement.bindNull(166)
      } else {
        statement.bindString(166, technician.id!!)
      }
      if (technician.mobile == null) {
        statement.bindNull(167)
      } else {
        statement.bindString(167, technician.mobile!!)
      }
      if (technician.name == null) {
        statement.bindNull(168)
      } else {
        statement.bindString(168, technician.name!!)
      }
      if (technician.phone == null) {
        statement.bindNull(169)
      } else {
        statement.bindString(169, technician.phone!!)
      }
      if (technician.photoUrl == null) {
        statement.bindNull(170)
      } else {
        statement.bindString(170, technician.photoUrl!!)
      }
      val technicianIsVipUser: Int = if (technician.isVipUser) 1 else 0
      statement.bindLong(171, technicianIsVipUser.toLong())
    } else {
      statement.bindNull(164)
      statement.bindNull(165)
      statement.bindNull(166)
      statement.bindNull(167)
      statement.bindNull(168)
      statement.bindNull(169)
      statement.bindNull(170)
      statement.bindNull(171)
    }
    // The service category stores description, id and name at 172 to 174.
    val serviceCategory: RequestListResponse.Request.ServiceCategory? = value.serviceCategory
    if (serviceCategory != null) {
      if (serviceCategory.description == null) {
        statement.bindNull(172)
      } else {
        statement.bindString(172, serviceCategory.description!!)
      }
      if (serviceCategory.id == null) {
        statement.bindNull(173)
      } else {
        statement.bindString(173, serviceCategory.id!!)
      }
      if (serviceCategory.name == null) {
        statement.bindNull(174)
      } else {
        statement.bindString(174, serviceCategory.name!!)
      }
    } else {
      statement.bindNull(172)
      statement.bindNull(173)
      statement.bindNull(174)
    }
    // Mode fills 175 to 177. The query names these columns with an underscore, `mode_id`,
    // `mode_name` and `mode_internalName`, unlike most groups.
    val mode: RequestListResponse.Request.Mode? = value.mode
    if (mode != null) {
      if (mode.id == null) {
        statement.bindNull(175)
      } else {
        statement.bindString(175, mode.id!!)
      }
      if (mode.name == null) {
        statement.bindNull(176)
      } else {
        statement.bindString(176, mode.name!!)
      }
      if (mode.internalName == null) {
        statement.bindNull(177)
      } else {
        statement.bindString(177, mode.internalName!!)
      }
    } else {
      statement.bindNull(175)
      statement.bindNull(176)
      statement.bindNull(177)
    }
    // Template (178 and 179), level (180 and 181) and item (182 and 183) each store just id and
    // name, with NULL pairs when the object is missing.
    val template: RequestListResponse.Request.Template? = value.template
    if (template != null) {
      if (template.id == null) {
        statement.bindNull(178)
      } else {
        statement.bindString(178, template.id!!)
      }
      if (template.name == null) {
        statement.bindNull(179)
      } else {
        statement.bindString(179, template.name!!)
      }
    } else {
      statement.bindNull(178)
      statement.bindNull(179)
    }
    val level: RequestListResponse.Request.Level? = value.level
    if (level != null) {
      if (level.id == null) {
        statement.bindNull(180)
      } else {
        statement.bindString(180, level.id!!)
      }
      if (level.name == null) {
        statement.bindNull(181)
      } else {
        statement.bindString(181, level.name!!)
      }
    } else {
      statement.bindNull(180)
      statement.bindNull(181)
    }
    val item: RequestListResponse.Request.Item? = value.item
    if (item != null) {
      if (item.id == null) {
        statement.bindNull(182)
      } else {
        statement.bindString(182, item.id!!)
      }
      if (item.name == null) {
        statement.bindNull(183)
      } else {
        statement.bindString(183, item.name!!)
      }
    } else {
      statement.bindNull(182)
      statement.bindNull(183)
    }
    // The group fills 184 to 190. Its own deleted flag, description, id and name come first, then
    // its Request.Site at 188 to 190 in the `groupgroup_` columns. An absent group makes all seven
    // NULL.
    val group: RequestListResponse.Request.Group? = value.group
    if (group != null) {
      val groupDeleted: Int? = group.deleted?.let { if (it) 1 else 0 }
      if (groupDeleted == null) {
        statement.bindNull(184)
      } else {
        statement.bindLong(184, groupDeleted.toLong())
      }
      if (group.description == null) {
        statement.bindNull(185)
      } else {
        statement.bindString(185, group.description!!)
      }
      if (group.id == null) {
        statement.bindNull(186)
      } else {
        statement.bindString(186, group.id!!)
      }
      if (group.name == null) {
        statement.bindNull(187)
      } else {
        statement.bindString(187, group.name!!)
      }
      val groupSite: RequestListResponse.Request.Site? = group.site
      if (groupSite != null) {
        val groupSiteDeleted: Int? = groupSite.deleted?.let { if (it) 1 else 0 }
        if (groupSiteDeleted == null) {
          statement.bindNull(188)
        } else {
          statement.bindLong(188, groupSiteDeleted.toLong())
        }
        if (groupSite.id == null) {
          statement.bindNull(189)
        } else {
          statement.bindString(189, groupSite.id!!)
        }
        if (groupSite.name == null) {
          statement.bindNull(190)
        } else {
          statement.bindString(190, groupSite.name!!)
        }
      } else {
        statement.bindNull(188)
        statement.bindNull(189)
        statement.bindNull(190)
      }
    } else {
      statement.bindNull(184)
      statement.bindNull(185)
      statement.bindNull(186)
      statement.bindNull(187)
      statement.bindNull(188)
      statement.bindNull(189)
      statement.bindNull(190)
    }
    // The SLA binds name before id, at 191 and 192, following the query's `slaname` then `slaid`
    // order.
    val sla: RequestListResponse.Request.Sla? = value.sla
    if (sla != null) {
      if (sla.name == null) {
        statement.bindNull(191)
      } else {
        statement.bindString(191, sla.name!!)
      }
      if (sla.id == null) {
        statement.bindNull(192)
      } else {
        statement.bindString(192, sla.id!!)
      }
    } else {
      statement.bindNull(191)
      statement.bindNull(192)
    }
    // lastUpdatedTime is an SDPDateObject, stored as display text and value at 193 and 194.
    val lastUpdatedTime: SDPDateObject? = value.lastUpdatedTime
    if (lastUpdatedTime != null) {
      if (lastUpdatedTime.displayValue == null) {
        statement.bindNull(193)
      } else {
        statement.bindString(193, lastUpdatedTime.displayValue)
      }
      if (lastUpdatedTime.value == null) {
        statement.bindNull(194)
      } else {
        statement.bindString(194, lastUpdatedTime.value)
      }
    } else {
      statement.bindNull(193)
      statement.bindNull(194)
    }
    // lastUpdatedBy covers 195 to 220, which is 26 columns. These are its own fields, a department
    // with a site, and its own site.
    val lastUpdatedBy: RequestListResponse.Request.LastUpdatedBy? = value.lastUpdatedBy
    if (lastUpdatedBy != null) {
      if (lastUpdatedBy.costPerHour == null) {
        statement.bindNull(195)
      } else {
        statement.bindString(195, lastUpdatedBy.costPerHour!!)
      }
      if (lastUpdatedBy.emailId == null) {
        statement.bindNull(196)
      } else {
        statement.bindString(196, lastUpdatedBy.emailId!!)
      }
      if (lastUpdatedBy.employeeId == null) {
        statement.bindNull(197)
      } else {
        statement.bindString(197, lastUpdatedBy.employeeId!!)
      }
      if (lastUpdatedBy.firstName == null) {
        statement.bindNull(198)
      } else {
        statement.bindString(198, lastUpdatedBy.firstName!!)
      }
      if (lastUpdatedBy.id == null) {
        statement.bindNull(199)
      } else {
        statement.bindString(199, lastUpdatedBy.id!!)
      }
      // Here isTechnician and isVipUser are non-null, so they bind 0 or 1 whenever lastUpdatedBy
      // exists. In createdBy and reportingTo, isTechnician is nullable.
      val lastUpdatedByIsTechnician: Int = if (lastUpdatedBy.isTechnician) 1 else 0
      statement.bindLong(200, lastUpdatedByIsTechnician.toLong())
      val lastUpdatedByIsVipUser: Int = if (lastUpdatedBy.isVipUser) 1 else 0
      statement.bindLong(201, lastUpdatedByIsVipUser.toLong())
      if (lastUpdatedBy.jobTitle == null) {
        statement.bindNull(202)
      } else {
        statement.bindString(202, lastUpdatedBy.jobTitle!!)
      }
      if (lastUpdatedBy.lastName == null) {
        statement.bindNull(203)
      } else {
        statement.bindString(203, lastUpdatedBy.lastName!!)
      }
      if (lastUpdatedBy.mobile == null) {
        statement.bindNull(204)
      } else {
        statement.bindString(204, lastUpdatedBy.mobile!!)
      }
      if (lastUpdatedBy.name == null) {
        statement.bindNull(205)
      } else {
        statement.bindString(205, lastUpdatedBy.name!!)
      }
      if (lastUpdatedBy.phone == null) {
        statement.bindNull(206)
      } else {
        statement.bindString(206, lastUpdatedBy.phone!!)
      }
      if (lastUpdatedBy.photoUrl == null) {
        statement.bindNull(207)
      } else {
        statement.bindString(207, lastUpdatedBy.photoUrl!!)
      }
      if (lastUpdatedBy.smsMail == null) {
        statement.bindNull(208)
      } else {
        statement.bindString(208, lastUpdatedBy.smsMail!!)
      }
      if (lastUpdatedBy.smsMailId == null) {
        statement.bindNull(209)
      } else {
        statement.bindString(209, lastUpdatedBy.smsMailId!!)
      }
      if (lastUpdatedBy.userScope == null) {
        statement.bindNull(210)
      } else {
        statement.bindString(210, lastUpdatedBy.userScope!!)
      }
      // The department reuses the requester's Department and Site types, at 211 and 212 and then
      // 213 to 216.
      val lastUpdatedByDepartment: RequestListResponse.Request.Requester.Department? = lastUpdatedBy.department
      if (lastUpdatedByDepartment != null) {
        if (lastUpdatedByDepartment.id == null) {
          statement.bindNull(211)
        } else {
          statement.bindString(211, lastUpdatedByDepartment.id!!)
        }
        if (lastUpdatedByDepartment.name == null) {
          statement.bindNull(212)
        } else {
          statement.bindString(212, lastUpdatedByDepartment.name!!)
        }
        val lastUpdatedByDepartmentSite: RequestListResponse.Request.Requester.Site? = lastUpdatedByDepartment.site
        if (lastUpdatedByDepartmentSite != null) {
          val lastUpdatedByDepartmentSiteDeleted: Int = if (lastUpdatedByDepartmentSite.deleted) 1 else 0
          statement.bindLong(213, lastUpdatedByDepartmentSiteDeleted.toLong())
          val lastUpdatedByDepartmentSiteIsDefault: Int = if (lastUpdatedByDepartmentSite.isDefault) 1 else 0
          statement.bindLong(214, lastUpdatedByDepartmentSiteIsDefault.toLong())
          if (lastUpdatedByDepartmentSite.id == null) {
            statement.bindNull(215)
          } else {
            statement.bindString(215, lastUpdatedByDepartmentSite.id!!)
          }
          if (lastUpdatedByDepartmentSite.name == null) {
            statement.bindNull(216)
          } else {
            statement.bindString(216, lastUpdatedByDepartmentSite.name!!)
          }
        } else {
          statement.bindNull(213)
          statement.bindNull(214)
          statement.bindNull(215)
          statement.bindNull(216)
        }
      } else {
        statement.bindNull(211)
        statement.bindNull(212)
        statement.bindNull(213)
        statement.bindNull(214)
        statement.bindNull(215)
        statement.bindNull(216)
      }
      // This site binds deleted, id, isDefault and then name. isDefault sits after id, unlike the
      // requester site, because that is the order of the `last_updated_by_site...` columns in the
      // query.
      val lastUpdatedBySite: RequestListResponse.Request.LastUpdatedBy.Site? = lastUpdatedBy.site
      if (lastUpdatedBySite != null) {
        val lastUpdatedBySiteDeleted: Int = if (lastUpdatedBySite.deleted) 1 else 0
        statement.bindLong(217, lastUpdatedBySiteDeleted.toLong())
        if (lastUpdatedBySite.id == null) {
          statement.bindNull(218)
        } else {
          statement.bindString(218, lastUpdatedBySite.id!!)
        }
        val lastUpdatedBySiteIsDefault: Int = if (lastUpdatedBySite.isDefault) 1 else 0
        statement.bindLong(219, lastUpdatedBySiteIsDefault.toLong())
        if (lastUpdatedBySite.name == null) {
          statement.bindNull(220)
        } else {
          statement.bindString(220, lastUpdatedBySite.name!!)
        }
      } else {
        statement.bindNull(217)
        statement.bindNull(218)
        statement.bindNull(219)
        statement.bindNull(220)
      }
    } else {
      // lastUpdatedBy is absent, so all 26 columns from 195 to 220 are NULL, department and site
      // included.
      statement.bindNull(195)
      statement.bindNull(196)
      statement.bindNull(197)
      statement.bindNull(198)
      statement.bindNull(199)
      statement.bindNull(200)
      statement.bindNull(201)
      statement.bindNull(202)
      statement.bindNull(203)
      statement.bindNull(204)
      statement.bindNull(205)
      statement.bindNull(206)
      statement.bindNull(207)
      statement.bindNull(208)
      statement.bindNull(209)
      statement.bindNull(210)
      statement.bindNull(211)
      statement.bindNull(212)
      statement.bindNull(213)
      statement.bindNull(214)
      statement.bindNull(215)
      statement.bindNull(216)
      statement.bindNull(217)
      statement.bindNull(218)
      statement.bindNull(219)
      statement.bindNull(220)
    }
    // resolvedTime uses SDPDateObject again, at 221 and 222.
    val resolvedTime: SDPDateObject? = value.resolvedTime
    if (resolvedTime != null) {
      if (resolvedTime.displayValue == null) {
        statement.bindNull(221)
      } else {
        statement.bindString(221, resolvedTime.displayValue)
      }
      if (resolvedTime.value == null) {
        statement.bindNull(222)
      } else {
        statement.bindString(222, resolvedTime.value)
      }
    } else {
      statement.bindNull(221)
      statement.bindNull(222)
    }
    // The workflow binds name before id, at 223 and 224, matching the query's `workflowname` then
    // `workflowid` order.
    val workFlow: RequestListResponse.Request.WorkFlow? = value.workFlow
    if (workFlow != null) {
      if (workFlow.name == null) {
        statement.bindNull(223)
      } else {
        statement.bindString(223, workFlow.name!!)
      }
      if (workFlow.id == null) {
        statement.bindNull(224)
      } else {
        statement.bindString(224, workFlow.id!!)
      }
    } else {
      statement.bindNull(223)
      statement.bindNull(224)
    }
    // Lifecycle fills the last two SET columns, 225 and 226. A new column added after it would
    // take index 227, and the WHERE key bound in bind would then have to move to 228.
    val lifecycle: RequestListResponse.Request.Lifecycle? = value.lifecycle
    if (lifecycle != null) {
      if (lifecycle.name == null) {
        statement.bindNull(225)
      } else {
        statement.bindString(225, lifecycle.name!!)
      }
      if (lifecycle.id == null) {
        statement.bindNull(226)
      } else {
        statement.bindString(226, lifecycle.id!!)
      }
    } else {
      statement.bindNull(225)
      statement.bindNull(226)
    }
  }
}
