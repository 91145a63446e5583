/*
 * Builds the lists of fields a user can pick for two display slots on the request list, mixing
 * built-in fields with user-defined fields taken from request meta info. getRequestUdfFields reads
 * the meta info from the local database when a row is stored and otherwise fetches it from the
 * server. The observer classes then call populateUdfFields and applyDefaultSelection and post a
 * state to networkState. updateFieldList, driven by selectedField, publishes through
 * fieldsLiveData the choices that leave out the key held by the other slot. All subscriptions go
 * into disposables, which onCleared disposes.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse.RequestMetainfo
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.SDPUtil
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.dispatch.ResultDispatcher
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse

class RequestListDynamicFieldViewModel(application: Application) : BaseViewModel(application) {

    val gsonLazy = lazy { Gson() }
    val networkState = MutableLiveData<NetworkState>()

    val databaseManager = DatabaseManager.getDatabase(application)
    val fieldsLiveData = MutableLiveData<MutableList<RequestDynamicField>>()
    var fieldList: MutableList<RequestDynamicField> = mutableListOf()
    /**
     * Filled only by populateUdfFields, which appends without clearing, so calling it twice on the
     * same model adds each field twice.
     */
    val udfFields = mutableListOf<RequestDynamicField>()
    var loaded = false
    /**
     * applyDefaultSelection reads indices 0 and 1, so this needs at least two entries.
     */
    val defaultFields = SDPUtil.getDynamicFields(application)
    val disposables = CompositeDisposable()
    /**
     * Names the slot being edited; updateFieldList compares it with "field_1" and treats any other
     * value as slot 2.
     */
    var selectedField = "field_1"

    companion object {
        fun populateUdfFields(
            model: RequestListDynamicFieldViewModel,
            metaInfoResponse: RequestMetainfo
        ) {
            // Each entry pairs a field name with JSON that is parsed into UdfData.
            for ((udfFieldName, udfFiledData) in metaInfoResponse.getUdfFields()) {
                val udfField: RequestMetainfo.UdfData? =
                    Gson().fromJson(
                        udfFiledData,
                        RequestMetainfo.UdfData::class.java
                    )
                // Fields that are both multiple-valued and tied to a lookup entity are skipped; a
                // field whose JSON parses to null is still added, with an empty display name.
                if (udfField != null && udfField.multiple && udfField.lookupEntity != null) continue

                model.udfFields.add(RequestDynamicField(udfFieldName, udfField?.displayName ?: ""))
            }
        }

        // Replaces a saved field key that no longer exists with a built-in field not used by the other slot.
        fun applyDefaultSelection(model: RequestListDynamicFieldViewModel) {
            // A saved key counts as invalid only when it matches neither a built-in nor a
            // user-defined field key.
            val field1IsInvalid = model.defaultFields.find {
                it.fieldKey == AppDelegate.getInstance().requestDynamicFieldValues.field1Key
            } == null && model.udfFields.find {
                it.fieldKey == AppDelegate.getInstance().requestDynamicFieldValues.field1Key
            } == null

            if (field1IsInvalid) {
                AppDelegate.getInstance().requestDynamicFieldValues.apply {
                    // Slot 1 takes the first built-in field unless slot 2 already holds it; for
                    // example, when field2Key equals defaultFields[0].fieldKey, slot 1 gets
                    // defaultFields[1].
                    field1Key = if (this.field2Key != model.defaultFields[0].fieldKey) model.defaultFields[0].fieldKey
                    else model.defaultFields[1].fieldKey
                    field1DisplayValue = if (this.field2Key != model.defaultFields[0].fieldKey) model.defaultFields[0].fieldDisplayName
                    else model.defaultFields[1].fieldDisplayName
                    // Each repair is saved at once through AppDelegate.
                    AppDelegate.getInstance().saveRequestDynamicFields(this)
                }
            }

            // This runs after slot 1 is repaired, so the choice below sees the new field1Key and
            // both slots do not end up with the same built-in field.
            val field2IsInvalid = model.defaultFields.find {
                it.fieldKey == AppDelegate.getInstance().requestDynamicFieldValues.field2Key
            } == null && model.udfFields.find {
                it.fieldKey == AppDelegate.getInstance().requestDynamicFieldValues.field2Key
            } == null

            if (field2IsInvalid) {
                AppDelegate.getInstance().requestDynamicFieldValues.apply {
                    field2Key = if (this.field1Key != model.defaultFields[0].fieldKey) model.defaultFields[0].fieldKey
                    else model.defaultFields[1].fieldKey
                    field2DisplayValue = if (this.field1Key != model.defaultFields[0].fieldKey) model.defaultFields[0].fieldDisplayName
                    else model.defaultFields[1].fieldDisplayName
                    AppDelegate.getInstance().saveRequestDynamicFields(this)
                }
            }
        }

    }

    fun updateFieldList() {
        // The key held by the other slot is removed from the choices so both slots cannot show the
        // same field.
        val opposite = if (selectedField == "field_1") {
            AppDelegate.getInstance().requestDynamicFieldValues.field2Key
        } else AppDelegate.getInstance().requestDynamicFieldValues.field1Key

        val default = defaultFields.filter { it.fieldKey != opposite }

        val udf = udfFields.filter { it.fieldKey != opposite }

        // Built-in fields come first, then user-defined ones, each in their stored order.
        fieldList = (default + udf).toMutableList()
        fieldsLiveData.postValue(fieldList)
    }

    /**
     * Loads the user-defined fields: from the stored meta info when there is one, otherwise from
     * the server (the observers store it, fill udfFields and post the state).
     */
    fun getRequestUdfFields() {
        // Set synchronously, so this method has to be called on the main thread.
        networkState.value = NetworkState.RUNNING
        val metaInfoDao = databaseManager!!.getRequestMetaInfoDao()
        if (metaInfoDao.getCount() != 0) {
            metaInfoDao.getAllRequestMetaInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(UdfFieldsFromDbObserver(this))
                .also { disposables.add(it) }
        } else {
            // With no network, the method returns without loading fields or running
            // applyDefaultSelection.
            if (isNetworkUnAvailableErrorThrown(networkState)) return
            // The token is handed to the dispatcher call, whose result is cast to a single of the
            // meta info response.
            getOauthTokenFromIAM()
                .flatMap { token -> ResultDispatcher(this, 27)(token) as Single<MetaInfoResponse> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RequestMetaInfoFromServerObserver(this))
                .also { disposables.add(it) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending database and network callbacks from touching this model after it
        // is cleared.
        disposables.dispose()
    }

}
