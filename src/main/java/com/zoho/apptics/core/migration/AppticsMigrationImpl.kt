/*
 * Reads a legacy read-only SQLite database named "crazy_db" to recover the current user's email,
 * jp_id and tracking state, and the latest device udid with its jp_id, and can then delete that
 * database. All three methods share one lazily opened connection. If the connection is null, the
 * queries return null and delete does nothing. The queries run on the IO dispatcher. Call delete
 * last, because it closes the shared connection, and the lazy value then keeps that closed
 * instance.
 */
package com.zoho.apptics.core.migration

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class is used to handle migration process from older versions.
 */
internal class AppticsMigrationImpl (private val context: Context):AppticsMigration {

    /**
     * The database is opened at most once, on first access. Any failure to open it, such as the
     * file not existing, caches null for the object's lifetime.
     */
    private val database : Lazy<SQLiteDatabase?> = lazy {
        try{
            SQLiteDatabase.openDatabase(context.getDatabasePath("crazy_db").absolutePath,null,SQLiteDatabase.OPEN_READONLY)
        }catch(e:Exception){
            null
        }
    }

    override suspend fun getUserIdAndTrackingState(): Triple<String?,String?,Int>?{
        return withContext(Dispatchers.IO) {
            database.value?: return@withContext null
            val cursor = database.value?.rawQuery("select * from uinfo where iscurrent = 1 limit 1", null)
            cursor?.use {
                if(it.moveToFirst()){
                    val email = it.getString(it.getColumnIndexOrThrow("emailid"))
                    val jpId = it.getString(it.getColumnIndexOrThrow("jp_id"))
                    // A missing or empty email or jp_id returns null at once and skips the
                    // preferences fallback below.
                    if(jpId == null || email == null || email.isEmpty() || jpId.isEmpty()) return@withContext null
                    // toBoolean reads only the text "true", in any case, as true. Any other text,
                    // such as "1", reads as false.
                    val isAnonymous = it.getString(it.getColumnIndexOrThrow("anonymous")).toBoolean()
                    val disableTracking = it.getString(it.getColumnIndexOrThrow("donttrack")).toBoolean()
                    val shouldSendCrash = it.getString(it.getColumnIndexOrThrow("should_send_crash")).toBoolean()
                    return@withContext  Triple(email,jpId,computeTrackingState(disableTracking,shouldSendCrash,isAnonymous))
                }
            }
            // Reached when there is no row with iscurrent = 1. The user counts as anonymous, and
            // both flags default to tracking enabled with crash sending on, which gives state 4.
            val sharedPreference = context.getSharedPreferences("JProxyHandsetId",Context.MODE_PRIVATE)
            val disableTracking = !sharedPreference.getBoolean("is_enabled",true)
            val shouldSendCrash = sharedPreference.getBoolean("default_send_crash_alone",true)
            Triple(null,null,computeTrackingState(disableTracking,shouldSendCrash,true))
        }
    }

    /**
     * Tracking disabled with crash sending off gives -1. A named user gives 3 when tracking is
     * disabled, 2 when crash sending is off and 1 when both are on; an anonymous user adds 3,
     * giving 6, 5 and 4.
     */
    private fun computeTrackingState(disableTracking: Boolean, shouldSendCrash: Boolean, isAnonymous: Boolean):Int{
        return if(disableTracking && !shouldSendCrash){
            -1
        }else if (disableTracking){
            if(isAnonymous) 6 else 3
        }else if(!shouldSendCrash){
            if(isAnonymous) 5 else 2
        }else{
            if(isAnonymous) 4 else 1
        }
    }
    override  suspend fun getCurrentUuidVsDeviceIdPair(): Pair<String,String>?{
        var cursor : Cursor? = null
        return withContext(Dispatchers.IO) {
            try{
                database.value ?: return@withContext null
                // The newest device row is the one with the highest _id.
                cursor = database.value?.rawQuery("select * from dinfo order by _id desc limit 1", null) ?: return@withContext null
                with(cursor ?: return@withContext null){
                    if(moveToFirst()){
                        val udid = getString(getColumnIndexOrThrow("udid"))
                        val jpId = getString(getColumnIndexOrThrow("jp_id"))
                        if(udid == null || jpId == null || udid.isEmpty() || jpId.isEmpty()) return@withContext null
                        return@withContext Pair(udid,jpId)
                    }
                }
            }catch(e:Exception){
                return@withContext null
            }finally {
                cursor?.close()
            }
            return@withContext null
        }
    }

    override suspend fun delete(){
        // This first access can open the database on the caller's thread.
        database.value?: return
        withContext(Dispatchers.IO){
            // The connection is closed before the file is deleted.
            database.value?.close()
            context.deleteDatabase("crazy_db")
        }
    }
}
