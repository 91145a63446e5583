package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.addrequest.model.MandatoryState
import kotlin.jvm.internal.Ref

/**
 * Pushes a required flag only on an actual change: false when the field was not required at load,
 * true whenever it is now required.
 */
class MandatoryStateUpdater(
    private val mandatory: Boolean,
    private val mandatoryStates: LinkedHashMap<String, MandatoryState>,
    private val fieldName: Ref.ObjectRef<String>,
    private val viewModel: RequestFafrViewModel,
) : () -> Any? {
    override fun invoke(): Any? {
        // Throws if fieldName has no entry in mandatoryStates.
        if (!mandatory && !mandatoryStates[fieldName.element]!!.initialMandatoryState) {
            viewModel.mandatoryStateEvent.postValue(fieldName.element to false)
        } else if (mandatory) {
            viewModel.mandatoryStateEvent.postValue(fieldName.element to true)
        }
        return Unit
    }
}
