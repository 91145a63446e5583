/*
 * Builds the requester-info call from an OAuth token: the token passed to invoke goes to
 * getRequesterInfo with the view model's portal and longValue, and optionalKey is added as an
 * extra argument only when it is non-null. The case-0 branch and the fallthrough do the same
 * thing.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

class AddRequestFetchLambda(private val optionalKey: String?, private val viewModel: AddRequestViewModel, private val longValue : Long,val caseIndex:Int) : kotlin.jvm.functions.Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when(caseIndex){

            0 ->{
                val accessToken = p1 as String
                // The elvis also falls back to the unkeyed call if the keyed call itself returns
                // null.
                return optionalKey?.let { viewModel.apiService.getRequesterInfo(viewModel.portalName,it,longValue, accessToken) }
                    ?: viewModel.apiService.getRequesterInfo(viewModel.portalName,longValue, accessToken)

            }
        }
        val accessToken = p1 as String
        return optionalKey?.let { viewModel.apiService.getRequesterInfo(viewModel.portalName,it,longValue, accessToken) }
            ?: viewModel.apiService.getRequesterInfo(viewModel.portalName,longValue, accessToken)
    }

}
