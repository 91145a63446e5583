/*
 * Shows pick-list entries of type T in a RecyclerView, choosing one of three row kinds for each
 * item. getItemViewType picks the kind, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder hands each holder the item along with the callback interface, tag and parent
 * module. The list is compared off the main thread through AsyncDifferConfig, using
 * getDiffCallBack.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter.picklist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

class PickListPagingDataAdapter<T : SDPObjectFaFr>(
    private val pickListInterface: IPickListInterface,
    private val tag: String,
    private val parentModule: String?,
    private val referenceId: String?,
    private val editable: Boolean
) :
    ListAdapter<T, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder<T>(getDiffCallBack()).build()
    ) {

    /**
     * These values only act as distinct keys shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_NORMAL = 2
        const val VIEW_TYPE_UDF = 1
        const val VIEW_TYPE_UDF_REFERENCE = 3
    }

    /**
     * The UdfData check runs first, so a UdfData item becomes a UDF row even when the tag contains
     * "udf_ref". Any other item becomes a reference row whenever the tag contains that text.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)

        return if (data is RequestListResponse.Request.UdfData) {
            VIEW_TYPE_UDF
        } else if (data is RequestUdfReferenceEntity || tag.contains("udf_ref")) {
            VIEW_TYPE_UDF_REFERENCE
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Reads the item at the passed position; a null item leaves the row unbound.
        val data = getItem(position) ?: return

        // Each holder class comes from the view type of the same item, so UdfViewHolder only
        // receives UdfData items, which the cast below relies on.
        when (holder) {
            is UdfViewHolder -> {
                holder.v(
                    data as RequestListResponse.Request.UdfData,
                    parentModule,
                    pickListInterface,
                    tag
                )
            }

            is PickListViewHolder -> {
                // A requester entry without an id stands for the typed search text
                if (tag == "requester" && data.id == null) {
                    // This throws if such an entry also has a null name.
                    holder.setNotSubmitted(data.name!!, pickListInterface, tag)
                } else {
                    holder.v(
                        parentModule,
                        data,
                        pickListInterface,
                        tag,
                    )
                }
            }

            is UdfReferenceEntityViewHolder -> {
                // A reference row needs a non-null referenceId, or this throws
                // NullPointerException.
                holder.v(
                    pickListInterface,
                    data,
                    parentModule,
                    tag,
                    referenceId!!,
                    editable
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder
        // All three branches inflate the same layout, so only the holder class differs. The else
        // branch covers VIEW_TYPE_NORMAL and any other value.
        when (viewType) {
            VIEW_TYPE_UDF_REFERENCE -> {
                val binding = ListItemSelectionBinding.inflate(
                    inflater, parent, false
                )
                holder = UdfReferenceEntityViewHolder(binding)
            }

            VIEW_TYPE_UDF -> {
                val binding = ListItemSelectionBinding.inflate(
                    inflater, parent, false
                )
                holder = UdfViewHolder(binding)
            }

            else -> {
                val binding = ListItemSelectionBinding.inflate(
                    inflater, parent, false
                )
                holder = PickListViewHolder(binding)
            }
        }
        return holder
    }
}
