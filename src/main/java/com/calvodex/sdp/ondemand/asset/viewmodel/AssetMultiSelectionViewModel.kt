/*
 * Backs bulk actions on several selected assets. The Modify State form lives in
 * modifyStateFieldsLiveData as a map from field API key to BulkActionModifyStateData.
 * onFieldSelected rewrites that map whenever a value is picked, and updateModifyStateFields
 * derives the site from the chosen used-by asset, user or department. modifyAsset and
 * reconcileSelectedAssets both fetch an OAuth token first, run their request on the io scheduler
 * and report on the main thread through modifyAssetNetworkState; modifyAsset also posts parsed
 * HTTP error bodies to modifyAssetErrorResponse. Every subscription goes into one
 * CompositeDisposable, which onCleared clears and disposes.
 */
package com.calvodex.sdp.ondemand.asset.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.model.AssetDepartmentsResponse
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.AssetUsersResponse
import com.calvodex.sdp.ondemand.asset.model.BulkActionModifyStateData
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.model.ReconcileResponse
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.msp.MspUtils
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

class AssetMultiSelectionViewModel(application: Application) : BaseViewModel(application) {

    var assetIds: String? = null
    var assetKey: String? = null

    /**
     * Holds every in-flight request subscription so that onCleared can cancel them when the
     * ViewModel goes away.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on first access, which in this class happens only in reconcileSelectedAssets.
     */
    val apiService by lazy { ApiService() }
    var selectedPosition = -1

    var selectedSite: SDPObjectFaFr? = null
    val modifyAssetNetworkState = MutableLiveData<NetworkState>()
    val modifyAssetErrorResponse = MutableLiveData<UpdateAssetResponse>()
    /**
     * The current form, keyed by field API keys such as state, site, used_by_asset, user,
     * department and retain_user_site. Its value is null until the form is first published, and
     * the handlers below republish the map after each edit so that observers redraw.
     */
    val modifyStateFieldsLiveData = MutableLiveData<Map<String, BulkActionModifyStateData>?>()

    var pickedOption1: OptionItemPickedDataHolder? = null
    var pickedOption2: OptionItemPickedDataHolder? = null
    // The product type picked in the product action; its plural name forms the product path
    var selectedItem: SDPObjectFaFr? = null
    // API names of the product type of the selected assets, given by the dialog's arguments
    var productTypeApiPluralName: String? = null
    var productTypeApiSingularName: String? = null

    /**
     * Returns the default site object based on MSP accessibility.
     * - MSP Mode: uses default site of the current customer.
     * - Normal Mode: uses default site from portal's general settings.
     */
    fun defaultSiteObject(): SDPSiteObject? {
        return if (MspUtils.isMspAccessible()) {
            val defaultSite = appDelegate.currentCustomer?.defaultSite
            // In MSP mode a customer without a default site gives null, and its name is passed as
            // is. The general-settings branch turns a null name into an empty string.
            if (defaultSite == null) null else SDPSiteObject(
                defaultSite.id,
                defaultSite.name,
                null,
                null
            )
        } else {
            appDelegate.permissions?.generalSettings?.defaultSite?.let {
                SDPSiteObject(it.id, it.name.orEmpty(), null, null)
            }
        }
    }

    fun isRetainUserSite(): Boolean {
        // Reads the retain_user_site entry's defaultValue; a missing entry or a value that is not
        // a Boolean counts as false.
        return modifyStateFieldsLiveData.value?.get("retain_user_site")?.defaultValue as? Boolean? ?: false
    }

