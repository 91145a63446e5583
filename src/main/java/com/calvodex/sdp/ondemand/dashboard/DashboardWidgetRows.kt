package com.calvodex.sdp.ondemand.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ListItemDashboardBinding

/** Marks the rows showWidgetRows adds, so a reload replaces them and leaves the widget's other views. */
private const val WIDGET_ROW = "dashboard_widget_row"

/**
 * Shows one dashboard row (list_item_dashboard: a title and its value) per entry at the end of a
 * widget's container, in place of the rows shown before; a tap on any row runs onClick.
 */
fun ViewGroup.showWidgetRows(rows: List<Pair<String, String>>, onClick: View.OnClickListener) {
    for (index in childCount - 1 downTo 0) {
        if (getChildAt(index).tag == WIDGET_ROW) removeViewAt(index)
    }
    for ((title, value) in rows) {
        val row = ListItemDashboardBinding.inflate(LayoutInflater.from(context), this).root
        bindWidgetRow(row, title, value)
        row.tag = WIDGET_ROW
        row.setOnClickListener(onClick)
        addView(row)
    }
}

/** Puts a title and its value into a list_item_dashboard row. */
fun bindWidgetRow(row: View, title: String, value: String) {
    row.findViewById<TextView>(R.id.dashboard_title_text).text = title
    row.findViewById<TextView>(R.id.value_text).text = value
}
