/*
 * Caches request rows in Room. Writes are wrapped as Rx Completables over callables, so nothing
 * touches the table until they are subscribed. Reads run synchronously through queryRequests, or
 * as LiveData that re-runs its query whenever the requests table is invalidated. Inserts replace
 * an existing row with the same key, and deletes go through shared prepared statements or delete
 * callables. All reads and writes are issued through the one RoomDatabase handed to the
 * constructor.
 */
package com.calvodex.sdp.ondemand.database

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.Completable
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate
import java.util.concurrent.Callable

/**
 * Room implementation of [RequestsDao] over the `requests` table that DatabaseManager_Impl
 * creates. Rows are written by the insertion adapters below and by [RequestsDaoUpdateAdapter]
 * (the same 226 columns, bound by [RequestsDaoUpdateAdapter.bindColumns]) and read back by
 * [RequestListCallable].
 */
@Suppress("PropertyName", "FunctionName")
class RequestsDao_Impl(
    database: RoomDatabase,
) : RequestsDao {

    /**
     * Every query, transaction and invalidation-tracker call in this class goes through this
     * handle.
     */
    val __db: RoomDatabase = database

    /** Converts the user-defined fields of a request to the JSON text of their column. */
    val udfJsonConverter: UdfJsonConverter = UdfJsonConverter

    /**
     * Both insertion adapters borrow this adapter's bindColumns, so inserts and updates share a
     * single column-binding order.
     */
    val __updateAdapterOfRequest: RequestsDaoUpdateAdapter = RequestsDaoUpdateAdapter(this, database)

    /** Used by the list inserts: a request already cached is replaced by the fresh copy. */
    val __insertionAdapterOfRequest: EntityInsertionAdapter<RequestListResponse.Request> =
        RequestInsertionAdapter(database)

    /** Used by the single insert (a request just added or opened); it replaces as well. */
    val __insertionAdapterOfRequest_1: EntityInsertionAdapter<RequestListResponse.Request> =
        RequestInsertionAdapter(database)

    /**
     * A shared statement is compiled once and reused between calls, and it must be released after
     * each use.
     */
    val __preparedStmtOfDeleteAllRequests: SharedSQLiteStatement = DeleteAllRequestsStatement(database)

    /**
     * Used only by deleteRequest, which binds the id to its single placeholder.
     */
    val __preparedStmtOfDeleteRequestById: SharedSQLiteStatement = DeleteRequestByIdStatement(database)

    /** Kept for the reading callable, which names the database this way. */
    val db: RoomDatabase
        get() = __db

    /**
     * This is an inner class so that bind can reach the enclosing DAO's update adapter.
     */
    private inner class RequestInsertionAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<RequestListResponse.Request>(database) {

        /**
         * OR REPLACE replaces a row whose key already exists, so re-caching a request keeps one
         * row per key. The column list here and the positions bound by bindColumns must stay in
         * the same order; adding a column means changing both.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `requests` (`description`,`displayId`,`hasAttachments`,`hasDraft`,`hasNotes`,`configurationItems`,`id`,`isFcr`,`isFirstResponseOverdue`,`isOverdue`,`isRead`,`isTrashed`,`isServiceRequest`,`notificationStatus`,`attachments`,`assets`,`space`,`impactDetails`,`emailIdsToNotify`,`subject`,`udfFields`,`resources`,`totalCost`,`serviceCost`,`tags`,`approval_statusid`,`approval_statusname`,`created_byid`,`created_byisTechnician`,`created_byisVipUser`,`created_byphotoUrl`,`created_timedisplayValue`,`created_timevalue`,`scheduled_start_timedisplayValue`,`scheduled_start_timevalue`,`scheduled_end_timedisplayValue`,`scheduled_end_timevalue`,`display_keydisplayValue`,`display_keyvalue`,`due_by_timedisplayValue`,`due_by_timevalue`,`resolutioncontent`,`resolutionlinkedToRequest`,`prioritycolor`,`priorityid`,`priorityname`,`requesteremailId`,`requesteremployeeId`,`requesterfirstName`,`requesterisVipUser`,`requesterid`,`requestername`,`requesterloginUser`,`requesterjobTitle`,`requesterlastName`,`requestermobile`,`requesterorgroles`,`requesterphone`,`requesterudfFields`,`requesterphotoUrl`,`requesterrequester_deptid`,`requesterrequester_deptname`,`requesterrequester_deptrequester_dept_sitedeleted`,`requesterrequester_deptrequester_dept_siteisDefault`,`requesterrequester_deptrequester_dept_siteid`,`requesterrequester_deptrequester_dept_sitename`,`requesterrequester_reporting_tocontactInfoId`,`requesterrequester_reporting_tocostPerHour`,`requesterrequester_reporting_toemailId`,`requesterrequester_reporting_toemployeeId`,`requesterrequester_reporting_tofirstName`,`requesterrequester_reporting_toid`,`requesterrequester_reporting_toisTechnician`,`requesterrequester_reporting_toisVipUser`,`requesterrequester_reporting_tojobTitle`,`requesterrequester_reporting_tolastName`,`requesterrequester_reporting_tomobile`,`requesterrequester_reporting_toname`,`requesterrequester_reporting_tophone`,`requesterrequester_reporting_tophotoUrl`,`requesterrequester_reporting_tosmsMailId`,`requesterrequester_reporting_touserScope`,`requesterrequester_reporting_todeptid`,`requesterrequester_reporting_todeptname`,`requesterrequester_reporting_todeptdept_sitedeleted`,`requesterrequester_reporting_todeptdept_siteisDefault`,`requesterrequester_reporting_todeptdept_siteid`,`requesterrequester_reporting_todeptdept_sitename`,`requesterrequester_reporting_tositeid`,`requesterrequester_sitedeleted`,`requesterrequester_siteisDefault`,`requesterrequester_siteid`,`requesterrequester_sitename`,`editoremailId`,`editoremployeeId`,`editorid`,`editorisVipUser`,`editorjobTitle`,`editorloginUser`,`editormobile`,`editorname`,`editorphone`,`editorphotoUrl`,`editordepartment_id`,`editordepartment_name`,`editordepartment_requester_dept_sitedeleted`,`editordepartment_requester_dept_siteisDefault`,`editordepartment_requester_dept_siteid`,`editordepartment_requester_dept_sitename`,`editorsite_deleted`,`editorsite_id`,`editorsite_name`,`request_typedeleted`,`request_typeid`,`request_typename`,`responded_timedisplayValue`,`responded_timevalue`,`completed_timedisplayValue`,`completed_timevalue`,`first_response_due_by_timedisplayValue`,`first_response_due_by_timevalue`,`sitedeleted`,`siteid`,`sitename`,`categorydeleted`,`categoryid`,`categoryname`,`subcategorydeleted`,`subcategoryid`,`subcategoryname`,`subcategorysubcategorydeleted`,`subcategorysubcategoryid`,`subcategorysubcategoryname`,`statuscolor`,`statusid`,`statusinProgress`,`statusinternalName`,`statusname`,`statusstopTimer`,`impactid`,`impactname`,`on_behalf_ofemailId`,`on_behalf_ofemployeeId`,`on_behalf_ofid`,`on_behalf_ofisVipUser`,`on_behalf_ofjobTitle`,`on_behalf_ofloginUser`,`on_behalf_ofmobile`,`on_behalf_ofname`,`on_behalf_ofphone`,`on_behalf_ofphotoUrl`,`on_behalf_ofon_behalf_of_department_id`,`on_behalf_ofon_behalf_of_department_name`,`on_behalf_ofon_behalf_of_department_site_id`,`on_behalf_ofon_behalf_of_department_site_name`,`on_behalf_ofon_behalf_of_department_site_deleted`,`on_behalf_ofon_behalf_of_department_site_region_id`,`on_behalf_ofon_behalf_of_department_site_region_name`,`on_behalf_ofsite_deleted`,`on_behalf_ofsite_id`,`on_behalf_ofsite_name`,`urgencyid`,`urgencyname`,`techniciancostPerHour`,`technicianemailId`,`technicianid`,`technicianmobile`,`technicianname`,`technicianphone`,`technicianphotoUrl`,`technicianisVipUser`,`service_categorydescription`,`service_categoryid`,`service_categoryname`,`mode_id`,`mode_name`,`mode_internalName`,`templateid`,`templatename`,`levelid`,`levelname`,`itemid`,`itemname`,`groupdeleted`,`groupdescription`,`groupid`,`groupname`,`groupgroup_deleted`,`groupgroup_id`,`groupgroup_name`,`slaname`,`slaid`,`last_updated_timedisplayValue`,`last_updated_timevalue`,`last_updated_by_costPerHour`,`last_updated_by_emailId`,`last_updated_by_employeeId`,`last_updated_by_firstName`,`last_updated_by_id`,`last_updated_by_isTechnician`,`last_updated_by_isVipUser`,`last_updated_by_jobTitle`,`last_updated_by_lastName`,`last_updated_by_mobile`,`last_updated_by_name`,`last_updated_by_phone`,`last_updated_by_photoUrl`,`last_updated_by_smsMail`,`last_updated_by_smsMailId`,`last_updated_by_userScope`,`last_updated_by_department_id`,`last_updated_by_department_name`,`last_updated_by_department_requester_dept_sitedeleted`,`last_updated_by_department_requester_dept_siteisDefault`,`last_updated_by_department_requester_dept_siteid`,`last_updated_by_department_requester_dept_sitename`,`last_updated_by_sitedeleted`,`last_updated_by_siteid`,`last_updated_by_siteisDefault`,`last_updated_by_sitename`,`resolved_timedisplayValue`,`resolved_timevalue`,`workflowname`,`workflowid`,`lifecyclename`,`lifecycleid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RequestListResponse.Request) {
            // Placeholder n receives whatever bindColumns puts at position n. A mismatch between
            // the two orders would silently store values in the wrong columns.
            __updateAdapterOfRequest.bindColumns(statement, entity)
        }
    }

    /**
     * Runs the query immediately on the calling thread and returns the mapped rows. It is used by
     * the synchronous reads and by the deferred ones below.
     */
    private fun queryRequests(sql: String, vararg args: String): List<RequestListResponse.Request> {
        // Takes a pooled query sized for the number of arguments; for example, a lookup by one id
        // reserves one binding.
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        // SQLite parameters are numbered from 1, hence index + 1. Every argument is bound as text.
        args.forEachIndexed { index, arg -> statement.bindString(index + 1, arg) }
        // RequestListCallable turns the cursor rows into request objects.
        return RequestListCallable(this, statement).call()
    }

    /**
     * The table holds the requests of the portal in use only (it is emptied when the portal or the
     * filter changes), so all rows are that portal's.
     */
    override fun getRequestsByPortal(portalId: String): ArrayList<RequestListResponse.Request> =
        ArrayList(queryRequests("SELECT * FROM requests"))

    /**
     * Returns an empty list when no cached row has this id.
     */
    override fun getRequestsByKey(key: String): ArrayList<RequestListResponse.Request> =
        ArrayList(queryRequests("SELECT * FROM requests WHERE id = ?", key))

    /**
     * Matches on the display id rather than on id, so it can return several rows or none.
     */
    override fun getRequestsByDisplayId(displayId: String): List<RequestListResponse.Request> =
        queryRequests("SELECT * FROM requests WHERE displayId = ?", displayId)

    /**
     * insertAll, insertAllList and insertRequests differ only in their declared types. All three
     * run the same InsertRequestsCallable each time the Completable is subscribed.
     */
    override fun insertAll(requests: MutableList<RequestListResponse.Request>): CompletableFromCallable =
        CompletableFromCallable(InsertRequestsCallable(this, requests))

    override fun insertAllList(requests: ArrayList<RequestListResponse.Request>): CompletableFromCallable =
        CompletableFromCallable(InsertRequestsCallable(this, requests))

    override fun insertRequests(requests: List<RequestListResponse.Request>): Completable =
        CompletableFromCallable(InsertRequestsCallable(this, requests))

    /**
     * A single request is written through its own callable. As with the list inserts, nothing is
     * written until the Completable is subscribed.
     */
    override fun insertRequest(requests: RequestListResponse.Request): CompletableFromCallable =
        CompletableFromCallable(InsertRequestCallable(this, requests))

    /**
     * The update runs when the Completable is subscribed, not when this method is called.
     */
    override fun updateRequest(request: RequestListResponse.Request): Completable =
        CompletableFromCallable(Callable<Void?> {
            __db.beginTransaction()
            try {
                // If handle throws, setTransactionSuccessful is skipped, so endTransaction rolls
                // the update back and the error reaches the subscriber.
                __updateAdapterOfRequest.handle(request)
                __db.setTransactionSuccessful()
            } finally {
                // Runs in finally so the transaction is always closed, whether it is committed or
                // rolled back.
                __db.endTransaction()
            }
            // A Callable<Void?> must return a value; CompletableFromCallable ignores it and only
            // signals completion.
            null
        })

    /**
     * The query runs on each subscription and emits the whole table. A failure thrown inside the
     * create block is routed to onError.
     */
    override fun getAllRequests(): SingleCreate<ArrayList<RequestListResponse.Request>> =
        SingleCreate { emitter -> emitter.onSuccess(ArrayList(queryRequests("SELECT * FROM requests"))) }

    /**
     * Runs immediately on the caller's thread and returns the number of cached rows.
     */
    override fun getCount(): Int {
        val cursor = __db.query("SELECT COUNT(*) FROM requests", null)
        try {
            // COUNT(*) yields one row; if the cursor is nonetheless empty, 0 is returned.
            return if (cursor.moveToFirst()) cursor.getInt(0) else 0
        } finally {
            // The cursor is closed in finally, so it is freed even if reading the count throws.
            cursor.close()
        }
    }

    /**
     * The query re-runs whenever Room marks the requests table as changed; false means it is not
     * run inside a transaction.
     */
    override fun observeRequests(): LiveData<MutableList<RequestListResponse.Request>> =
        __db.invalidationTracker.createLiveData(arrayOf("requests"), false) {
            // The result is copied into a mutable list to match the declared LiveData type.
            queryRequests("SELECT * FROM requests").toMutableList()
        }

    /**
     * Same observation as observeRequests, but it emits the read-only list.
     */
    override fun getRequests(): LiveData<List<RequestListResponse.Request>> =
        __db.invalidationTracker.createLiveData(arrayOf("requests"), false) {
            queryRequests("SELECT * FROM requests")
        }

    override fun deleteRequest(key: String) {
        // Room check that this blocking delete is not called from inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        // Reuses the shared compiled statement, which the finally block hands back.
        val statement = __preparedStmtOfDeleteRequestById.acquire()
        statement.bindString(1, key)
        __db.beginTransaction()
        try {
            // The count of deleted rows is ignored, so an id with no cached row deletes nothing
            // and raises no error.
            statement.executeUpdateDelete()
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
            // Released after the transaction ends, even when the delete throws, so the shared
            // statement can be acquired again.
            __preparedStmtOfDeleteRequestById.release(statement)
        }
    }

    /**
     * deleteAll and clearRequests are deferred: each runs the delete callable only when
     * subscribed.
     */
    override fun deleteAll(): CompletableFromCallable = CompletableFromCallable(DeleteAllRequestsCallable(this))

    override fun clearRequests(): Completable = CompletableFromCallable(DeleteAllRequestsCallable(this))

    override fun deleteRequests() {
        // Runs the delete at once on the caller's thread, unlike the Completable forms above.
        DeleteAllRequestsCallable(this).call()
    }

    override fun clear() {
        // Same immediate delete as deleteRequests(), under a second name.
        DeleteAllRequestsCallable(this).call()
    }

    /** Deletes the rows of the given request ids in one statement. */
    override fun deleteRequests(ids: ArrayList<String?>): CompletableFromCallable =
        CompletableFromCallable(DeleteRequestsByIdsCallable(this, ids))
}