    fun updateModifyStateFields(modifyStateFields: Map<String, BulkActionModifyStateData>, isRetainUserSite: Boolean) {
        // When the user's site is retained, the retain field shows yes and the site is derived and
        // locked. Otherwise the retain field shows no and the site becomes editable again, keeping
        // whatever value it already held.
        if (isRetainUserSite) {
            modifyStateFields["retain_user_site"]?.apply {
                this.selectedValue = getString(R.string.str_bulk_action_yes)
                this.defaultValue = true
            }

            // site follows the used-by asset, then the user, then the department, else the default site
            val site: SDPObjectFaFr? = when (val usedByAsset = modifyStateFields["used_by_asset"]?.defaultValue) {
                is AssetDetailResponse.Asset -> usedByAsset.site
                else -> when (val user = modifyStateFields["user"]?.defaultValue) {
                    is AssetUsersResponse.User -> user.site
                    else -> when (val department = modifyStateFields["department"]?.defaultValue) {
                        is AssetDepartmentsResponse.Department -> department.site
                        is AssetUsersResponse.User.Department -> department.site
                        else -> defaultSiteObject()
                    }
                }
            }

            // Example: with no used-by asset but a user whose site is S, the site field shows S's
            // name, holds S and becomes read-only.
            modifyStateFields["site"]?.let {
                it.selectedValue = site?.name
                it.defaultValue = site
                it.isReadOnly = true
            }
        } else {
            modifyStateFields["retain_user_site"]?.apply {
                this.selectedValue = getString(R.string.str_bulk_action_no)
                this.defaultValue = false
            }

            modifyStateFields["site"]?.apply {
                isReadOnly = false
            }
        }
        // The map passed in is the one published, so edits made to its entries by the caller reach
        // observers here as well.
        modifyStateFieldsLiveData.value = modifyStateFields
    }

