/*
 * Shows a selectable list of objects, each row a label plus an icon that is visible while the
 * row's id is in the selection tracker. The constructor's clickedField string sets one view type
 * for every row. That type picks the holder class and the model class the item is cast to when
 * binding. Each holder also builds ItemDetails that give the selection library the row's position
 * and its id as key, so the tracker's selection and the icon both work from the same id strings.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ListItemSelectionBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestUdfReferenceEntity
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.addrequest.model.SpaceListResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

/**
 * Submitted lists are diffed with the top-level diffCallback. getItemViewType matches clickedField
 * against "assets", "configuration_items" and "space", and any other value gives the generic row.
 */
class MultiSelectAdapter(private val clickedField: String) :
    ListAdapter<SDPObjectFaFr, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * OTHER_ITEM is not matched by name in onCreateViewHolder; it reaches the generic holder
     * through the else branch.
     */
    companion object {
        private const val ASSET_ITEM = 0
        private const val CONFIGURATION_ITEM = 1
        private const val SPACE_ITEM = 2
        private const val OTHER_ITEM = 3
    }

    /**
     * Must be assigned before the first bind, because onBindViewHolder reads its selection for
     * every row; an unassigned lateinit throws UninitializedPropertyAccessException. Its keys are
     * the items' id strings.
     */
    lateinit var tracker: SelectionTracker<String>

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = getItem(position)

        // Each branch casts with as?, so an item that doesn't match the holder's class is skipped
        // instead of throwing, and the row keeps what it last showed. The selected flag is worked
        // out here, so a row's icon changes only when that row is rebound.
        when (holder) {
            is AssetViewHolder -> {
                val asset = currentItem as? AssetDetailResponse.Asset
                if (asset != null) {
                    holder.bind(asset, asset.id in tracker.selection)
                }
            }

            is ConfigurationViewHolder -> {
                val configuration =
                    currentItem as? RequestListResponse.Request.ConfigurationItem
                if (configuration != null) {
                    holder.bind(configuration, configuration.id in tracker.selection)
                }
            }

            is SpaceViewHolder -> {
                val space = currentItem as? SpaceListResponse.Space
                if (space != null) {
                    holder.bind(space, space.id in tracker.selection)
                }
            }

            is ListItemViewHolder -> {
                // No cast is needed, since the generic holder accepts any SDPObjectFaFr and reads
                // only its id and name.
                val item = currentItem
                holder.bind(item, item.id in tracker.selection)
            }

            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ASSET_ITEM -> {
                val binding = ListItemSelectionBinding.inflate(layoutInflater, parent, false)
                AssetViewHolder(binding)
            }

            CONFIGURATION_ITEM -> {
                val binding = ListItemSelectionBinding.inflate(layoutInflater, parent, false)
                ConfigurationViewHolder(binding)
            }

            SPACE_ITEM -> {
                val binding = ListItemSelectionBinding.inflate(layoutInflater, parent, false)
                SpaceViewHolder(binding)
            }

            else -> {
                val binding = ListItemSelectionBinding.inflate(layoutInflater, parent, false)
                ListItemViewHolder(binding)
            }
        }

    }

    /**
     * Ignores position, so every row gets the same type and the list must hold only the one kind
     * of object that clickedField names.
     */
    override fun getItemViewType(position: Int): Int {
        return when (clickedField) {
            "assets" -> ASSET_ITEM
            "configuration_items" -> CONFIGURATION_ITEM
            "space" -> SPACE_ITEM
            else -> OTHER_ITEM
        }
    }

    inner class AssetViewHolder(private val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        fun bind(asset: AssetDetailResponse.Asset, isSelected: Boolean) {
            binding.apply {
                labelText.text = asset.name
                iconImage.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }

        /**
         * Built for the selection library. The key is read again from the item at the current
         * bindingAdapterPosition, so it follows the adapter's list rather than the object bound
         * last.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {
                override fun getPosition(): Int {
                    return this@AssetViewHolder.bindingAdapterPosition
                }

                override fun getSelectionKey(): String? {
                    val position = this@AssetViewHolder.bindingAdapterPosition
                    // This is a hard cast, unlike the as? in onBindViewHolder, so an item of
                    // another class throws ClassCastException here.
                    val assetName = getItem(position) as AssetDetailResponse.Asset
                    return assetName.id
                }

                // Returning true makes the whole row a hotspot, so a single tap toggles selection
                // without a long press first.
                override fun inSelectionHotspot(e: MotionEvent): Boolean {
                    return true
                }
            }
    }

    inner class ConfigurationViewHolder(private val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        fun bind(
            asset: RequestListResponse.Request.ConfigurationItem,
            isSelected: Boolean
        ) {
            binding.apply {
                labelText.text = asset.name
                iconImage.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {

                override fun inSelectionHotspot(e: MotionEvent): Boolean = true

                // Always true here, while the asset details keep the library default, which
                // reports a key only when getSelectionKey() is not null.
                override fun hasSelectionKey(): Boolean = true

                override fun getSelectionKey(): String? {
                    val configurationItem =
                        getItem(this@ConfigurationViewHolder.bindingAdapterPosition) as RequestListResponse.Request.ConfigurationItem
                    return configurationItem.id
                }

                override fun getPosition(): Int = this@ConfigurationViewHolder.bindingAdapterPosition
            }
    }

    inner class SpaceViewHolder(private val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        fun bind(space: SpaceListResponse.Space, isSelected: Boolean) {
            binding.apply {
                // The label is the name, then on a new line the site, followed by campus, building
                // and floor, each after " | ". For example, name "Lab", site "Main" and floor "3"
                // give "Lab\nMain | 3". With no site the first present part stays on the name's
                // line, as in "Lab | 3".
                val spaceDetails = StringBuilder()
                spaceDetails.append(space.name)
                space.site?.let {
                    spaceDetails.append("\n")
                    spaceDetails.append(it.name)
                }
                space.spaceCampus?.let {
                    spaceDetails.append(" | ")
                    spaceDetails.append(it.name)
                }
                space.spaceBuilding?.let {
                    spaceDetails.append(" | ")
                    spaceDetails.append(it.name)
                }
                space.spaceFloor?.let {
                    spaceDetails.append(" | ")
                    spaceDetails.append(it.name)
                }
                labelText.text = spaceDetails.toString()
                iconImage.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {

                override fun inSelectionHotspot(e: MotionEvent): Boolean = true

                override fun hasSelectionKey(): Boolean = true

                override fun getSelectionKey(): String? {
                    val configurationItem =
                        getItem(this@SpaceViewHolder.bindingAdapterPosition) as SpaceListResponse.Space
                    return configurationItem.id
                }

                override fun getPosition(): Int = this@SpaceViewHolder.bindingAdapterPosition
            }
    }

    inner class ListItemViewHolder(val binding: ListItemSelectionBinding) :
        RecyclerView.ViewHolder(binding.rootLayout) {
        fun bind(item: SDPObjectFaFr, isSelected: Boolean) {
            binding.apply {
                // A UDF reference entity shows cmAttributes.textName when cmAttributes is present;
                // every other object shows its name.
                val listItemText = if (item is RequestUdfReferenceEntity) {
                    if (item.cmAttributes != null) {
                        item.cmAttributes.textName
                    } else {
                        item.name
                    }
                } else {
                    item.name
                }
                labelText.text = listItemText
                iconImage.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
            object : ItemDetailsLookup.ItemDetails<String>() {

                override fun inSelectionHotspot(e: MotionEvent): Boolean = true

                override fun hasSelectionKey(): Boolean = true

                override fun getSelectionKey(): String? {
                    // No cast here, because the key comes from the id declared on SDPObjectFaFr.
                    val configurationItem = getItem(this@ListItemViewHolder.bindingAdapterPosition)
                    return configurationItem.id
                }

                override fun getPosition(): Int = this@ListItemViewHolder.bindingAdapterPosition
            }
    }
}
