package com.calvodex.sdp.ondemand.asset.adapter

import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Footer for paged lists that shows the paging load state.
 */
class LoadStateFooterAdapter : LoadStateAdapter<LoadStateFooterAdapter.ViewHolder>() {

    class ViewHolder protected constructor() : RecyclerView.ViewHolder(null)
}
