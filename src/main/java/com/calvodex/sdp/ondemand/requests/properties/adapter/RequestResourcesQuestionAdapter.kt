/*
 * Lists a resource's questions, showing under each one either a text value or a nested list of
 * answers. Each raw answer element is read with Gson: an array becomes a list of Answer objects, a
 * text question shows its value directly, and any other element is read as a single Answer. Any
 * resulting list goes to a new RequestResourcesAnswerAdapter. A question without an answer shows
 * the no_response string instead.
 */
package com.calvodex.sdp.ondemand.requests.properties.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemResourcePropertiesBinding
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse.AnsweredResource.Question
import com.calvodex.sdp.ondemand.requests.properties.model.RequestResourcesResponse.AnsweredResource.Question.Answer
import com.calvodex.sdp.ondemand.utils.CustomLinearLayoutManager

class RequestResourcesQuestionAdapter(private val questions: List<Question>
) : RecyclerView.Adapter<RequestResourcesQuestionAdapter.QuestionsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionsViewHolder {
        val binding =
            ListItemResourcePropertiesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return QuestionsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QuestionsViewHolder, position: Int) {
        val item = questions[position]
        with(holder.binding) {
            // Spacer above every question except the first one.
            emptySpace.visibility =
                if (holder.absoluteAdapterPosition > 0) View.VISIBLE else View.GONE
            questionText.text = item.question
            // The nested list starts hidden on each bind and is shown again only when a list of
            // answers is built below.
            recyclerView.visibility = View.GONE

            if (item.answer != null) {
                val gson = GsonBuilder().setPrettyPrinting().create()

                // The answer is either a list of answers or a single one; text answers are shown directly
                val answersList: List<Answer>? =
                    if (item.answer != null && item.answer is JsonArray) {
                        val answersType = object : TypeToken<List<Answer>>() {}.type
                        // An array element is read into a List<Answer> in one call, keeping the
                        // array's order.
                        gson.fromJson(item.answer, answersType)
                    } else if (item.type == "text") {
                        // For text questions only the answer's value is shown, whether it comes as
                        // a plain string or as an answer object. Returning null skips the nested
                        // list setup below.
                        val answer = item.answer!!
                        tvDisplayValue.text = if (answer.isJsonPrimitive) answer.asString
                            else gson.fromJson<Answer>(answer, object : TypeToken<Answer>() {}.type).value
                        tvDisplayValue.apply {
                            visibility = View.VISIBLE
                        }
                        null
                    } else {
                        // Any other element that is not an array must match the shape of a single
                        // Answer object.
                        listOf(gson.fromJson<Answer>(item.answer, object : TypeToken<Answer>() {}.type))
                    }

                if (answersList != null) {
                    // Hides any text that a recycled holder showed for a text question, since the
                    // answers now appear in the nested list.
                    tvDisplayValue.visibility = View.GONE
                    recyclerView.layoutManager = CustomLinearLayoutManager(holder.itemView.context)
                    // Even a single answer goes through the nested adapter, as a list of one.
                    recyclerView.adapter = RequestResourcesAnswerAdapter(answersList)
                    recyclerView.visibility = View.VISIBLE
                }
            } else {
                // With no answer element at all, the placeholder text takes the value's place and
                // the nested list stays hidden from the reset above.
                tvDisplayValue.apply {
                    text = root.context.getString(R.string.no_response)
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // One row per question, in the order of the list passed to the constructor.
        return questions.size
    }

    class QuestionsViewHolder(val binding: ListItemResourcePropertiesBinding) :
        RecyclerView.ViewHolder(binding.root)
}
