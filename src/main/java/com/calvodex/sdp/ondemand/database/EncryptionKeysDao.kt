/*
 * Declares Room access to the EncryptionKeys table, one row per clientKeyTag: insert replaces any
 * row with the same tag, and getKeyByTag returns null when the tag is absent. insert and
 * deleteByTag are suspend functions, while the rest block the caller.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calvodex.sdp.ondemand.apiservice.EncryptionKeys

@Dao
interface EncryptionKeysDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(encryptionKeys: EncryptionKeys)

    @Query("DELETE from EncryptionKeys where clientKeyTag =:clientKeyTag")
    suspend fun deleteByTag(clientKeyTag: String)

    @Query("SELECT * from EncryptionKeys where clientKeyTag =:clientKeyTag")
    fun getKeyByTag(clientKeyTag: String): EncryptionKeys?

    @Query("DELETE from EncryptionKeys")
    fun deleteAll()

    @Query("SELECT * from EncryptionKeys")
    fun getAll(): ArrayList<EncryptionKeys>
}
