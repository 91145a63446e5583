package com.calvodex.sdp.ondemand.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomLinearLayoutManager : LinearLayoutManager(RecyclerView.VERTICAL, false) {

    /**
     * Overrides Q0 to always return false.
     */
    override fun Q0() = false

}
