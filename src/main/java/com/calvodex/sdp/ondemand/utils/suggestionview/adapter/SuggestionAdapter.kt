package com.calvodex.sdp.ondemand.utils.suggestionview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView

/**
 * Drop-down adapter of a [SuggestionTextView]: one row per suggested recipient, name above email.
 * The suggestions already come filtered by the server for the typed query, so the filter keeps
 * every item instead of matching them again against the text.
 */
class SuggestionAdapter(
    context: Context,
    private val suggestions: List<SuggestionTextView.ChipDetail>
) : ArrayAdapter<SuggestionTextView.ChipDetail>(context, android.R.layout.simple_list_item_2, suggestions) {

    private val suggestionFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            return FilterResults().apply {
                values = suggestions
                count = suggestions.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if ((results?.count ?: 0) > 0) notifyDataSetChanged() else notifyDataSetInvalidated()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as? SuggestionTextView.ChipDetail)?.emailId ?: ""
        }
    }

    override fun getFilter(): Filter = suggestionFilter

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_2, parent, false)
        val item = getItem(position)
        view.findViewById<TextView>(android.R.id.text1).text = item?.name
        view.findViewById<TextView>(android.R.id.text2).text = item?.emailId
        return view
    }
}
