/*
 * Implements that contract over the NewlyIdentifiedAssetMetaInfo table of the shared database. One
 * insert adapter and one delete statement are built in init and reused on every call. insert and
 * getCount block on the caller's thread. deleteAll does nothing until its Completable is
 * subscribed. getMetaInfo suspends through CoroutinesRoom. Map and list fields are stored as
 * strings and converted on the way in and out.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.asset.fentetro.model.NewlyIdentifiedAssetMetaInfoResponse
import io.reactivex.internal.operators.completable.CompletableFromCallable
import java.util.concurrent.Callable

class NewlyIdentifiedAssetMetaInfo_Impl(private val database: DatabaseManager_Impl) :
    NewlyIdentifiedAssetMetaInfo {
    /**
     * Holds one compiled INSERT that EntityInsertionAdapter reuses for every insert.
     */
    private val insertAdapter: EntityInsertionAdapter<NewlyIdentifiedAssetMetaInfoResponse.MetaInfo>

    /**
     * Lends out one compiled DELETE. Every acquire must be paired with a release.
     */
    private val deleteAllStatement: SharedSQLiteStatement

    init {
        this.insertAdapter = object :
            EntityInsertionAdapter<NewlyIdentifiedAssetMetaInfoResponse.MetaInfo>(database) {
            override fun createQuery(): String {
                // With OR REPLACE, a row that conflicts on a key constraint replaces the existing
                // row instead of failing.
                return "INSERT OR REPLACE INTO `NewlyIdentifiedAssetMetaInfo` (`entity`,`fields`,`isDynamic`,`parents`,`pluralName`,`relationship`) VALUES (?,?,?,?,?,?)"
            }

            // Bind positions 1 to 6 follow the column list in createQuery, so changing one
            // requires changing the other.
            override fun bind(statement: SupportSQLiteStatement,
                           entity: NewlyIdentifiedAssetMetaInfoResponse.MetaInfo) {
                statement.bindString(1, entity.entity)
                statement.bindString(2, SDPRoomConverter.jsonElementMapToString(entity.fields))
                // Booleans are stored as 1 or 0. For example, isDynamic true binds 1, and
                // getMetaInfo turns any non-zero value back into true.
                val _tmp: Int = if (entity.isDynamic) 1 else 0
                statement.bindLong(3, _tmp.toLong())
                val _tmp_1: List<String> = entity.parents
                // parents is written as a JSON array by a fresh Gson instance, for example
                // listOf("a","b") becomes ["a","b"]. getMetaInfo reads it back with
                // SDPRoomConverter.stringToStringList, so the two formats must stay compatible.
                val _tmpParents: String = Gson().toJson(_tmp_1)
                statement.bindString(4, _tmpParents)
                statement.bindString(5, entity.pluralName)
                val _tmp_2: Int = if (entity.relationship) 1 else 0
                statement.bindLong(6, _tmp_2.toLong())
            }
        }
        this.deleteAllStatement = object : SharedSQLiteStatement(database) {
            override fun createQuery(): String {
                val _query: String = "DELETE FROM NewlyIdentifiedAssetMetaInfo"
                return _query
            }
        }
    }

    override fun insert(metaInfo: NewlyIdentifiedAssetMetaInfoResponse.MetaInfo) {
        // Rejects this blocking call when it is made from inside a suspending Room transaction.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertAdapter.insert(metaInfo)
            // Reached only if the insert did not throw. Otherwise endTransaction rolls the insert
            // back.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun deleteAll(): CompletableFromCallable {
        // The callable runs on each subscription, so every subscriber repeats the delete.
        return CompletableFromCallable(object : Callable<Unit> {
            override fun call() {
                val _stmt: SupportSQLiteStatement = deleteAllStatement.acquire()
                try {
                    database.beginTransaction()
                    try {
                        _stmt.executeUpdateDelete()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                } finally {
                    // The statement is released in the outer finally, so it returns to the pool
                    // even if the delete or the commit throws.
                    deleteAllStatement.release(_stmt)
                }
            }
        })
    }

    override suspend fun getMetaInfo(): NewlyIdentifiedAssetMetaInfoResponse.MetaInfo? {
        val _sql: String = "SELECT `NewlyIdentifiedAssetMetaInfo`.`entity` AS `entity`, `NewlyIdentifiedAssetMetaInfo`.`fields` AS `fields`, `NewlyIdentifiedAssetMetaInfo`.`isDynamic` AS `isDynamic`, `NewlyIdentifiedAssetMetaInfo`.`parents` AS `parents`, `NewlyIdentifiedAssetMetaInfo`.`pluralName` AS `pluralName`, `NewlyIdentifiedAssetMetaInfo`.`relationship` AS `relationship` FROM NewlyIdentifiedAssetMetaInfo"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // Cancelling the calling coroutine triggers this signal, which can abort the running
        // query.
        val _cancellationSignal: CancellationSignal = CancellationSignal()
        // false means the query is not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
            object : Callable<NewlyIdentifiedAssetMetaInfoResponse.MetaInfo?> {
                override fun call(): NewlyIdentifiedAssetMetaInfoResponse.MetaInfo? {
                    val _cursor: Cursor = query(database, _statement, false, null)
                    try {
                        // The fixed indices 0 to 5 match the column order of the SELECT above.
                        val _cursorIndexOfEntity: Int = 0
                        val _cursorIndexOfFields: Int = 1
                        val _cursorIndexOfIsDynamic: Int = 2
                        val _cursorIndexOfParents: Int = 3
                        val _cursorIndexOfPluralName: Int = 4
                        val _cursorIndexOfRelationship: Int = 5
                        val _result: NewlyIdentifiedAssetMetaInfoResponse.MetaInfo?
                        if (_cursor.moveToFirst()) {
                            val _tmpEntity: String
                            _tmpEntity = _cursor.getString(_cursorIndexOfEntity)
                            val _tmpFields =
                                SDPRoomConverter.stringToJsonElementMap(_cursor.getString(_cursorIndexOfFields))
                            val _tmpIsDynamic: Boolean
                            val _tmp: Int
                            _tmp = _cursor.getInt(_cursorIndexOfIsDynamic)
                            _tmpIsDynamic = _tmp != 0
                            val _tmpParents: List<String>
                            _tmpParents =
                                SDPRoomConverter.stringToStringList(_cursor.getString(_cursorIndexOfParents))
                            val _tmpPluralName: String
                            _tmpPluralName = _cursor.getString(_cursorIndexOfPluralName)
                            val _tmpRelationship: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _cursor.getInt(_cursorIndexOfRelationship)
                            _tmpRelationship = _tmp_1 != 0
                            _result =
                                    NewlyIdentifiedAssetMetaInfoResponse.MetaInfo(_tmpEntity, _tmpFields, _tmpIsDynamic, _tmpParents, _tmpPluralName, _tmpRelationship)
                        } else {
                            _result = null
                        }
                        return _result
                    } finally {
                        // The cursor is closed and the query released whether mapping succeeds or
                        // throws.
                        _cursor.close()
                        _statement.release()
                    }
                }
            })
    }

    override fun getCount(): Int {
        // COUNT always returns one row, so an empty table yields 0 from the first branch. The else
        // branch covers a cursor with no rows.
        val _sql: String = "SELECT COUNT(entity) FROM NewlyIdentifiedAssetMetaInfo"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
        // Blocks the caller's thread and is rejected inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(database, _statement, false, null)
        try {
            val _result: Int
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0)
            } else {
                _result = 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
