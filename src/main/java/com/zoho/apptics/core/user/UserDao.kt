/*
 * Defines the Room data-access interface for the users table, covering inserts, updates, deletes
 * and lookups. Room generates the implementation from the annotations, so each query's column
 * names and :parameters must match the table and the method parameters.
 */
package com.zoho.apptics.core.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
internal interface UserDao {

    /**
     * ABORT makes an insert with a colliding key fail instead of overwriting the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertUser(user: AppticsUserInfo): Long?

    @Query("Update users set isCurrent=FALSE")
    suspend fun setAllUsersNotCurrent()

    @Query("SELECT * FROM users")
    suspend fun getAllUsers(): AppticsUserInfo?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateUserInfo(user: AppticsUserInfo): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateUser(user: AppticsUserInfo)

    @Query("DELETE from users where email = :email")
    suspend fun deleteUserByEmail(email: String?): AppticsUserInfo?

    @Query("Update users set identity = :identity where id = :userId")
    suspend fun updateUserIdentity(userId: String?, identity: String): AppticsUserInfo?

    @Query("DELETE from users where id = :id")
    suspend fun deleteUserById(id:Int): AppticsUserInfo?
    @Transaction
    suspend fun updateUserAndUpdateIsCurrent(userInfo: AppticsUserInfo) {
        // Clears isCurrent on every row before the write. Afterwards, only the given user can
        // carry isCurrent true. @Transaction commits both steps together.
        setAllUsersNotCurrent()
        updateUser(userInfo)
    }

}
