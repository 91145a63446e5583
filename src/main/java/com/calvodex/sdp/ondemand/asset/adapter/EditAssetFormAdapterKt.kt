/*
 * Supplies the DiffUtil callback for EditAssetDetail lists. Two details are the same field when
 * both title and jsonKey match, and unchanged when they are equal. Java callers reach it through
 * the EditAssetFormAdapterKt class.
 */
@file:JvmName("EditAssetFormAdapterKt")

package com.calvodex.sdp.ondemand.asset.adapter

import androidx.recyclerview.widget.DiffUtil
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail

val diffCallback: DiffUtil.ItemCallback<EditAssetDetail> = object : DiffUtil.ItemCallback<EditAssetDetail>() {

    override fun areContentsTheSame(oldItem: EditAssetDetail, newItem: EditAssetDetail) =
        oldItem == newItem

    override fun areItemsTheSame(oldItem: EditAssetDetail, newItem: EditAssetDetail) =
        oldItem.title == newItem.title && oldItem.jsonKey == newItem.jsonKey
}
