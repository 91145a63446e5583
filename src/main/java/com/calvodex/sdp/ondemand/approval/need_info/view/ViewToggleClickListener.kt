package com.calvodex.sdp.ondemand.approval.need_info.view

import android.view.View
import com.calvodex.sdp.ondemand.databinding.ResourceItemBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.IResourceAnswerOptionInterface
import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestResourcesResponse.AssociatedResource.Question.AnswerOption
import kotlin.jvm.internal.Ref

/**
 * Click handler of a check-box answer row of a resource question (kind 1): each click flips the
 * row's checked state, shows or hides its check mark and reports the option to the listener, which
 * adds it to or removes it from the question's answers.
 */
class ViewToggleClickListener(
    private val answerOption: AnswerOption,
    private val question: String,
    private val isChecked: Ref.BooleanRef,
    private val binding: ResourceItemBinding,
    private val listener: IResourceAnswerOptionInterface,
    private val tag: String,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        isChecked.element = !isChecked.element
        binding.resourceImg.visibility = if (isChecked.element) View.VISIBLE else View.GONE
        listener.onAnswerOptionSelected(answerOption.id, tag)
    }
}
