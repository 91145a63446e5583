/*
 * Supplies the concrete Room database behind DatabaseManager. It creates the open helper, lists
 * the ten tables for change tracking, clears them on request, and hands out one lazily built DAO
 * object per DAO type, each bound to this database. Its nested callback creates the tables from
 * fixed SQL for a new file, drops them for a destructive rebuild, and checks each table's columns
 * against an expected description when Room asks. The table names, columns and keys in
 * createAllTables, dropAllTables, clearAllTables, the invalidation tracker and onValidateSchema
 * must all agree; a column changed in only one place makes the schema check fail.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.Collections

@Suppress("CanBeParameter", "ktlint:standard:property-naming", "ktlint:standard:no-consecutive-comments", "ktlint:standard:max-line-length", "ktlint:standard:trailing-comma-on-call-site", "ktlint:standard:string-template-indent", "ktlint:standard:annotation", "ktlint:standard:chain-wrapping", "ktlint:standard:discouraged-comment-location", "ktlint:standard:property-wrapping", "ktlint:standard:try-catch-finally-spacing", "ktlint:standard:class-naming", "ktlint:standard:colon-spacing", "ktlint:standard:enum-entry-name-case", "ktlint:standard:comment-wrapping", "ktlint:standard:comment-spacing", "ktlint:standard:indent", "ktlint:standard:blank-line-before-declaration", "ktlint:standard:text-file-name", "ktlint:standard:function-signature", "ktlint:standard:unused-imports", "ktlint:standard:spaces-in-kdoc", "ktlint:standard:unary-ops-spacing", "ktlint:standard:function-start-of-body-spacing", "ktlint:standard:import-ordering", "ktlint:standard:empty-first-line-in-method-block", "ktlint:standard:blank-line-between-when-conditions", "ktlint:standard:range", "ktlint:standard:filename", "ktlint:standard:comment-spacing", "ktlint:standard:double-colon-spacing", "ktlint:standard:binary-token-wrapping", "ktlint:standard:class-signature", "ktlint:standard:property-spacing", "ktlint:standard:trailing-comma-on-declaration-site", "ktlint:standard:kdoc-wrapping", "ktlint:standard:multiline-if-else", "ktlint:standard:dot-spacing", "ktlint:standard:no-blank-line-in-list", "ktlint:standard:class-body", "ktlint:standard:no-empty-first-line-in-class-body", "ktlint:standard:assignment", "ktlint:standard:parameter-wrapping", "ktlint:standard:annotation-spacing", "ktlint:standard:no-blank-lines-in-chain", "ktlint:standard:keyword-spacing")
/**
 * Room.databaseBuilder finds this class by the name DatabaseManager_Impl in the same package as
 * DatabaseManager, so renaming or moving it breaks getDatabase.
 */
public class DatabaseManager_Impl : DatabaseManager() {
  // Kotlin's lazy with no mode argument is synchronized, so even concurrent first calls build only
  // one RequestsDao_Impl per database. Every DAO field below follows the same pattern and is
  // created only when its getter is first called.
  private val _requestsDao: Lazy<RequestsDao> = lazy {
    // Passing this binds the DAO to the database object that made it; DAOs are never shared
    // between two database instances.
    RequestsDao_Impl(this)
  }

  private val _requestDynamicFieldDao: Lazy<RequestDynamicFieldDao> = lazy {
    RequestDynamicFieldDao_Impl(this)
  }

  private val _requestMetaInfoDao: Lazy<RequestMetaInfoDao> = lazy {
    // Callers see this object only through the RequestMetaInfoDao type, so changing the class
    // behind it touches only this line.
    RequestMetaInfoDao_DatabaseManager_Impl(this)
  }

  private val _changeMetaInfoDao: Lazy<ChangeMetaInfoDao> = lazy {
    ChangeMetaInfoDao_Impl(this)
  }

  private val _releaseMetaInfoDao: Lazy<ReleaseMetaInfoDao> = lazy {
    ReleaseMetaInfoDao_Impl(this)
  }

  private val _purchaseOrderMetaInfoDao: Lazy<PurchaseOrderMetaInfoDao> = lazy {
    PurchaseOrderMetaInfoDao_Impl(this)
  }

  private val _taskMetaInfoDao: Lazy<TaskMetaInfoDao> = lazy {
    TaskMetaInfoDao_Impl(this)
  }

  private val _encryptionKeysDao: Lazy<EncryptionKeysDao> = lazy {
    EncryptionKeysDao_Impl(this)
  }

  private val _syncCalendarRequestEventDao: Lazy<SyncCalendarRequestEventDao> = lazy {
    SyncCalendarRequestEventDao_Impl(this)
  }

  private val _newlyIdentifiedAssetMetaInfo: Lazy<NewlyIdentifiedAssetMetaInfo> = lazy {
    NewlyIdentifiedAssetMetaInfo_Impl(this)
  }

