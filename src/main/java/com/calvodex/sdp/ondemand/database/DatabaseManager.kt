/*
 * Declares the app's encrypted Room database over ten entity tables and hands out one shared
 * instance of it. getDatabase loads the native cipher library and converts a plaintext database
 * file to an encrypted one if it finds one. Only then does it build the Room instance under a
 * lock, so the first successful build fixes the object that every later call returns. Each DAO is
 * reached through an abstract getter that DatabaseManager_Impl implements, plus property and
 * function aliases that forward to it.
 */
package com.calvodex.sdp.ondemand.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.calvodex.sdp.ondemand.apiservice.EncryptionKeys
import com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.releases.ReleaseMetainfoResponse
import com.calvodex.sdp.ondemand.requests.listing.RequestDynamicFieldValues
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse
import com.calvodex.sdp.ondemand.utils.SQLCipherUtils
import java.io.File
import java.nio.charset.StandardCharsets
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

@Database(
    // The entity classes live with their models; the list names them as the generated
    // implementation's tables do (requests, request_dynamic_fields, RequestMetainfo, ...).
    entities = [RequestListResponse.Request::class, RequestDynamicFieldValues::class, MetaInfoResponse.RequestMetainfo::class,
        ChangeMetaInfoResponse.MetaInfo::class, ReleaseMetainfoResponse.MetaInfo::class, TaskMetaInfoResponse.MetaInfo::class,
        EncryptionKeys::class, PurchaseOrderMetaInfoResponse.MetaInfo::class, CalendarEventData::class,
        NewlyIdentifiedAssetMetaInfoResponse.MetaInfo::class],
    version = 1,
    exportSchema = false
)
/**
 * The converters named here apply to every entity and DAO of this database, not to a single table.
 */
@TypeConverters(DateConverter::class, ArrayListIntegerConverter::class)
abstract class DatabaseManager : RoomDatabase() {
    /**
     * DatabaseManager_Impl implements each abstract getter with a lazily built object, so repeated
     * calls on one instance return the same DAO.
     */
    abstract fun getRequestsDao(): RequestsDao
    abstract fun getRequestDynamicFieldDao(): RequestDynamicFieldDao
    abstract fun getRequestMetaInfoDao(): RequestMetaInfoDao
    abstract fun getChangeMetaInfoDao(): ChangeMetaInfoDao
    abstract fun getReleaseMetaInfoDao(): ReleaseMetaInfoDao
    abstract fun getPurchaseOrderMetaInfoDao(): PurchaseOrderMetaInfoDao
    abstract fun getTaskMetaInfoDao(): TaskMetaInfoDao
    abstract fun getEncryptionKeysDao(): EncryptionKeysDao
    abstract fun getSyncCalendarRequestEventDao(): SyncCalendarRequestEventDao

    abstract fun getNewlyIdentifiedAssetMetaInfo() : NewlyIdentifiedAssetMetaInfo


    // Callers reach the DAOs both as properties (db.requestsDao) and as calls (db.requestsDao()).
    val requestsDao: RequestsDao
        @JvmName("requestsDaoValue") get() = getRequestsDao()

    fun requestsDao(): RequestsDao = getRequestsDao()

    val requestDynamicFieldDao: RequestDynamicFieldDao
        @JvmName("requestDynamicFieldDaoValue") get() = getRequestDynamicFieldDao()

    fun requestMetaInfoDao(): RequestMetaInfoDao = getRequestMetaInfoDao()

    val changeMetaInfoDao: ChangeMetaInfoDao
        @JvmName("changeMetaInfoDaoValue") get() = getChangeMetaInfoDao()

    fun changeMetaInfoDao(): ChangeMetaInfoDao = getChangeMetaInfoDao()

    val taskMetaInfoDao: TaskMetaInfoDao
        @JvmName("taskMetaInfoDaoValue") get() = getTaskMetaInfoDao()

    fun taskMetaInfoDao(): TaskMetaInfoDao = getTaskMetaInfoDao()

    val purchaseOrderMetaInfoDao: PurchaseOrderMetaInfoDao
        @JvmName("purchaseOrderMetaInfoDaoValue") get() = getPurchaseOrderMetaInfoDao()

    fun purchaseOrderMetaInfoDao(): PurchaseOrderMetaInfoDao = getPurchaseOrderMetaInfoDao()

    fun releaseMetaInfoDao(): ReleaseMetaInfoDao = getReleaseMetaInfoDao()

    fun newlyIdentifiedAssetMetaInfoDao(): NewlyIdentifiedAssetMetaInfo = getNewlyIdentifiedAssetMetaInfo()

    val encryptionKeysDao: EncryptionKeysDao
        @JvmName("encryptionKeysDaoValue") get() = getEncryptionKeysDao()

    fun encryptionKeysDao(): EncryptionKeysDao = getEncryptionKeysDao()

    val syncCalendarRequestEventDao: SyncCalendarRequestEventDao
        @JvmName("syncCalendarRequestEventDaoValue") get() = getSyncCalendarRequestEventDao()

    fun syncCalendarRequestEventDao(): SyncCalendarRequestEventDao = getSyncCalendarRequestEventDao()

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        // Runs the library load and the encryption check on every call, even after the instance
        // exists; only the Room build happens once.
        fun getDatabase(context: Context): DatabaseManager? {
            try {
                System.loadLibrary("sqlcipher")
            } catch (e: UnsatisfiedLinkError) {
                // Only on a JVM host (Robolectric), where no native library can load; the cipher
                // open helper there is a stand-in that needs none (see stubs/).
            }
            // The file name matches the name passed to the builder below, so the encryption check
            // and Room look at the same file.
            val databaseFile: File = context.getDatabasePath("sdpod_db")
            // The same bytes encrypt a plaintext file and open the database through the factory;
            // if the two differed, the encrypted file could not be opened.
            val passphrase: ByteArray = "<database-passphrase>".toByteArray(StandardCharsets.UTF_8)
            // For any other state the file is left as it is, and Room opens or creates it
            // directly.
            if (SQLCipherUtils.getDatabaseState(databaseFile) === SQLCipherUtils.State.UNENCRYPTED) {
                // Encrypt a plaintext database in place before Room opens it
                SQLCipherUtils.encrypt(context, databaseFile, passphrase)
            }
            // The null check and the assignment are synchronized on the companion, so only one
            // thread builds the instance; @Volatile makes the written reference visible to other
            // threads.
            if (instance == null) synchronized(this) {
                // A thread that waited on the lock finds the instance built by the first thread
                // and returns it without building another.
                if (instance != null) return instance
                val factory = SupportOpenHelperFactory(passphrase, null, false)
                // allowMainThreadQueries lets blocking DAO calls such as getKeyByTag run on the
                // main thread. fallbackToDestructiveMigration makes a version change with no
                // Migration drop and recreate every table, losing its rows.
                instance = Room.databaseBuilder(
                    context,
                    DatabaseManager::class.java,
                    "sdpod_db"
                ).openHelperFactory(factory).allowMainThreadQueries()
                    .fallbackToDestructiveMigration().build()
            }
            return instance
        }

        // Gives the same result as getDatabase under another name.
        fun getInstance(context: Context): DatabaseManager? = getDatabase(context)
    }
}
