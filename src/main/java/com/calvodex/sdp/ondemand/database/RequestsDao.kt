package com.calvodex.sdp.ondemand.database

import androidx.room.Dao
import androidx.lifecycle.LiveData
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import io.reactivex.Completable
import io.reactivex.internal.operators.completable.CompletableFromCallable
import io.reactivex.internal.operators.single.SingleCreate

@Dao
interface RequestsDao {

    /**
     * Lookups by portal and by key return lists that are already materialized, not observable
     * ones.
     */
    fun getRequestsByPortal(portalId: String): ArrayList<RequestListResponse.Request>

    fun getRequestsByKey(key: String): ArrayList<RequestListResponse.Request>

    /**
     * Both bulk inserts return lazy Completables that run only when subscribed.
     */
    fun insertAll(requests: MutableList<RequestListResponse.Request>): CompletableFromCallable


    fun insertAllList(requests: ArrayList<RequestListResponse.Request>): CompletableFromCallable

    fun insertRequest(requests: RequestListResponse.Request): CompletableFromCallable

    fun getAllRequests(): SingleCreate<ArrayList<RequestListResponse.Request>>

    fun getCount(): Int

    /**
     * This LiveData emits again whenever the tracked table changes (Room builds a
     * RoomTrackingLiveData, internal to Room, so the public LiveData type is declared).
     */
    fun observeRequests() : LiveData<MutableList<RequestListResponse.Request>>

    /**
     * deleteRequest and clear return nothing, so they run when called rather than on subscription.
     */
    fun deleteRequest(key: String)

    fun deleteAll(): CompletableFromCallable

    fun clear()

    /**
     * The cached request list, kept up to date with the table (the list screen observes it).
     */
    fun getRequests(): LiveData<List<RequestListResponse.Request>>

    fun getRequestsByDisplayId(displayId: String): List<RequestListResponse.Request>

    fun insertRequests(requests: List<RequestListResponse.Request>): Completable

    fun updateRequest(request: RequestListResponse.Request): Completable

    /**
     * Empties the table when subscribed.
     */
    fun clearRequests(): Completable

    /**
     * Empties the table at once, on the calling thread.
     */
    fun deleteRequests()

    /** Deletes the rows of the given request ids when subscribed. */
    fun deleteRequests(ids: ArrayList<String?>): CompletableFromCallable

}
