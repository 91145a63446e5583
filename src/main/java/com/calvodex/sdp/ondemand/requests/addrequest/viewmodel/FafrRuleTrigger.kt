/*
 * Turns a one-argument callback into a call to evaluateFafrRule. Kind 0 chooses ON_FORM_SUBMIT and
 * any other kind chooses ON_FORM_LOAD.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.viewmodel

import com.calvodex.sdp.ondemand.requests.addrequest.model.FafrRuleType
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestFafrResponse

class FafrRuleTrigger(
    private val viewModel: RequestFafrViewModel,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // The cast throws ClassCastException for any input that is not a RequestFafr.
        val requestFafr = input as RequestFafrResponse.RequestFafr
        when (kind) {
            0 -> viewModel.evaluateFafrRule(requestFafr, FafrRuleType.ON_FORM_SUBMIT)
            else -> viewModel.evaluateFafrRule(requestFafr, FafrRuleType.ON_FORM_LOAD)
        }
        return Unit
    }
}
