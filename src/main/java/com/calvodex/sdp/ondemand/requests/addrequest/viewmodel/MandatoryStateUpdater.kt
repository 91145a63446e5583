/*
 * Posts a field's mandatory flag. It posts true whenever mandatory is set, posts false only when
 * the field was not initially mandatory, and posts nothing otherwise.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.addrequest.model.MandatoryState

class MandatoryStateUpdater(
    private val mandatory: Boolean,
    private val mandatoryStates: LinkedHashMap<String, MandatoryState>,
    private val fieldName: String,
    private val viewModel: RequestFafrViewModel,
) : () -> Any? {
    override fun invoke(): Any? {
        // mandatoryStates is read only when mandatory is false, and the !! throws if fieldName has
        // no entry there.
        if (!mandatory && !mandatoryStates[fieldName]!!.initialMandatoryState) {
            viewModel.mandatoryStateEvent.postValue(fieldName to false)
        } else if (mandatory) {
            viewModel.mandatoryStateEvent.postValue(fieldName to true)
        }
        return Unit
    }
}
