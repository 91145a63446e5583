/*
 * Loads one audit site's configuration along with the operations the server offers on it, then
 * lets the current technician mark their part of that site as completed. getSiteDetailsAndLinks
 * fetches the site detail and the link list in parallel under one OAuth token, and works out which
 * put operations are offered. When completion is offered, it also keeps the id of the technician
 * configuration that belongs to the current user. markAuditCompletedForSpecificSite then sends the
 * body built by buildMarkCompletedRequest. Each request reports its progress through its own
 * NetworkState LiveData, and failures pass through getError and updateError.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.asset.fentetro.model.FenteTroSiteDetailResponse
import com.calvodex.sdp.ondemand.utils.BaseViewModel
import com.calvodex.sdp.ondemand.utils.DialogMessage
import com.calvodex.sdp.ondemand.utils.NullableSingleLiveEvent
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SingleLiveEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class FenteTroSiteDetailViewModel(application: Application) : BaseViewModel(application) {

	/**
	 * Created lazily, so the invoker is only built when the first request needs it.
	 */
	private val apiService: ApiService by lazy {
		FenteTroApiInvoker(this, 2).invoke() as ApiService
	}

	/**
	 * Reassigned only when completion is offered, so otherwise it keeps its earlier value; it
	 * becomes null when no technician configuration matches the current user.
	 */
	var technicianConfigurationId: String? = null
	val siteDetailsState = MutableLiveData<NetworkState>()

	val auditSiteConfiguration = MutableLiveData<FenteTroSiteDetailResponse.FenteTroSiteConfiguration>()

	val markAsAuditedAvailable = MutableLiveData<Boolean>()
	val markAsCompletedAvailable = MutableLiveData<Boolean>()
	val markCompletedState = MutableLiveData<NetworkState>()
	val messageEvent = SingleLiveEvent<DialogMessage>()
	val siteCompletionEvent = NullableSingleLiveEvent<Any>()

	// Serialized request body that marks the technician's site audit as completed with the given comments.
	private fun buildMarkCompletedRequest(comments: String): String {
		return Gson().toJson(
			mapOf(
				"asset_audit_technician_configuration" to mapOf(
					"status" to mapOf("internal_name" to "completed"),
					"comments" to comments
				)
			))
	}

	fun getSiteDetailsAndLinks(auditId: String, auditSiteConfigurationId: String) {
		// When this check returns true, no RUNNING state is posted and no request starts.
		if (isNetworkUnAvailableErrorThrown(siteDetailsState)) return
		siteDetailsState.postValue(NetworkState.RUNNING)
		viewModelScope.launch {
			try {
				val oauthToken = getOAuthTokenFromIAM()
				// If either async call throws, coroutineScope cancels the other one and rethrows,
				// so the catch below handles both failures.
				coroutineScope {
					val siteDetailsDeferred = async { apiService.getFenteTroSiteDetail(portalName, auditId, auditSiteConfigurationId, oauthToken) }
					val linkDeferred = async {
						// This body names the operations whose links are requested.
						val links = Gson().toJson(
							mapOf(
								"operations_required" to arrayOf(
									"links_mark_as_audited",
									"links_mark_as_completed",
									"get",
									"put"
								)
							))
						apiService.getFenteTroLinks(portalName, auditId, auditSiteConfigurationId, links, oauthToken)
					}
					val siteDetailsResponse = siteDetailsDeferred.await()
					val fenteTroLinksResponse = linkDeferred.await()
					// Name and method are both matched ignoring case: a links_mark_as_audited link
					// with method PUT counts, but the same link with method GET does not.
					val markAsAuditedAvailable =
						fenteTroLinksResponse.links.links.any { it.name.equals("links_mark_as_audited", true) && it.method.equals("put", true) }
					val markAsCompletedAvailable =
						fenteTroLinksResponse.links.links.any { it.name.equals("links_mark_as_completed", true) && it.method.equals("put", true) }
					if (markAsCompletedAvailable) {
						val list: List<FenteTroSiteDetailResponse.FenteTroSiteConfiguration.FenteTroTechnicianConfiguration?>? =
							siteDetailsResponse.fenteTroSiteConfiguration.fenteTroTechnicianConfigurations
						val technicianId = PermissionHandler.getTechnicianOrRequesterInfo()
						// Ids are compared as strings, and the first matching entry wins; null
						// entries and entries without a technician never match.
						val auditTechnicianConfig = list?.firstOrNull { it?.technician?.id == technicianId?.technicianid.toString() }
						technicianConfigurationId = auditTechnicianConfig?.id
					}
					// Nothing is posted until both responses have arrived, so observers get the
					// configuration and both flags before SUCCESS.
					auditSiteConfiguration.postValue(siteDetailsResponse.fenteTroSiteConfiguration)
					this@FenteTroSiteDetailViewModel.markAsAuditedAvailable.postValue(markAsAuditedAvailable)
					this@FenteTroSiteDetailViewModel.markAsCompletedAvailable.postValue(markAsCompletedAvailable)
					siteDetailsState.postValue(NetworkState.SUCCESS)
				}
			} catch (e: Exception) {
				val (errorMessage, isFatalError) = getError(e)
				updateError(siteDetailsState, errorMessage, isFatalError)
			}
		}
	}

	fun markAuditCompletedForSpecificSite(auditId: String, siteConfigurationId:String, technicianId: String, comments: String) {
		if (isNetworkUnAvailableErrorThrown(markCompletedState)) return
		markCompletedState.postValue(NetworkState.RUNNING)
		viewModelScope.launch {
			try {
				val oauthToken = getOAuthTokenFromIAM()
				val request = buildMarkCompletedRequest(comments)

				val response = apiService.updateFenteTroTechnicianConfiguration(portalName, auditId, siteConfigurationId, technicianId, request, oauthToken)
				// Only a statusCode of 2000 posts the completion event and SUCCESS.
				if (response.responseStatus.statusCode == 2000) {
					// The event carries no payload; it only signals completion.
					siteCompletionEvent.postValue(null)
					markCompletedState.postValue(NetworkState.SUCCESS)
				}
			} catch (e: Exception) {
				val (errorMessage, isFatalError) = getError(e)
				updateError(markCompletedState, errorMessage, isFatalError)
				// Unlike the detail load, a failure here also posts a dialog message with the same
				// error text.
				messageEvent.postValue(
					DialogMessage(
						errorMessage
					)
				)
			}
		}
	}
}
