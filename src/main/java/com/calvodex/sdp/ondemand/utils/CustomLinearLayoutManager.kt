package com.calvodex.sdp.ondemand.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The context is optional: LinearLayoutManager only keeps it for its attributes, and callers build
 * this manager with or without one.
 */
class CustomLinearLayoutManager(context: Context? = null) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    /**
     * Overrides supportsPredictiveItemAnimations to always return false.
     */
    override fun supportsPredictiveItemAnimations() = false

}