    /**
     * Applies a pick from the form field named by apiKey and updates the fields that depend on it;
     * any other key is ignored.
     */
    fun onFieldSelected(selectedItem: SDPObjectFaFr?, apiKey: String) {
        when (apiKey) {
            "state" -> {
                val modifyStateFields = modifyStateFieldsLiveData.value ?: emptyMap()
                // A new map instance is published so that observers see a changed value.
                // toMutableMap copies only the map, so the entries edited below are the same
                // objects as in the old value.
                val modifyStateFieldsCopy = modifyStateFields.toMutableMap()

                modifyStateFieldsCopy["state"]?.apply {
                    this.selectedValue = selectedItem?.name
                    this.defaultValue = selectedItem
                    this.errorMessage = null
                }

                // Every state pick resets the site to the default site, and the site is locked
                // only for In Use.
                modifyStateFieldsCopy["site"]?.apply {
                    val site = defaultSiteObject()
                    selectedValue = site?.name
                    defaultValue = defaultSiteObject()
                    isReadOnly = selectedItem?.name == "In Use"
                }

                // an asset that is In Use gets used-by asset, user, department and retain-user-site fields
                if (selectedItem?.name == "In Use") {
                    // Each pick of In Use creates fresh entries, so values chosen earlier for
                    // these fields are discarded; retain_user_site starts as yes.
                    modifyStateFieldsCopy["used_by_asset"] = BulkActionModifyStateData(null, null, false, false, true, null)
                    modifyStateFieldsCopy["user"] = BulkActionModifyStateData(null, null, false, true, true, null)
                    modifyStateFieldsCopy["department"] = BulkActionModifyStateData(null, null, false, true, true, null)

                    modifyStateFieldsCopy["retain_user_site"] = BulkActionModifyStateData(getString(R.string.str_bulk_action_yes), true, false, false, true, null)
                } else {
                    // Leaving In Use drops the assignment fields from the form.
                    modifyStateFieldsCopy.remove("used_by_asset")
                    modifyStateFieldsCopy.remove("user")
                    modifyStateFieldsCopy.remove("department")
                }

                modifyStateFieldsLiveData.value = modifyStateFieldsCopy
            }
            "used_by_asset" -> {
                // Here and in the branches below, if no form has been published yet the map is
                // null and the entry edits are skipped.
                val modifyStateFields = modifyStateFieldsLiveData.value?.toMutableMap()

                modifyStateFields?.get("used_by_asset")?.apply {
                    this.selectedValue = selectedItem?.name
                    this.defaultValue = selectedItem
                    // The used-by asset is mandatory only while one is chosen; clearing it makes
                    // it optional.
                    this.isMandatory = selectedItem != null
                    this.errorMessage = null
                }

                val asset = selectedItem as? AssetDetailResponse.Asset

                // An asset with an id fills in its own user and department and locks both. With no
                // asset, both fields are cleared, editable and mandatory. Example: picking an
                // asset whose user is U shows U in the user field as read-only.
                modifyStateFields?.get("user")?.apply {
                    this.selectedValue = asset?.user?.name
                    this.defaultValue = asset?.user
                    this.isMandatory = asset?.id == null
                    this.isReadOnly = asset?.id != null
                    this.errorMessage = null
                }

                modifyStateFields?.get("department")?.apply {
                    this.selectedValue = asset?.department?.name
                    this.defaultValue = asset?.department
                    this.isMandatory = asset?.id == null
                    this.isReadOnly = asset?.id != null
                    this.errorMessage = null
                }

                // Reruns the site rule with the current retain choice, since a new asset, user or
                // department can change the derived site.
                updateModifyStateFields(modifyStateFields ?: emptyMap(), isRetainUserSite())
                modifyStateFieldsLiveData.value = modifyStateFields
            }
            "user" -> {
                val modifyStateFields = modifyStateFieldsLiveData.value?.toMutableMap()
                val userState = modifyStateFields?.get("user")
                val departmentState = modifyStateFields?.get("department")

                userState?.apply {
                    this.selectedValue = selectedItem?.name
                    this.defaultValue = selectedItem
                    // User and department together must hold at least one value. The user is
                    // mandatory when it is set or when the department is empty, and the department
                    // rule mirrors this. Example: picking a user in department D fills D in and
                    // makes both mandatory; clearing the user while D is set makes the user
                    // optional.
                    this.isMandatory = selectedItem != null || (departmentState?.defaultValue == null)
                    this.errorMessage = null
                }

                (selectedItem as? AssetUsersResponse.User)?.let { user ->
                    departmentState?.selectedValue = user.department?.name
                    departmentState?.defaultValue = user.department
                }
                departmentState?.isMandatory = (departmentState?.defaultValue != null) || (userState?.defaultValue == null)
                departmentState?.errorMessage = null

                // Choosing a user directly makes the used-by asset optional.
                modifyStateFields?.get("used_by_asset")?.apply {
                    this.isMandatory = false
                    this.errorMessage = null
                }

                updateModifyStateFields(modifyStateFields ?: emptyMap(), isRetainUserSite())
                modifyStateFieldsLiveData.value = modifyStateFields
            }
            "department" -> {
                val modifyStateFields = modifyStateFieldsLiveData.value?.toMutableMap()
                val departmentState = modifyStateFields?.get("department")
                val userState = modifyStateFields?.get("user")

                departmentState?.apply {
                    this.selectedValue = selectedItem?.name
                    this.defaultValue = selectedItem
                    this.isMandatory = selectedItem != null || (userState?.defaultValue == null)
                    this.errorMessage = null
                }

                // Auto-clear user if department is changed and mismatch occurs
                (userState?.defaultValue as? AssetUsersResponse.User)?.let { selectedUser ->
                    if (selectedItem != null && selectedUser.department?.id != selectedItem.id) {
                        // Example: a user in department 5 stays when department 5 is picked but is
                        // cleared when department 7 is picked. Clearing the department (null)
                        // keeps the user.
                        userState?.selectedValue = null
                        userState?.defaultValue = null
                        userState?.errorMessage = null
                    }
                }
                // Recomputed after the possible clear, so a cleared user is optional while a
                // department is still set.
                userState?.isMandatory = (userState?.defaultValue != null) || (departmentState?.defaultValue == null)

                modifyStateFields?.get("used_by_asset")?.apply {
                    this.isMandatory = false
                    this.errorMessage = null
                }

                updateModifyStateFields(modifyStateFields ?: emptyMap(), isRetainUserSite())
                modifyStateFieldsLiveData.value = modifyStateFields
            }
            "site" -> {
                val modifyStateFields = modifyStateFieldsLiveData.value?.toMutableMap()

                // A site pick only records the value; no other field is recomputed.
                modifyStateFields?.get("site")?.apply {
                    this.selectedValue = selectedItem?.name
                    this.defaultValue = selectedItem
                    this.errorMessage = null
                }
                modifyStateFieldsLiveData.value = modifyStateFields
            }
        }
    }

