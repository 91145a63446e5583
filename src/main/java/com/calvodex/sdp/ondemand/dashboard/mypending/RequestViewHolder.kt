/*
 * Wraps a request row view that MyPendingAdapter creates and fills.
 */
package com.calvodex.sdp.ondemand.dashboard.mypending

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class RequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