  // Room calls this while the builder builds. It wraps DatabaseManagerCallback in a RoomOpenHelper
  // and asks the configured factory for the real helper. In getDatabase that factory is the
  // SQLCipher SupportOpenHelperFactory, so encryption is chosen by the builder and not here.
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares the first hash with the identity_hash row that createAllTables
    // stores in room_master_table. The second is its legacy hash. If the schema changes while the
    // version stays 1, an existing file's stored hash no longer matches and Room refuses to open
    // it instead of migrating.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, DatabaseManagerCallback(), "5f4ba9c6737a13cfae42c2670251dfac", "fce2de4a7ba96b08f08000fad468cf6f")
    // The configuration carries only the context, the file name from the builder ("sdpod_db" in
    // getDatabase) and the callback; a null name here would give an in-memory database.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = run {
      val _builder = SupportSQLiteOpenHelper.Configuration.builder(config.context)
      _builder.name(config.name)
      _builder.callback(_openCallback)
      _builder.build()
    }
    // The factory decides how the file is opened, so this method stays the same whatever helper
    // the builder supplies.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  // Names all ten tables so the tracker can install change triggers on each; a table left off this
  // list would never notify observers of its writes. The two empty maps mean there are no shadow
  // tables and no views to follow. The names must be the same tables that createAllTables makes.
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "requests", "RequestMetainfo", "request_dynamic_fields", "ChangeMetaInfoTable", "ReleaseMetaInfoTable", "TaskMetaInfoTable", "EncryptionKeys", "PurchaseOrderMetaInfoTable", "CalendarSyncTable", "NewlyIdentifiedAssetMetaInfo")

  // Empties every entity table in one transaction but keeps the tables and room_master_table, so
  // the schema and stored identity hash stay valid after a clear.
  public override fun clearAllTables() {
    // Room skips this check when the builder allowed main-thread queries, as getDatabase does, so
    // in this app the clear may run on any thread.
    super.assertNotMainThread()
    // Getting the writable database may open the file first and run the open callbacks before any
    // DELETE runs.
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // The transaction goes through the database object while the raw statements go through _db.
      // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
      // everything back, so a failed clear leaves every table as it was.
      super.beginTransaction()
      // No table declares foreign keys, so the order of these deletes does not affect whether they
      // succeed.
      _db.execSQL("DELETE FROM `requests`")
      _db.execSQL("DELETE FROM `request_dynamic_fields`")
      _db.execSQL("DELETE FROM `RequestMetainfo`")
      _db.execSQL("DELETE FROM `ChangeMetaInfoTable`")
      _db.execSQL("DELETE FROM `ReleaseMetaInfoTable`")
      _db.execSQL("DELETE FROM `PurchaseOrderMetaInfoTable`")
      _db.execSQL("DELETE FROM `TaskMetaInfoTable`")
      _db.execSQL("DELETE FROM `EncryptionKeys`")
      _db.execSQL("DELETE FROM `CalendarSyncTable`")
      _db.execSQL("DELETE FROM `NewlyIdentifiedAssetMetaInfo`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // A full WAL checkpoint copies logged pages back into the main file. The result row is not
      // needed, so the cursor is closed at once. In rollback-journal mode SQLite answers without
      // doing any work.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside an open transaction. If the caller had its own transaction
      // open, endTransaction above closed only the nested level and inTransaction stays true, so
      // the file is not compacted this time.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file, so the space freed by the deleted rows leaves the file instead
        // of staying as free pages.
        _db.execSQL("VACUUM")
      }
    }
  }

  // Maps each DAO interface to the type converter classes that must be handed to the builder with
  // addTypeConverter. Every list is empty, so the builder needs none for any of the ten DAOs.
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = mutableMapOf()
    _typeConvertersMap.put(RequestsDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(RequestDynamicFieldDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(RequestMetaInfoDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ChangeMetaInfoDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(ReleaseMetaInfoDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(PurchaseOrderMetaInfoDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(TaskMetaInfoDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(EncryptionKeysDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(SyncCalendarRequestEventDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(NewlyIdentifiedAssetMetaInfo::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  // An empty set: no auto-migration needs a spec object from the builder.
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  // There are no automatic migrations. With version 1 and fallbackToDestructiveMigration set in
  // getDatabase, a future version bump without a Migration would rebuild every table through
  // dropAllTables and createAllTables.
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  // Each override returns the lazy's value, so the first call builds the DAO and later calls
  // return that same object.
  public override fun getRequestsDao(): RequestsDao = _requestsDao.value

  public override fun getRequestDynamicFieldDao(): RequestDynamicFieldDao = _requestDynamicFieldDao.value

  public override fun getRequestMetaInfoDao(): RequestMetaInfoDao = _requestMetaInfoDao.value

  public override fun getChangeMetaInfoDao(): ChangeMetaInfoDao = _changeMetaInfoDao.value

  public override fun getReleaseMetaInfoDao(): ReleaseMetaInfoDao = _releaseMetaInfoDao.value

  public override fun getPurchaseOrderMetaInfoDao(): PurchaseOrderMetaInfoDao = _purchaseOrderMetaInfoDao.value

  public override fun getTaskMetaInfoDao(): TaskMetaInfoDao = _taskMetaInfoDao.value

  public override fun getEncryptionKeysDao(): EncryptionKeysDao = _encryptionKeysDao.value

  public override fun getSyncCalendarRequestEventDao(): SyncCalendarRequestEventDao = _syncCalendarRequestEventDao.value

  public override fun getNewlyIdentifiedAssetMetaInfo(): NewlyIdentifiedAssetMetaInfo = _newlyIdentifiedAssetMetaInfo.value

  // Holds the schema of version 1, the number given to Delegate. As an inner class it can set
  // mDatabase and start the invalidation tracker of the enclosing database. RoomOpenHelper calls
  // createAllTables for a new file, onPreMigrate before migrations, onOpen on every open, and
  // onValidateSchema to check the tables.
  private inner class DatabaseManagerCallback : RoomOpenHelper.Delegate(1) {
    /**
     * CREATE TABLE IF NOT EXISTS means a run on a file where some tables already exist adds only
     * the missing ones. It leaves existing tables untouched even when their columns differ, and
     * only onValidateSchema catches that.
     */
    public override fun createAllTables(connection: SupportSQLiteDatabase) {
      // The columns of RequestListResponse.Request: its own fields and those of its embedded
      // objects under their prefixes, as RequestsDaoUpdateAdapter and the insertion adapter write them.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `requests` (`description` TEXT, `displayId` TEXT, `hasAttachments` INTEGER, `hasDraft` INTEGER, `hasNotes` INTEGER, `configurationItems` TEXT, `id` TEXT NOT NULL, `isFcr` INTEGER, `isFirstResponseOverdue` INTEGER, `isOverdue` INTEGER, `isRead` INTEGER, `isTrashed` INTEGER NOT NULL, `isServiceRequest` INTEGER NOT NULL, `notificationStatus` TEXT, `attachments` TEXT, `assets` TEXT, `space` TEXT, `impactDetails` TEXT, `emailIdsToNotify` TEXT, `subject` TEXT, `udfFields` TEXT, `resources` TEXT, `totalCost` TEXT, `serviceCost` TEXT, `tags` TEXT, `approval_statusid` TEXT, `approval_statusname` TEXT, `created_byid` TEXT, `created_byisTechnician` INTEGER, `created_byisVipUser` INTEGER, `created_byphotoUrl` TEXT, `created_timedisplayValue` TEXT, `created_timevalue` TEXT, `scheduled_start_timedisplayValue` TEXT, `scheduled_start_timevalue` TEXT, `scheduled_end_timedisplayValue` TEXT, `scheduled_end_timevalue` TEXT, `display_keydisplayValue` TEXT, `display_keyvalue` TEXT, `due_by_timedisplayValue` TEXT, `due_by_timevalue` TEXT, `resolutioncontent` TEXT, `resolutionlinkedToRequest` TEXT, `prioritycolor` TEXT, `priorityid` TEXT, `priorityname` TEXT, `requesteremailId` TEXT, `requesteremployeeId` TEXT, `requesterfirstName` TEXT, `requesterisVipUser` INTEGER, `requesterid` TEXT, `requestername` TEXT, `requesterloginUser` INTEGER, `requesterjobTitle` TEXT, `requesterlastName` TEXT, `requestermobile` TEXT, `requesterorgroles` TEXT, `requesterphone` TEXT, `requesterudfFields` TEXT, `requesterphotoUrl` TEXT, `requesterrequester_deptid` TEXT, `requesterrequester_deptname` TEXT, `requesterrequester_deptrequester_dept_sitedeleted` INTEGER, `requesterrequester_deptrequester_dept_siteisDefault` INTEGER, `requesterrequester_deptrequester_dept_siteid` TEXT, `requesterrequester_deptrequester_dept_sitename` TEXT, `requesterrequester_reporting_tocontactInfoId` TEXT, `requesterrequester_reporting_tocostPerHour` TEXT, `requesterrequester_reporting_toemailId` TEXT, `requesterrequester_reporting_toemployeeId` TEXT, `requesterrequester_reporting_tofirstName` TEXT, `requesterrequester_reporting_toid` TEXT, `requesterrequester_reporting_toisTechnician` INTEGER, `requesterrequester_reporting_toisVipUser` INTEGER, `requesterrequester_reporting_tojobTitle` TEXT, `requesterrequester_reporting_tolastName` TEXT, `requesterrequester_reporting_tomobile` TEXT, `requesterrequester_reporting_toname` TEXT, `requesterrequester_reporting_tophone` TEXT, `requesterrequester_reporting_tophotoUrl` TEXT, `requesterrequester_reporting_tosmsMailId` TEXT, `requesterrequester_reporting_touserScope` TEXT, `requesterrequester_reporting_todeptid` TEXT, `requesterrequester_reporting_todeptname` TEXT, `requesterrequester_reporting_todeptdept_sitedeleted` INTEGER, `requesterrequester_reporting_todeptdept_siteisDefault` INTEGER, `requesterrequester_reporting_todeptdept_siteid` TEXT, `requesterrequester_reporting_todeptdept_sitename` TEXT, `requesterrequester_reporting_tositeid` TEXT, `requesterrequester_sitedeleted` INTEGER, `requesterrequester_siteisDefault` INTEGER, `requesterrequester_siteid` TEXT, `requesterrequester_sitename` TEXT, `editoremailId` TEXT, `editoremployeeId` TEXT, `editorid` TEXT, `editorisVipUser` INTEGER, `editorjobTitle` TEXT, `editorloginUser` INTEGER, `editormobile` TEXT, `editorname` TEXT, `editorphone` TEXT, `editorphotoUrl` TEXT, `editordepartment_id` TEXT, `editordepartment_name` TEXT, `editordepartment_requester_dept_sitedeleted` INTEGER, `editordepartment_requester_dept_siteisDefault` INTEGER, `editordepartment_requester_dept_siteid` TEXT, `editordepartment_requester_dept_sitename` TEXT, `editorsite_deleted` INTEGER, `editorsite_id` TEXT, `editorsite_name` TEXT, `request_typedeleted` INTEGER, `request_typeid` TEXT, `request_typename` TEXT, `responded_timedisplayValue` TEXT, `responded_timevalue` TEXT, `completed_timedisplayValue` TEXT, `completed_timevalue` TEXT, `first_response_due_by_timedisplayValue` TEXT, `first_response_due_by_timevalue` TEXT, `sitedeleted` INTEGER, `siteid` TEXT, `sitename` TEXT, `categorydeleted` INTEGER, `categoryid` TEXT, `categoryname` TEXT, `subcategorydeleted` INTEGER, `subcategoryid` TEXT, `subcategoryname` TEXT, `subcategorysubcategorydeleted` INTEGER, `subcategorysubcategoryid` TEXT, `subcategorysubcategoryname` TEXT, `statuscolor` TEXT, `statusid` TEXT, `statusinProgress` INTEGER, `statusinternalName` TEXT, `statusname` TEXT, `statusstopTimer` INTEGER, `impactid` TEXT, `impactname` TEXT, `on_behalf_ofemailId` TEXT, `on_behalf_ofemployeeId` TEXT, `on_behalf_ofid` TEXT, `on_behalf_ofisVipUser` INTEGER, `on_behalf_ofjobTitle` TEXT, `on_behalf_ofloginUser` INTEGER, `on_behalf_ofmobile` TEXT, `on_behalf_ofname` TEXT, `on_behalf_ofphone` TEXT, `on_behalf_ofphotoUrl` TEXT, `on_behalf_ofon_behalf_of_department_id` TEXT, `on_behalf_ofon_behalf_of_department_name` TEXT, `on_behalf_ofon_behalf_of_department_site_id` TEXT, `on_behalf_ofon_behalf_of_department_site_name` TEXT, `on_behalf_ofon_behalf_of_department_site_deleted` INTEGER, `on_behalf_ofon_behalf_of_department_site_region_id` TEXT, `on_behalf_ofon_behalf_of_department_site_region_name` TEXT, `on_behalf_ofsite_deleted` INTEGER, `on_behalf_ofsite_id` TEXT, `on_behalf_ofsite_name` TEXT, `urgencyid` TEXT, `urgencyname` TEXT, `techniciancostPerHour` TEXT, `technicianemailId` TEXT, `technicianid` TEXT, `technicianmobile` TEXT, `technicianname` TEXT, `technicianphone` TEXT, `technicianphotoUrl` TEXT, `technicianisVipUser` INTEGER, `service_categorydescription` TEXT, `service_categoryid` TEXT, `service_categoryname` TEXT, `mode_id` TEXT, `mode_name` TEXT, `mode_internalName` TEXT, `templateid` TEXT, `templatename` TEXT, `levelid` TEXT, `levelname` TEXT, `itemid` TEXT, `itemname` TEXT, `groupdeleted` INTEGER, `groupdescription` TEXT, `groupid` TEXT, `groupname` TEXT, `groupgroup_deleted` INTEGER, `groupgroup_id` TEXT, `groupgroup_name` TEXT, `slaname` TEXT, `slaid` TEXT, `last_updated_timedisplayValue` TEXT, `last_updated_timevalue` TEXT, `last_updated_by_costPerHour` TEXT, `last_updated_by_emailId` TEXT, `last_updated_by_employeeId` TEXT, `last_updated_by_firstName` TEXT, `last_updated_by_id` TEXT, `last_updated_by_isTechnician` INTEGER, `last_updated_by_isVipUser` INTEGER, `last_updated_by_jobTitle` TEXT, `last_updated_by_lastName` TEXT, `last_updated_by_mobile` TEXT, `last_updated_by_name` TEXT, `last_updated_by_phone` TEXT, `last_updated_by_photoUrl` TEXT, `last_updated_by_smsMail` TEXT, `last_updated_by_smsMailId` TEXT, `last_updated_by_userScope` TEXT, `last_updated_by_department_id` TEXT, `last_updated_by_department_name` TEXT, `last_updated_by_department_requester_dept_sitedeleted` INTEGER, `last_updated_by_department_requester_dept_siteisDefault` INTEGER, `last_updated_by_department_requester_dept_siteid` TEXT, `last_updated_by_department_requester_dept_sitename` TEXT, `last_updated_by_sitedeleted` INTEGER, `last_updated_by_siteid` TEXT, `last_updated_by_siteisDefault` INTEGER, `last_updated_by_sitename` TEXT, `resolved_timedisplayValue` TEXT, `resolved_timevalue` TEXT, `workflowname` TEXT, `workflowid` TEXT, `lifecyclename` TEXT, `lifecycleid` TEXT, PRIMARY KEY(`id`))")
      // One row per module meta info (MetaInfoResponse.RequestMetainfo), as RequestMetaInfoDao_DatabaseManager_Impl writes and reads it.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetainfo` (`entity` TEXT NOT NULL, `fields` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `pluralName` TEXT NOT NULL, `relationship` INTEGER NOT NULL, PRIMARY KEY(`pluralName`))")
      // One row per portal (RequestDynamicFieldValues), as RequestDynamicFieldDao_Impl writes and reads it.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `request_dynamic_fields` (`portalId` TEXT NOT NULL, `field1Key` TEXT NOT NULL, `field1DisplayValue` TEXT NOT NULL, `field2Key` TEXT NOT NULL, `field2DisplayValue` TEXT NOT NULL, `showRequestAsLandingPage` INTEGER NOT NULL, `isCustomScriptEnabled` INTEGER NOT NULL, `renderAddRequestAsWebForm` INTEGER NOT NULL, `dontShowRenderAddRequestAsWebFormPopup` INTEGER NOT NULL, PRIMARY KEY(`portalId`))")
      // Keyed by displayKey, so a second row with the same displayKey collides with the first;
      // pluralName here is only a NOT NULL column.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `ChangeMetaInfoTable` (`displayKey` TEXT NOT NULL, `displayName` TEXT NOT NULL, `entity` TEXT NOT NULL, `fields` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `pluralName` TEXT NOT NULL, `relationship` INTEGER NOT NULL, PRIMARY KEY(`displayKey`))")
      // Has the same seven columns and key as ChangeMetaInfoTable, but it is a separate table, so
      // change and release meta info never share rows.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `ReleaseMetaInfoTable` (`displayKey` TEXT NOT NULL, `displayName` TEXT NOT NULL, `entity` TEXT NOT NULL, `fields` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `pluralName` TEXT NOT NULL, `relationship` INTEGER NOT NULL, PRIMARY KEY(`displayKey`))")
      // Keyed by pluralName like RequestMetainfo. Listing fields first does not matter to the
      // schema check, which matches columns by name.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `PurchaseOrderMetaInfoTable` (`fields` TEXT NOT NULL, `entity` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `pluralName` TEXT NOT NULL, `relationship` INTEGER NOT NULL, PRIMARY KEY(`pluralName`))")
      // The only meta info table whose pluralName may be NULL; it is keyed by entity instead, so a
      // row without a plural name is accepted.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `TaskMetaInfoTable` (`entity` TEXT NOT NULL, `fields` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `pluralName` TEXT, `relationship` INTEGER NOT NULL, PRIMARY KEY(`entity`))")
      // One row per clientKeyTag. The two WAF strings may be NULL, while the flag is NOT NULL and
      // holds the 1 or 0 that EncryptionKeysDao_Impl writes.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `EncryptionKeys` (`clientKeyTag` TEXT NOT NULL, `wafEncryptionKey` TEXT, `wafEncryptionId` TEXT, `isPayLoadEncryptionEnabled` INTEGER NOT NULL, PRIMARY KEY(`clientKeyTag`))")
      // Keyed by request_id, not event_id, so each request has at most one stored row. description
      // is the only column here that may be NULL.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `CalendarSyncTable` (`event_id` INTEGER NOT NULL, `request_id` TEXT NOT NULL, `portal_id` TEXT NOT NULL, `portal_display_name` TEXT NOT NULL, `request_display_id` TEXT NOT NULL, `title` TEXT NOT NULL, `subject` TEXT NOT NULL, `description` TEXT, `isServiceRequest` INTEGER NOT NULL, `event_color` INTEGER NOT NULL, `start_millis` INTEGER NOT NULL, `end_millis` INTEGER NOT NULL, `event_time_zone` TEXT NOT NULL, `reminder_time_list` TEXT NOT NULL, PRIMARY KEY(`request_id`))")
      // Has a NOT NULL parents column that no other meta info table has, and is keyed by entity
      // like TaskMetaInfoTable.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `NewlyIdentifiedAssetMetaInfo` (`entity` TEXT NOT NULL, `fields` TEXT NOT NULL, `isDynamic` INTEGER NOT NULL, `parents` TEXT NOT NULL, `pluralName` TEXT NOT NULL, `relationship` INTEGER NOT NULL, PRIMARY KEY(`entity`))")
      // Created last. It is absent from dropAllTables, clearAllTables and the tracker list, so it
      // survives clears and rebuilds.
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // INSERT OR REPLACE keeps one row under the fixed id, so running createAllTables again
      // overwrites the stored hash instead of adding a row. The value must equal the first hash
      // given to RoomOpenHelper in createOpenHelper.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f4ba9c6737a13cfae42c2670251dfac')")
    }

    /**
     * Drops the ten entity tables with IF EXISTS, so a partly created schema can be dropped
     * without error. room_master_table is kept, and createAllTables overwrites its row.
     */
    public override fun dropAllTables(connection: SupportSQLiteDatabase) {
      connection.execSQL("DROP TABLE IF EXISTS `requests`")
      connection.execSQL("DROP TABLE IF EXISTS `RequestMetainfo`")
      connection.execSQL("DROP TABLE IF EXISTS `request_dynamic_fields`")
      connection.execSQL("DROP TABLE IF EXISTS `ChangeMetaInfoTable`")
      connection.execSQL("DROP TABLE IF EXISTS `ReleaseMetaInfoTable`")
      connection.execSQL("DROP TABLE IF EXISTS `PurchaseOrderMetaInfoTable`")
      connection.execSQL("DROP TABLE IF EXISTS `TaskMetaInfoTable`")
      connection.execSQL("DROP TABLE IF EXISTS `EncryptionKeys`")
      connection.execSQL("DROP TABLE IF EXISTS `CalendarSyncTable`")
      connection.execSQL("DROP TABLE IF EXISTS `NewlyIdentifiedAssetMetaInfo`")
    }

    /**
     * Does nothing after the tables are created, so a new database starts with every table empty.
     */
    public override fun onCreate(connection: SupportSQLiteDatabase) {
    }

    public override fun onOpen(connection: SupportSQLiteDatabase) {
      // Sets up the invalidation tracker's triggers on each open, so that observed queries notice
      // writes; the tracker refreshes only while the database is held here as open.
      mDatabase = connection
      internalInitInvalidationTracker(connection)
    }

    /**
     * Runs before any migration. It removes Room's FTS content-sync triggers so they cannot fire
     * while tables are altered. No table here is an FTS table, so there is normally nothing to
     * remove.
     */
    public override fun onPreMigrate(connection: SupportSQLiteDatabase) {
      dropFtsSyncTriggers(connection)
    }

    /**
     * Checks each table in the order written and returns a failure naming the first table that
     * differs from the file; tables after a mismatch are not checked. Room turns a failed result
     * into an error carrying this message, so a database whose columns disagree with the entities
     * is not used.
     */
    public override fun onValidateSchema(connection: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
      // The capacity 226 equals the number of columns put below, so the map never grows while
      // filling. Adding a column without raising it still works, at the cost of one resize.
      val _columnsRequests: MutableMap<String, TableInfo.Column> = HashMap(226)
      // A primaryKeyPosition of 1 marks the sole key column, `id`.
      _columnsRequests.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("displayId", TableInfo.Column("displayId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("hasAttachments", TableInfo.Column("hasAttachments", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("hasDraft", TableInfo.Column("hasDraft", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("hasNotes", TableInfo.Column("hasNotes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("configurationItems", TableInfo.Column("configurationItems", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // Besides being the key, id is NOT NULL (true), matching the CREATE text. SQLite would
      // otherwise let a TEXT primary key hold NULL, so both places must carry the constraint.
      _columnsRequests.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      // Flags like isFcr are nullable INTEGER columns, so a row can hold NULL for them as well as
      // a number.
      _columnsRequests.put("isFcr", TableInfo.Column("isFcr", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("isFirstResponseOverdue", TableInfo.Column("isFirstResponseOverdue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("isOverdue", TableInfo.Column("isOverdue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("isRead", TableInfo.Column("isRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // isTrashed and isServiceRequest are the only NOT NULL columns besides id. Every insert must
      // give both a value, and a file where either allows NULL fails this check.
      _columnsRequests.put("isTrashed", TableInfo.Column("isTrashed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("isServiceRequest", TableInfo.Column("isServiceRequest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("notificationStatus", TableInfo.Column("notificationStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // attachments, assets, space and the other list-like fields down to tags are each a single
      // TEXT column, so whatever they hold is stored as one text value per row.
      _columnsRequests.put("attachments", TableInfo.Column("attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("assets", TableInfo.Column("assets", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("space", TableInfo.Column("space", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("impactDetails", TableInfo.Column("impactDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("emailIdsToNotify", TableInfo.Column("emailIdsToNotify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("subject", TableInfo.Column("subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("udfFields", TableInfo.Column("udfFields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("resources", TableInfo.Column("resources", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("totalCost", TableInfo.Column("totalCost", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("serviceCost", TableInfo.Column("serviceCost", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("tags", TableInfo.Column("tags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // From here most names are a prefix joined to a field name with no separator, so
      // approval_status plus id gives approval_statusid.
      _columnsRequests.put("approval_statusid", TableInfo.Column("approval_statusid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("approval_statusname", TableInfo.Column("approval_statusname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // created_by keeps only four columns here, far fewer than requester or last_updated_by. A
      // further field of it would need a column both here and in createAllTables.
      _columnsRequests.put("created_byid", TableInfo.Column("created_byid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("created_byisTechnician", TableInfo.Column("created_byisTechnician", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("created_byisVipUser", TableInfo.Column("created_byisVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("created_byphotoUrl", TableInfo.Column("created_byphotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // Every time value in this table is a pair of nullable TEXT columns, displayValue and value.
      // The same pair recurs for scheduled start and end, due by, responded, completed, first
      // response due by, last updated and resolved times.
      _columnsRequests.put("created_timedisplayValue", TableInfo.Column("created_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("created_timevalue", TableInfo.Column("created_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("scheduled_start_timedisplayValue", TableInfo.Column("scheduled_start_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("scheduled_start_timevalue", TableInfo.Column("scheduled_start_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("scheduled_end_timedisplayValue", TableInfo.Column("scheduled_end_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("scheduled_end_timevalue", TableInfo.Column("scheduled_end_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // display_key uses the same displayValue and value pair as the time columns, though it sits
      // among them as a separate group.
      _columnsRequests.put("display_keydisplayValue", TableInfo.Column("display_keydisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("display_keyvalue", TableInfo.Column("display_keyvalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("due_by_timedisplayValue", TableInfo.Column("due_by_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("due_by_timevalue", TableInfo.Column("due_by_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // resolution is two TEXT columns, content and linkedToRequest, both nullable, so a request
      // with no resolution simply has NULL in both.
      _columnsRequests.put("resolutioncontent", TableInfo.Column("resolutioncontent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("resolutionlinkedToRequest", TableInfo.Column("resolutionlinkedToRequest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // priority keeps color, id and name as TEXT, with no deleted flag, unlike site, category and
      // request_type.
      _columnsRequests.put("prioritycolor", TableInfo.Column("prioritycolor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("priorityid", TableInfo.Column("priorityid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("priorityname", TableInfo.Column("priorityname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The requester group nests several levels, and a name shows the whole path: requester,
      // requester_dept, requester_dept_site and id give
      // requesterrequester_deptrequester_dept_siteid.
      _columnsRequests.put("requesteremailId", TableInfo.Column("requesteremailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesteremployeeId", TableInfo.Column("requesteremployeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterfirstName", TableInfo.Column("requesterfirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterisVipUser", TableInfo.Column("requesterisVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterid", TableInfo.Column("requesterid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requestername", TableInfo.Column("requestername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterloginUser", TableInfo.Column("requesterloginUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterjobTitle", TableInfo.Column("requesterjobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterlastName", TableInfo.Column("requesterlastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requestermobile", TableInfo.Column("requestermobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterorgroles", TableInfo.Column("requesterorgroles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterphone", TableInfo.Column("requesterphone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterudfFields", TableInfo.Column("requesterudfFields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterphotoUrl", TableInfo.Column("requesterphotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_deptid", TableInfo.Column("requesterrequester_deptid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_deptname", TableInfo.Column("requesterrequester_deptname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_deptrequester_dept_sitedeleted", TableInfo.Column("requesterrequester_deptrequester_dept_sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_deptrequester_dept_siteisDefault", TableInfo.Column("requesterrequester_deptrequester_dept_siteisDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_deptrequester_dept_siteid", TableInfo.Column("requesterrequester_deptrequester_dept_siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_deptrequester_dept_sitename", TableInfo.Column("requesterrequester_deptrequester_dept_sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The reporting-to group is the widest nested group: 23 columns, ending with its site id.
      // Its department's site also carries deleted and isDefault flags.
      _columnsRequests.put("requesterrequester_reporting_tocontactInfoId", TableInfo.Column("requesterrequester_reporting_tocontactInfoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tocostPerHour", TableInfo.Column("requesterrequester_reporting_tocostPerHour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_toemailId", TableInfo.Column("requesterrequester_reporting_toemailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_toemployeeId", TableInfo.Column("requesterrequester_reporting_toemployeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tofirstName", TableInfo.Column("requesterrequester_reporting_tofirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_toid", TableInfo.Column("requesterrequester_reporting_toid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_toisTechnician", TableInfo.Column("requesterrequester_reporting_toisTechnician", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_toisVipUser", TableInfo.Column("requesterrequester_reporting_toisVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tojobTitle", TableInfo.Column("requesterrequester_reporting_tojobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tolastName", TableInfo.Column("requesterrequester_reporting_tolastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tomobile", TableInfo.Column("requesterrequester_reporting_tomobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_toname", TableInfo.Column("requesterrequester_reporting_toname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tophone", TableInfo.Column("requesterrequester_reporting_tophone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tophotoUrl", TableInfo.Column("requesterrequester_reporting_tophotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tosmsMailId", TableInfo.Column("requesterrequester_reporting_tosmsMailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_touserScope", TableInfo.Column("requesterrequester_reporting_touserScope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_todeptid", TableInfo.Column("requesterrequester_reporting_todeptid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_todeptname", TableInfo.Column("requesterrequester_reporting_todeptname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_todeptdept_sitedeleted", TableInfo.Column("requesterrequester_reporting_todeptdept_sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_todeptdept_siteisDefault", TableInfo.Column("requesterrequester_reporting_todeptdept_siteisDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_todeptdept_siteid", TableInfo.Column("requesterrequester_reporting_todeptdept_siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_todeptdept_sitename", TableInfo.Column("requesterrequester_reporting_todeptdept_sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_reporting_tositeid", TableInfo.Column("requesterrequester_reporting_tositeid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The requester's own site has the same four columns (deleted, isDefault, id, name) as the
      // site under the requester's department.
      _columnsRequests.put("requesterrequester_sitedeleted", TableInfo.Column("requesterrequester_sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_siteisDefault", TableInfo.Column("requesterrequester_siteisDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_siteid", TableInfo.Column("requesterrequester_siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("requesterrequester_sitename", TableInfo.Column("requesterrequester_sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The editor joins department and site with an underscore (editordepartment_id,
      // editorsite_id), where requester uses none. Column names follow no single rule across
      // groups, so they must be copied exactly.
      _columnsRequests.put("editoremailId", TableInfo.Column("editoremailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editoremployeeId", TableInfo.Column("editoremployeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorid", TableInfo.Column("editorid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorisVipUser", TableInfo.Column("editorisVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorjobTitle", TableInfo.Column("editorjobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorloginUser", TableInfo.Column("editorloginUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editormobile", TableInfo.Column("editormobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorname", TableInfo.Column("editorname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorphone", TableInfo.Column("editorphone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorphotoUrl", TableInfo.Column("editorphotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editordepartment_id", TableInfo.Column("editordepartment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editordepartment_name", TableInfo.Column("editordepartment_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editordepartment_requester_dept_sitedeleted", TableInfo.Column("editordepartment_requester_dept_sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editordepartment_requester_dept_siteisDefault", TableInfo.Column("editordepartment_requester_dept_siteisDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editordepartment_requester_dept_siteid", TableInfo.Column("editordepartment_requester_dept_siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editordepartment_requester_dept_sitename", TableInfo.Column("editordepartment_requester_dept_sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorsite_deleted", TableInfo.Column("editorsite_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorsite_id", TableInfo.Column("editorsite_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("editorsite_name", TableInfo.Column("editorsite_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // request_type, site, category and subcategory each keep a nullable INTEGER deleted flag
      // with TEXT id and name.
      _columnsRequests.put("request_typedeleted", TableInfo.Column("request_typedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("request_typeid", TableInfo.Column("request_typeid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("request_typename", TableInfo.Column("request_typename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The responded, completed and first response due by times continue the displayValue and
      // value pattern, each as two TEXT columns.
      _columnsRequests.put("responded_timedisplayValue", TableInfo.Column("responded_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("responded_timevalue", TableInfo.Column("responded_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("completed_timedisplayValue", TableInfo.Column("completed_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("completed_timevalue", TableInfo.Column("completed_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("first_response_due_by_timedisplayValue", TableInfo.Column("first_response_due_by_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("first_response_due_by_timevalue", TableInfo.Column("first_response_due_by_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // Plain site columns without a further prefix belong to the request itself, apart from the
      // requester, editor and on_behalf_of site columns.
      _columnsRequests.put("sitedeleted", TableInfo.Column("sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("siteid", TableInfo.Column("siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("sitename", TableInfo.Column("sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("categorydeleted", TableInfo.Column("categorydeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("categoryid", TableInfo.Column("categoryid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("categoryname", TableInfo.Column("categoryname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("subcategorydeleted", TableInfo.Column("subcategorydeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("subcategoryid", TableInfo.Column("subcategoryid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("subcategoryname", TableInfo.Column("subcategoryname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // subcategory appears twice in these names: a second subcategory group sits under the first,
      // with its own deleted, id and name.
      _columnsRequests.put("subcategorysubcategorydeleted", TableInfo.Column("subcategorysubcategorydeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("subcategorysubcategoryid", TableInfo.Column("subcategorysubcategoryid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("subcategorysubcategoryname", TableInfo.Column("subcategorysubcategoryname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // status mixes TEXT columns with two INTEGER flags, inProgress and stopTimer; both may be
      // NULL.
      _columnsRequests.put("statuscolor", TableInfo.Column("statuscolor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("statusid", TableInfo.Column("statusid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("statusinProgress", TableInfo.Column("statusinProgress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("statusinternalName", TableInfo.Column("statusinternalName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("statusname", TableInfo.Column("statusname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("statusstopTimer", TableInfo.Column("statusstopTimer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("impactid", TableInfo.Column("impactid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("impactname", TableInfo.Column("impactname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // on_behalf_of has the deepest department path of any group, reaching a region id and name
      // under the department's site.
      _columnsRequests.put("on_behalf_ofemailId", TableInfo.Column("on_behalf_ofemailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofemployeeId", TableInfo.Column("on_behalf_ofemployeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofid", TableInfo.Column("on_behalf_ofid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofisVipUser", TableInfo.Column("on_behalf_ofisVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofjobTitle", TableInfo.Column("on_behalf_ofjobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofloginUser", TableInfo.Column("on_behalf_ofloginUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofmobile", TableInfo.Column("on_behalf_ofmobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofname", TableInfo.Column("on_behalf_ofname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofphone", TableInfo.Column("on_behalf_ofphone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofphotoUrl", TableInfo.Column("on_behalf_ofphotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_id", TableInfo.Column("on_behalf_ofon_behalf_of_department_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_name", TableInfo.Column("on_behalf_ofon_behalf_of_department_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_site_id", TableInfo.Column("on_behalf_ofon_behalf_of_department_site_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_site_name", TableInfo.Column("on_behalf_ofon_behalf_of_department_site_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_site_deleted", TableInfo.Column("on_behalf_ofon_behalf_of_department_site_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_site_region_id", TableInfo.Column("on_behalf_ofon_behalf_of_department_site_region_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofon_behalf_of_department_site_region_name", TableInfo.Column("on_behalf_ofon_behalf_of_department_site_region_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofsite_deleted", TableInfo.Column("on_behalf_ofsite_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofsite_id", TableInfo.Column("on_behalf_ofsite_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("on_behalf_ofsite_name", TableInfo.Column("on_behalf_ofsite_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // urgency keeps just id and name, both nullable TEXT.
      _columnsRequests.put("urgencyid", TableInfo.Column("urgencyid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("urgencyname", TableInfo.Column("urgencyname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The technician group lists isVipUser last. Column order in this map does not matter, since
      // columns are matched by name.
      _columnsRequests.put("techniciancostPerHour", TableInfo.Column("techniciancostPerHour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianemailId", TableInfo.Column("technicianemailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianid", TableInfo.Column("technicianid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianmobile", TableInfo.Column("technicianmobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianname", TableInfo.Column("technicianname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianphone", TableInfo.Column("technicianphone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianphotoUrl", TableInfo.Column("technicianphotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("technicianisVipUser", TableInfo.Column("technicianisVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // service_category keeps description, id and name, all TEXT.
      _columnsRequests.put("service_categorydescription", TableInfo.Column("service_categorydescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("service_categoryid", TableInfo.Column("service_categoryid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("service_categoryname", TableInfo.Column("service_categoryname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // mode joins with an underscore (mode_id), while template, level and item do not
      // (templateid), so each name must be written exactly as it is.
      _columnsRequests.put("mode_id", TableInfo.Column("mode_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("mode_name", TableInfo.Column("mode_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("mode_internalName", TableInfo.Column("mode_internalName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("templateid", TableInfo.Column("templateid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("templatename", TableInfo.Column("templatename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("levelid", TableInfo.Column("levelid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("levelname", TableInfo.Column("levelname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("itemid", TableInfo.Column("itemid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("itemname", TableInfo.Column("itemname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // group has a nested group of the same name, giving names like groupgroup_id. Both levels
      // keep a nullable INTEGER deleted flag.
      _columnsRequests.put("groupdeleted", TableInfo.Column("groupdeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("groupdescription", TableInfo.Column("groupdescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("groupid", TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("groupname", TableInfo.Column("groupname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("groupgroup_deleted", TableInfo.Column("groupgroup_deleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("groupgroup_id", TableInfo.Column("groupgroup_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("groupgroup_name", TableInfo.Column("groupgroup_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // sla lists name before id. Either order matches the table, since TableInfo compares columns
      // as a map.
      _columnsRequests.put("slaname", TableInfo.Column("slaname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("slaid", TableInfo.Column("slaid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_timedisplayValue", TableInfo.Column("last_updated_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_timevalue", TableInfo.Column("last_updated_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // last_updated_by spans 26 columns joined with an underscore. It keeps both smsMail and
      // smsMailId, and its site carries deleted, id, isDefault and name.
      _columnsRequests.put("last_updated_by_costPerHour", TableInfo.Column("last_updated_by_costPerHour", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_emailId", TableInfo.Column("last_updated_by_emailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_employeeId", TableInfo.Column("last_updated_by_employeeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_firstName", TableInfo.Column("last_updated_by_firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_id", TableInfo.Column("last_updated_by_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_isTechnician", TableInfo.Column("last_updated_by_isTechnician", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_isVipUser", TableInfo.Column("last_updated_by_isVipUser", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_jobTitle", TableInfo.Column("last_updated_by_jobTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_lastName", TableInfo.Column("last_updated_by_lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_mobile", TableInfo.Column("last_updated_by_mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_name", TableInfo.Column("last_updated_by_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_phone", TableInfo.Column("last_updated_by_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_photoUrl", TableInfo.Column("last_updated_by_photoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_smsMail", TableInfo.Column("last_updated_by_smsMail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_smsMailId", TableInfo.Column("last_updated_by_smsMailId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_userScope", TableInfo.Column("last_updated_by_userScope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_department_id", TableInfo.Column("last_updated_by_department_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_department_name", TableInfo.Column("last_updated_by_department_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_department_requester_dept_sitedeleted", TableInfo.Column("last_updated_by_department_requester_dept_sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_department_requester_dept_siteisDefault", TableInfo.Column("last_updated_by_department_requester_dept_siteisDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_department_requester_dept_siteid", TableInfo.Column("last_updated_by_department_requester_dept_siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_department_requester_dept_sitename", TableInfo.Column("last_updated_by_department_requester_dept_sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_sitedeleted", TableInfo.Column("last_updated_by_sitedeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_siteid", TableInfo.Column("last_updated_by_siteid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_siteisDefault", TableInfo.Column("last_updated_by_siteisDefault", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("last_updated_by_sitename", TableInfo.Column("last_updated_by_sitename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The resolved time is the last displayValue and value pair in the table.
      _columnsRequests.put("resolved_timedisplayValue", TableInfo.Column("resolved_timedisplayValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("resolved_timevalue", TableInfo.Column("resolved_timevalue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // workflow and lifecycle each keep name and id as TEXT, and are the last columns of the
      // table.
      _columnsRequests.put("workflowname", TableInfo.Column("workflowname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("workflowid", TableInfo.Column("workflowid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("lifecyclename", TableInfo.Column("lifecyclename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequests.put("lifecycleid", TableInfo.Column("lifecycleid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // No foreign keys and no indices are expected, so a file whose requests table has either
      // differs from this description.
      val _foreignKeysRequests: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesRequests: MutableSet<TableInfo.Index> = mutableSetOf()
      // The expected description pairs the table name with the maps built above.
      val _infoRequests: TableInfo = TableInfo("requests", _columnsRequests, _foreignKeysRequests, _indicesRequests)
      // read fetches the table's actual columns, foreign keys and indices from the open
      // connection. A missing table yields no columns and so fails the comparison.
      val _existingRequests: TableInfo = read(connection, "requests")
      // equals compares the name, each column's type, nullability and key position, the foreign
      // keys and the indices.
      if (!_infoRequests.equals(_existingRequests)) {
        // The message gives the table name with its entity class, then the expected and found
        // descriptions on their own lines. trimMargin strips each line up to its bar, so the
        // indentation here does not enter the text.
        return RoomOpenHelper.ValidationResult(false, """
            |requests(com.calvodex.sdp.ondemand.requests.model.RequestListResponse.Request).
            | Expected:
            |""".trimMargin() + _infoRequests + """
            |
            | Found:
            |""".trimMargin() + _existingRequests)
      }
      // RequestMetainfo has five columns, all NOT NULL, with pluralName as key position 1.
      val _columnsRequestMetainfo: MutableMap<String, TableInfo.Column> = HashMap(5)
      _columnsRequestMetainfo.put("entity", TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestMetainfo.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestMetainfo.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // Keying on pluralName means two meta info rows with the same plural name cannot both be
      // stored.
      _columnsRequestMetainfo.put("pluralName", TableInfo.Column("pluralName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestMetainfo.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysRequestMetainfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesRequestMetainfo: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoRequestMetainfo: TableInfo = TableInfo("RequestMetainfo", _columnsRequestMetainfo, _foreignKeysRequestMetainfo, _indicesRequestMetainfo)
      // If the table exists but a column differs in nullability or key position, the check fails
      // here and the tables after it are not checked.
      val _existingRequestMetainfo: TableInfo = read(connection, "RequestMetainfo")
      if (!_infoRequestMetainfo.equals(_existingRequestMetainfo)) {
        return RoomOpenHelper.ValidationResult(false, """
            |RequestMetainfo(com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo).
            | Expected:
            |""".trimMargin() + _infoRequestMetainfo + """
            |
            | Found:
            |""".trimMargin() + _existingRequestMetainfo)
      }
      // All nine columns of request_dynamic_fields are NOT NULL, so every field of a stored portal
      // row must have a value.
      val _columnsRequestDynamicFields: MutableMap<String, TableInfo.Column> = HashMap(9)
      // portalId is key position 1, so each portal has exactly one row of dynamic field settings.
      _columnsRequestDynamicFields.put("portalId", TableInfo.Column("portalId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("field1Key", TableInfo.Column("field1Key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("field1DisplayValue", TableInfo.Column("field1DisplayValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("field2Key", TableInfo.Column("field2Key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("field2DisplayValue", TableInfo.Column("field2DisplayValue", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The four settings flags are NOT NULL INTEGER columns, holding numbers and never NULL.
      _columnsRequestDynamicFields.put("showRequestAsLandingPage", TableInfo.Column("showRequestAsLandingPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("isCustomScriptEnabled", TableInfo.Column("isCustomScriptEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("renderAddRequestAsWebForm", TableInfo.Column("renderAddRequestAsWebForm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsRequestDynamicFields.put("dontShowRenderAddRequestAsWebFormPopup", TableInfo.Column("dontShowRenderAddRequestAsWebFormPopup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysRequestDynamicFields: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesRequestDynamicFields: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoRequestDynamicFields: TableInfo = TableInfo("request_dynamic_fields", _columnsRequestDynamicFields, _foreignKeysRequestDynamicFields, _indicesRequestDynamicFields)
      val _existingRequestDynamicFields: TableInfo = read(connection, "request_dynamic_fields")
      if (!_infoRequestDynamicFields.equals(_existingRequestDynamicFields)) {
        return RoomOpenHelper.ValidationResult(false, """
            |request_dynamic_fields(com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues).
            | Expected:
            |""".trimMargin() + _infoRequestDynamicFields + """
            |
            | Found:
            |""".trimMargin() + _existingRequestDynamicFields)
      }
      // ChangeMetaInfoTable expects seven NOT NULL columns with displayKey as its key.
      val _columnsChangeMetaInfoTable: MutableMap<String, TableInfo.Column> = HashMap(7)
      _columnsChangeMetaInfoTable.put("displayKey", TableInfo.Column("displayKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsChangeMetaInfoTable.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsChangeMetaInfoTable.put("entity", TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsChangeMetaInfoTable.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsChangeMetaInfoTable.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // pluralName is NOT NULL here but has key position 0, so unlike in RequestMetainfo, rows may
      // repeat a plural name.
      _columnsChangeMetaInfoTable.put("pluralName", TableInfo.Column("pluralName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsChangeMetaInfoTable.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysChangeMetaInfoTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesChangeMetaInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoChangeMetaInfoTable: TableInfo = TableInfo("ChangeMetaInfoTable", _columnsChangeMetaInfoTable, _foreignKeysChangeMetaInfoTable, _indicesChangeMetaInfoTable)
      val _existingChangeMetaInfoTable: TableInfo = read(connection, "ChangeMetaInfoTable")
      if (!_infoChangeMetaInfoTable.equals(_existingChangeMetaInfoTable)) {
        return RoomOpenHelper.ValidationResult(false, """
            |ChangeMetaInfoTable(com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse.MetaInfo).
            | Expected:
            |""".trimMargin() + _infoChangeMetaInfoTable + """
            |
            | Found:
            |""".trimMargin() + _existingChangeMetaInfoTable)
      }
      // Release meta info expects exactly the columns of the change table. Only the table name and
      // the entity class in the message differ.
      val _columnsReleaseMetaInfoTable: MutableMap<String, TableInfo.Column> = HashMap(7)
      _columnsReleaseMetaInfoTable.put("displayKey", TableInfo.Column("displayKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsReleaseMetaInfoTable.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsReleaseMetaInfoTable.put("entity", TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsReleaseMetaInfoTable.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsReleaseMetaInfoTable.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsReleaseMetaInfoTable.put("pluralName", TableInfo.Column("pluralName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsReleaseMetaInfoTable.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysReleaseMetaInfoTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesReleaseMetaInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoReleaseMetaInfoTable: TableInfo = TableInfo("ReleaseMetaInfoTable", _columnsReleaseMetaInfoTable, _foreignKeysReleaseMetaInfoTable, _indicesReleaseMetaInfoTable)
      val _existingReleaseMetaInfoTable: TableInfo = read(connection, "ReleaseMetaInfoTable")
      if (!_infoReleaseMetaInfoTable.equals(_existingReleaseMetaInfoTable)) {
        return RoomOpenHelper.ValidationResult(false, """
            |ReleaseMetaInfoTable(com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse.MetaInfo).
            | Expected:
            |""".trimMargin() + _infoReleaseMetaInfoTable + """
            |
            | Found:
            |""".trimMargin() + _existingReleaseMetaInfoTable)
      }
      // The purchase order table expects five NOT NULL columns.
      val _columnsPurchaseOrderMetaInfoTable: MutableMap<String, TableInfo.Column> = HashMap(5)
      _columnsPurchaseOrderMetaInfoTable.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsPurchaseOrderMetaInfoTable.put("entity", TableInfo.Column("entity", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsPurchaseOrderMetaInfoTable.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // As in RequestMetainfo, pluralName is the key.
      _columnsPurchaseOrderMetaInfoTable.put("pluralName", TableInfo.Column("pluralName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsPurchaseOrderMetaInfoTable.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysPurchaseOrderMetaInfoTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesPurchaseOrderMetaInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoPurchaseOrderMetaInfoTable: TableInfo = TableInfo("PurchaseOrderMetaInfoTable", _columnsPurchaseOrderMetaInfoTable, _foreignKeysPurchaseOrderMetaInfoTable, _indicesPurchaseOrderMetaInfoTable)
      val _existingPurchaseOrderMetaInfoTable: TableInfo = read(connection, "PurchaseOrderMetaInfoTable")
      if (!_infoPurchaseOrderMetaInfoTable.equals(_existingPurchaseOrderMetaInfoTable)) {
        return RoomOpenHelper.ValidationResult(false, """
            |PurchaseOrderMetaInfoTable(com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse.MetaInfo).
            | Expected:
            |""".trimMargin() + _infoPurchaseOrderMetaInfoTable + """
            |
            | Found:
            |""".trimMargin() + _existingPurchaseOrderMetaInfoTable)
      }
      // The task table expects entity as its key.
      val _columnsTaskMetaInfoTable: MutableMap<String, TableInfo.Column> = HashMap(5)
      _columnsTaskMetaInfoTable.put("entity", TableInfo.Column("entity", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsTaskMetaInfoTable.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsTaskMetaInfoTable.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // false marks pluralName as nullable, the only such column among the meta info tables. A
      // file where it is NOT NULL fails this check.
      _columnsTaskMetaInfoTable.put("pluralName", TableInfo.Column("pluralName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsTaskMetaInfoTable.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysTaskMetaInfoTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesTaskMetaInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoTaskMetaInfoTable: TableInfo = TableInfo("TaskMetaInfoTable", _columnsTaskMetaInfoTable, _foreignKeysTaskMetaInfoTable, _indicesTaskMetaInfoTable)
      val _existingTaskMetaInfoTable: TableInfo = read(connection, "TaskMetaInfoTable")
      if (!_infoTaskMetaInfoTable.equals(_existingTaskMetaInfoTable)) {
        return RoomOpenHelper.ValidationResult(false, """
            |TaskMetaInfoTable(com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse.MetaInfo).
            | Expected:
            |""".trimMargin() + _infoTaskMetaInfoTable + """
            |
            | Found:
            |""".trimMargin() + _existingTaskMetaInfoTable)
      }
      // EncryptionKeys expects four columns; only the two WAF strings may be NULL.
      val _columnsEncryptionKeys: MutableMap<String, TableInfo.Column> = HashMap(4)
      // clientKeyTag is key position 1, which is why getKeyByTag can read at most one row.
      _columnsEncryptionKeys.put("clientKeyTag", TableInfo.Column("clientKeyTag", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsEncryptionKeys.put("wafEncryptionKey", TableInfo.Column("wafEncryptionKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsEncryptionKeys.put("wafEncryptionId", TableInfo.Column("wafEncryptionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // The payload flag is NOT NULL INTEGER, matching the 1 or 0 that the insertion adapter
      // binds.
      _columnsEncryptionKeys.put("isPayLoadEncryptionEnabled", TableInfo.Column("isPayLoadEncryptionEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysEncryptionKeys: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesEncryptionKeys: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoEncryptionKeys: TableInfo = TableInfo("EncryptionKeys", _columnsEncryptionKeys, _foreignKeysEncryptionKeys, _indicesEncryptionKeys)
      val _existingEncryptionKeys: TableInfo = read(connection, "EncryptionKeys")
      if (!_infoEncryptionKeys.equals(_existingEncryptionKeys)) {
        return RoomOpenHelper.ValidationResult(false, """
            |EncryptionKeys(com.calvodex.sdp.ondemand.apiservice.EncryptionKeys).
            | Expected:
            |""".trimMargin() + _infoEncryptionKeys + """
            |
            | Found:
            |""".trimMargin() + _existingEncryptionKeys)
      }
      // CalendarSyncTable expects 14 columns.
      val _columnsCalendarSyncTable: MutableMap<String, TableInfo.Column> = HashMap(14)
      // event_id is NOT NULL but not a key, so two requests may store the same event_id.
      _columnsCalendarSyncTable.put("event_id", TableInfo.Column("event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // request_id is the key, so storing a second event for one request collides with the first
      // row.
      _columnsCalendarSyncTable.put("request_id", TableInfo.Column("request_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("portal_id", TableInfo.Column("portal_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("portal_display_name", TableInfo.Column("portal_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("request_display_id", TableInfo.Column("request_display_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("subject", TableInfo.Column("subject", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // description is the only column of this table that may be NULL.
      _columnsCalendarSyncTable.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("isServiceRequest", TableInfo.Column("isServiceRequest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("event_color", TableInfo.Column("event_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("start_millis", TableInfo.Column("start_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("end_millis", TableInfo.Column("end_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsCalendarSyncTable.put("event_time_zone", TableInfo.Column("event_time_zone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // reminder_time_list is a NOT NULL TEXT column, so whatever list it holds is kept as one
      // text value, and an empty value must still be non-null.
      _columnsCalendarSyncTable.put("reminder_time_list", TableInfo.Column("reminder_time_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysCalendarSyncTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesCalendarSyncTable: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoCalendarSyncTable: TableInfo = TableInfo("CalendarSyncTable", _columnsCalendarSyncTable, _foreignKeysCalendarSyncTable, _indicesCalendarSyncTable)
      val _existingCalendarSyncTable: TableInfo = read(connection, "CalendarSyncTable")
      if (!_infoCalendarSyncTable.equals(_existingCalendarSyncTable)) {
        return RoomOpenHelper.ValidationResult(false, """
            |CalendarSyncTable(com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData).
            | Expected:
            |""".trimMargin() + _infoCalendarSyncTable + """
            |
            | Found:
            |""".trimMargin() + _existingCalendarSyncTable)
      }
      // The newly identified asset table expects six NOT NULL columns with entity as its key.
      val _columnsNewlyIdentifiedAssetMetaInfo: MutableMap<String, TableInfo.Column> = HashMap(6)
      _columnsNewlyIdentifiedAssetMetaInfo.put("entity", TableInfo.Column("entity", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsNewlyIdentifiedAssetMetaInfo.put("fields", TableInfo.Column("fields", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsNewlyIdentifiedAssetMetaInfo.put("isDynamic", TableInfo.Column("isDynamic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      // parents exists only in this meta info table, and must not be NULL.
      _columnsNewlyIdentifiedAssetMetaInfo.put("parents", TableInfo.Column("parents", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsNewlyIdentifiedAssetMetaInfo.put("pluralName", TableInfo.Column("pluralName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      _columnsNewlyIdentifiedAssetMetaInfo.put("relationship", TableInfo.Column("relationship", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
      val _foreignKeysNewlyIdentifiedAssetMetaInfo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesNewlyIdentifiedAssetMetaInfo: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoNewlyIdentifiedAssetMetaInfo: TableInfo = TableInfo("NewlyIdentifiedAssetMetaInfo", _columnsNewlyIdentifiedAssetMetaInfo, _foreignKeysNewlyIdentifiedAssetMetaInfo, _indicesNewlyIdentifiedAssetMetaInfo)
      val _existingNewlyIdentifiedAssetMetaInfo: TableInfo = read(connection, "NewlyIdentifiedAssetMetaInfo")
      if (!_infoNewlyIdentifiedAssetMetaInfo.equals(_existingNewlyIdentifiedAssetMetaInfo)) {
        return RoomOpenHelper.ValidationResult(false, """
            |NewlyIdentifiedAssetMetaInfo(com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse.MetaInfo).
            | Expected:
            |""".trimMargin() + _infoNewlyIdentifiedAssetMetaInfo + """
            |
            | Found:
            |""".trimMargin() + _existingNewlyIdentifiedAssetMetaInfo)
      }
      // Reached only when all ten tables match; success carries no message.
      return RoomOpenHelper.ValidationResult(true, null)
    }
  }
}