    /**
     * Sends the chosen bulk action for the assets in ids. Progress, success and generic failures
     * go to modifyAssetNetworkState.
     */
    fun modifyAsset(ids: String, inputData: String?) {
        // When the base class check reports no network, nothing is sent.
        if (isNetworkUnAvailableErrorThrown(modifyAssetNetworkState)) {
            return
        }
        modifyAssetNetworkState.value = NetworkState.LOADING
        // The token is fetched first and handed to the request. Subscribing on io and observing on
        // the main thread lets the observer set LiveData values, which must happen on the main
        // thread.
        getOauthTokenFromIAM()
            .flatMap {
                // The request of the chosen bulk action: its body is built from the picked fields, inputData is the comments.
                @Suppress("UNCHECKED_CAST")
                (AssetMultiSelectionRequestFunction(this, inputData, ids, 0).invoke(it) as Single<UpdateAssetResponse>)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ModifyAssetStateObserver())
            .also { disposables.add(it) }
    }

    /**
     * On success the network state becomes SUCCESS. An HTTP error whose body parses as
     * UpdateAssetResponse is posted to modifyAssetErrorResponse rather than to the network state.
     */
    private inner class ModifyAssetStateObserver : DisposableSingleObserver<UpdateAssetResponse>() {
        public override fun onSuccess(response: UpdateAssetResponse) {
            modifyAssetNetworkState.value = NetworkState.SUCCESS
        }

        public override fun onError(e: Throwable) {
            if (e is HttpException) {
                val errorBody = e.response()?.errorBody()
                var parsedErrorBody: UpdateAssetResponse? = null

                val gson = Gson()
                try {
                    parsedErrorBody = gson.fromJson(errorBody?.charStream(), UpdateAssetResponse::class.java)
                } catch (ex: Exception) {
                    // A body that Gson fails to parse falls back to the same generic error path
                    // used for non-HTTP failures.
                    val (errorMessage, isMachineError) = getError(e)
                    updateError(modifyAssetNetworkState, errorMessage, isMachineError)
                    return
                }
                modifyAssetErrorResponse.value = parsedErrorBody
                // In this path modifyAssetNetworkState keeps the value it was given before the
                // request.
                return
            }

            val (errorMessage, isMachineError) = getError(e)
            updateError(modifyAssetNetworkState, errorMessage, isMachineError)
        }
    }

    /**
     * Reconciles the first selected asset with the second; the result is reported through
     * modifyAssetNetworkState like the other bulk actions.
     */
    fun reconcileSelectedAssets(assetId: String, reconcileWithAssetId: String) {
        if (isNetworkUnAvailableErrorThrown(modifyAssetNetworkState)) {
            return
        }
        // This action marks its start as RUNNING, where modifyAsset uses LOADING.
        modifyAssetNetworkState.value = NetworkState.RUNNING
        // Example: with no singular name and target id 42, the body is {"asset":{"id":"42"}}. The
        // request path uses the plural name, or assets when it is unset.
        val inputData = Gson().toJson(mapOf((productTypeApiSingularName ?: "asset") to mapOf("id" to reconcileWithAssetId))) //No I18N
        getOauthTokenFromIAM()
            .flatMap {
                apiService.reconcileAsset(portalName, productTypeApiPluralName ?: "assets", inputData, assetId, it) //No I18N
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(ReconcileObserver())
            .also { disposables.add(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // clear cancels the pending requests and dispose makes the container refuse new ones, so
        // late results no longer reach the observers.
        disposables.clear()
        disposables.dispose()
    }

    private inner class ReconcileObserver : DisposableSingleObserver<ReconcileResponse>() {
        public override fun onSuccess(response: ReconcileResponse) {
            modifyAssetNetworkState.setValue(NetworkState.SUCCESS)
        }

        public override fun onError(e: Throwable) {
            // Every reconcile failure, HTTP or not, goes through getError, and its second value is
            // passed to updateError as the machine-error flag.
            val value = getError(e)
            val errorMsg = value.first
            val isServerError = value.second
            updateError(modifyAssetNetworkState, errorMsg, isServerError)
        }
    }
}
