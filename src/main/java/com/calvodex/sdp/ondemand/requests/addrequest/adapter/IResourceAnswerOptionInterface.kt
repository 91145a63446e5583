/*
 * Callbacks for resource questions: an answer option chosen by id and tag, or a resource answer
 * changed.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesData.ResourceData

interface IResourceAnswerOptionInterface {
    fun onAnswerOptionSelected(selectedOptionId: String, tag: String)

    fun onResourceAnswerChanged(resourceData: ResourceData?, questionId: String)
}
