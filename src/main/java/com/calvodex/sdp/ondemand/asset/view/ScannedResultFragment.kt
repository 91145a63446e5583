/*
 * Shows one page of scan results: the "list_position" argument picks either the assets that were
 * found (position 0) or the scanned barcodes that match no asset, and one ListAdapter draws both,
 * choosing the row layout per item. On the asset page a SelectionTracker keyed by asset id handles
 * multi-select. Each selection change is written to the activity-scoped ScanResultViewModel, and
 * its observer rebinds the other result pages and tells the attached ScanResultHandler child
 * whether multi-select is on. When the update dialog calls back, the fragment asks
 * ScanResultActivity to reload the scanned assets and clears the selection. onCreate must read the
 * arguments before onViewCreated uses the lists.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.transition.MaterialFadeThrough
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.ScanResultViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentScannedResultBinding
import com.calvodex.sdp.ondemand.databinding.ListItemAssetBinding
import com.calvodex.sdp.ondemand.databinding.ListItemCardviewTextviewBinding
import com.calvodex.sdp.ondemand.requests.listing.MyItemDetailsLookup
import com.calvodex.sdp.ondemand.requests.listing.MyItemKeyProvider
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Hosts either the asset page or the barcode page, and receives the results of
 * AssetMultiSelectMenuDialog through its IAssetUpdateDialog callbacks.
 */
@ExperimentalCoroutinesApi
class ScannedResultFragment : BaseFragment(R.layout.fragment_scanned_result),
    AssetMultiSelectMenuDialog.IAssetUpdateDialog {
    /**
     * Filled only when listPosition is 0; otherwise it stays null, and onViewCreated reads it with
     * !! only on that branch.
     */
    private var assetList: ArrayList<AssetDetailResponse.Asset>? = null
    /**
     * Filled only when listPosition is not 0, which is the mirror image of assetList.
     */
    private var barcodeList: ArrayList<ScannedBarcodeModel.ScannedBarcode>? = null
    private lateinit var adapter: ScannedResultAdapter
    /**
     * Built only on the asset page when the list is not empty; it is null in every other case, so
     * every use goes through a safe call.
     */
    var selectionTracker: SelectionTracker<String>? = null
    /**
     * Set by the attach listener in onCreate when a child fragment implements ScanResultHandler;
     * it receives pull-to-refresh and multi-select toggle events.
     */
    var listenerHolder: ScanResultHandler? = null
    /**
     * Valid only between onViewCreated and onDestroyView, because it is nulled when the view is
     * torn down.
     */
    var binding: FragmentScannedResultBinding? = null
    /**
     * Scoped to the activity, so every results page shares this instance and sees the same
     * selection flag.
     */
    private val viewModel: ScanResultViewModel by activityViewModels()
    /**
     * A value of 0 selects the asset page and any other value the barcode page; the -1 default is
     * always replaced in onCreate.
     */
    private var listPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so that child fragments restored during that call are
        // also caught as listeners.
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ScanResultHandler) {
                listenerHolder = fragment
            }
        }

        super.onCreate(savedInstanceState)

        exitTransition = MaterialFadeThrough()
        enterTransition = MaterialFadeThrough()
        // Bundle.getInt returns 0 for a missing key, so a fragment created without this argument
        // shows the asset page.
        listPosition = requireArguments().getInt("list_position")

        if (listPosition == 0) {
            // The untyped getParcelableArrayList overload is deprecated on newer APIs, hence the
            // suppression.
            @Suppress("DEPRECATION")
            assetList = requireArguments().getParcelableArrayList("asset")

        } else {
            @Suppress("DEPRECATION")
            barcodeList = requireArguments().getParcelableArrayList("barcode")
        }

    }

    /**
     * The fragment can outlive its view, so the binding is dropped to avoid holding the old view
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * Writes the selected keys so that onViewCreated can hand them back to the new tracker through
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        selectionTracker?.onSaveInstanceState(outState)
    }

    @SuppressLint("NotifyDataSetChanged", "ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentScannedResultBinding.bind(view)
        adapter = ScannedResultAdapter()

        binding!!.rvAssets.adapter = adapter

        // Refreshing is only forwarded to the handler; this page stops the spinner itself only
        // when it shows a non-empty list.
        binding!!.swipeLayout.setOnRefreshListener {
            listenerHolder?.onRefreshListener()
        }
        //observe live datas to manage listener holder update information
        viewModel.resultLiveData.observe(viewLifecycleOwner) { multiCheckboxEnabled ->

            parentFragmentManager.fragments.forEach {

                // On every selection-flag change, all other ScannedResultFragment pages in the
                // same fragment manager rebind every row, while this page is skipped because its
                // own tracker already rebinds its rows.
                if (it is ScannedResultFragment) {

                    if (it != this) {
                        it.adapter.notifyDataSetChanged()
                    }
                }
            }
            // The flag is true when the tracker that last wrote it has at least one selected key.
            listenerHolder?.multiCheckBoxToggle(multiCheckboxEnabled)

        }

        binding!!.moreOptionsFab.setOnClickListener {

            // The floating button is shown only on a non-empty asset page, so this action is
            // reachable only there.
            MultiActionClickListener(this, 4).onClick(it)
        }

        if (listPosition == 0) {
            val assets = assetList!!

            // With no assets, the empty message and scanner image replace the list and the
            // multi-action button is hidden.
            if (assets.isEmpty()) {
                binding!!.rvAssets.visibility = View.GONE
                binding!!.emptyLayout.root.visibility = View.VISIBLE
                binding!!.emptyLayout.message.text = getString(R.string.ondemand_scanner_scanner_empty_message)
                binding!!.emptyLayout.image.setImageResource(R.drawable.ic_ondemand_scanner)
                binding!!.moreOptionsFab.visibility = View.GONE
            } else {
                binding!!.rvAssets.visibility = View.VISIBLE
                binding!!.emptyLayout.root.visibility = View.GONE
                binding!!.moreOptionsFab.visibility = View.VISIBLE
                binding!!.swipeLayout.isRefreshing = false
                assetList?.let {
                    //Setup selection tracker to manage all selection operations
                    //Selection-library is used to handle most of the selection operations
                    selectionTracker = SelectionTracker.Builder(
                        "asset_list_selection",
                        binding!!.rvAssets,
                        MyItemKeyProvider(binding!!.rvAssets),
                        MyItemDetailsLookup(binding!!.rvAssets),
                        StorageStrategy.createStringStorage(),
                    ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
                        // Decides whether a key may change state. Re-selecting a selected key is
                        // always allowed. Without inventory-modify permission, or with a deleted
                        // customer, every other change is refused, which includes deselecting.
                        override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                            //Validate the canSelect condition
                            return when {
                                // A key that is already selected may stay selected even when the
                                // limit is reached.
                                selectionTracker!!.selection.contains(key) && nextState -> {
                                    //Key is already selected
                                    return true
                                }
                                // This fixed key can never be selected or deselected.
                                key == "empty_item_selection_key_that_should_be_unique_somehow_that_is_why_i_made_it_so_long" -> false

                                // Passes only when the user may modify inventory and the current
                                // customer has a null deletedTime.
                                PermissionHandler.canModifyInventory() && AppDelegate.getInstance().customer?.deletedTime == null -> {
                                    // Deselecting is always allowed here, so the user can always
                                    // shrink a full selection.
                                    if (!nextState) {
                                        //All the other selections are allowed for take decision if nextState is false
                                        return true
                                    }

                                    // Caps the selection at 20. With 19 keys selected, 19 < 20
                                    // lets the 20th through; with 20 selected, a 21st is refused
                                    // and the limit message is shown.
                                    return if (selectionTracker!!.selection.size() < 20) {
                                        //next selection is allowed if the current selection limit lesser than 20
                                        true
                                    } else {
                                        //show error message if currentSelection limit exceeded 20

                                        showToast(getString(R.string.assistant_selection_limit_20_err), 0)
                                        false
                                    }
                                }

                                else -> false

                            }
                        }

                        override fun canSelectMultiple() = true
                    }).build().also { myItemSelectionTracker ->
                        selectionTracker = myItemSelectionTracker
                        // Mirrors hasSelection into the shared LiveData, so the observer above
                        // runs on every change.
                        myItemSelectionTracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                            override fun onSelectionChanged() {
                                //notify the updated selection state to global view-model
                                viewModel.resultLiveData.value = selectionTracker?.hasSelection() == true
                            }

                            // Also publishes after a restore, so the pages and the handler match
                            // the restored selection.
                            override fun onSelectionRestored() {
                                viewModel.resultLiveData.value = selectionTracker?.hasSelection() == true
                            }
                        })

                    }

                }

                // The adapter reads this tracker while binding to draw the selected outline.
                adapter.selectionTracker = selectionTracker!!
                // toList hands the differ a separate list from assetList.
                adapter.submitList(assets.toList())
            }
            // Applies the keys saved in onSaveInstanceState; when the asset list was empty no
            // tracker exists and nothing is restored.
            selectionTracker?.onRestoreInstanceState(savedInstanceState)
        } else {
            val barcodes = barcodeList!!

            if (barcodes.isEmpty()) {
                binding!!.rvAssets.visibility = View.GONE
                binding!!.emptyLayout.root.visibility = View.VISIBLE
                binding!!.emptyLayout.message.text = getString(R.string.ondemand_scanner_scanner_empty_message)
                binding!!.emptyLayout.image.setImageResource(R.drawable.ic_ondemand_scanner)

            } else {
                binding!!.rvAssets.visibility = View.VISIBLE
                binding!!.emptyLayout.root.visibility = View.GONE
                binding!!.swipeLayout.isRefreshing = false
                // Converted to MutableList<Any> because the adapter holds mixed item types.
                adapter.submitList(barcodes.toMutableList<Any>())
            }
            // The multi-action button is always hidden on the barcode page, whether or not it is
            // empty.
            binding!!.moreOptionsFab.visibility = View.GONE
        }
    }

    /**
     * Shows a long snackbar (duration 0 is LENGTH_LONG) whose undo action passes the update result
     * and the current asset list back to the activity, then reloads the results and clears the
     * selection. It does nothing when not hosted by ScanResultActivity.
     */
    override fun onAssetUpdated(data: UpdateAssetResponse?) {
        if (activity is ScanResultActivity) {
            val scanResultActivity = activity as ScanResultActivity
            // Kept in a local so that the undo lambda uses the list this fragment held when the
            // update arrived.
            val assets = assetList
            val snackbar = Snackbar.make(scanResultActivity.binding.root, scanResultActivity.getString(
                    R.string.asset_update_success_message
                ), 0)
            snackbar.setAction(scanResultActivity.getString(R.string.undo)) {
                scanResultActivity.undoAssetUpdate(data, assets)
            }
            snackbar.setActionTextColor(scanResultActivity.getColor(R.color.colorPrimary))
            snackbar.show()
            (activity as ScanResultActivity).loadScannedAssets()
            selectionTracker?.clearSelection()
        }
    }

    /**
     * Handles a dialog message the same way as a success, by reloading and clearing the selection,
     * but shows no undo snackbar.
     */
    override fun showMessage(errorMessage: String) {
        if (activity is ScanResultActivity) {
            (activity as ScanResultActivity).loadScannedAssets()
            selectionTracker?.clearSelection()
        }
    }

    /**
     * Holds Any items, so one adapter serves both pages; getItemViewType decides which holder each
     * item gets.
     */
    inner class ScannedResultAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder(DIFF_CALLBACK).build()
    ) {
        inner class AssetViewHolder(val binding: ListItemAssetBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * Gives the selection library the row's current adapter position and uses the asset id
             * as the selection key.
             */
            fun getItemDetails(): ItemDetailsLookup.ItemDetails<String> =
                object : ItemDetailsLookup.ItemDetails<String>() {

                    override fun getPosition(): Int {
                        return this@AssetViewHolder.bindingAdapterPosition
                    }

                    override fun getSelectionKey(): String {
                        val position = this@AssetViewHolder.bindingAdapterPosition
                        // The cast assumes an asset row, which holds because this holder is
                        // created only for view type 0.
                        val item = getItem(position)

                        return (item as AssetDetailResponse.Asset).id
                    }
                }
        }

        inner class UnAvailableAssetViewHolder(val binding: ListItemCardviewTextviewBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * Set only on the asset page; on the barcode page it stays null, so isSelected is always
         * false.
         */
        var selectionTracker: SelectionTracker<String>? = null

        /**
         * Returns 0 for an Asset and 1 for anything else, which in practice is a ScannedBarcode;
         * onCreateViewHolder maps 0 to AssetViewHolder and any other value to
         * UnAvailableAssetViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return if (item is AssetDetailResponse.Asset) {
                0
            } else {
                1
            }
        }

        @SuppressLint("ResourceAsColor")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when {
                viewType == 0 -> {
                    val assetBinding = ListItemAssetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    AssetViewHolder(assetBinding)
                }

                else -> {
                    val erroBinding =
                        ListItemCardviewTextviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    UnAvailableAssetViewHolder(erroBinding)
                }
            }

        }


        @SuppressLint("RestrictedApi", "Range", "ResourceAsColor")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is AssetViewHolder -> {
                    val model = getItem(position) as AssetDetailResponse.Asset
                    val isSelected = selectionTracker?.selection?.contains(model.id) == true

                    holder.binding.apply {
                        typeView.text = model.productType.name
                        // A missing site shows the undefined label; the check below compares the
                        // text, so a site whose name equals that label also gets the undefined
                        // icon.
                        locationView.text = model.site?.name ?: getString(R.string.string_undefined)
                        if (locationView.text == getString(R.string.string_undefined)) {
                            locationView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                holder.itemView.context.getDrawable(R.drawable.ic_location_undefined),
                                null,
                                null,
                                null
                            )
                        } else {
                            locationView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                holder.itemView.context.getDrawable(R.drawable.ic_location),
                                null,
                                null,
                                null
                            )
                        }
                        nameView.text = model.name
                        stateView.text = model.state.name
                        // Picks the dot colour from the state's internalName, and any unlisted
                        // state falls back to the last colour.
                        val color = when (model.state.internalName) {
                            "In Use" -> Color.parseColor("#55cc98")
                            "In Store" -> Color.parseColor("#6a6a6a")
                            "Disposed" ->Color.parseColor("#248eba")
                            "Expired" -> Color.parseColor("#fa0909")
                            "In Repair" -> Color.parseColor("#ff8a58")
                            else -> Color.parseColor("#CBCBCB")
                        }

                        // Builds an oval dot sized from an integer resource, tints it with the
                        // state colour and places it before the state text.
                        val shape = GradientDrawable().apply {
                            val colorSquare =
                                holder.itemView.context.resources.getInteger(R.integer.glance_palette_color_square)
                            setSize(colorSquare, colorSquare)
                        }
                        shape.shape = GradientDrawable.OVAL
                        val wrappedDrawable = shape.mutate()
                        wrappedDrawable.setTint(color)
                        stateView.setCompoundDrawablesRelativeWithIntrinsicBounds(wrappedDrawable, null, null, null)

                        // A colour of 0 is fully transparent, so only selected rows show an
                        // outline.
                        cardView.setStrokeColor(
                            if (isSelected) {
                                holder.itemView.context.getColor(R.color.list_card_bg_selected)
                            } else {
                                0
                            }
                        )

                        holder.itemView.setOnClickListener {
                            // Each bind replaces the row's click listener so that it dispatches
                            // with the model now at this position.
                            ClickDispatcher(5, this@ScannedResultFragment, model).onClick(it)
                        }
                        //Accessibility descriptions
                        nameView.contentDescription =
                            holder.itemView.context.getString(R.string.asset_description, model.name)

                        typeView.contentDescription =
                            holder.itemView.context.getString(R.string.desc_label_type, model.productType.name)

                        // Uses the same undefined fallback as the visible text, so the spoken
                        // label matches the screen.
                        locationView.contentDescription =
                            holder.itemView.context.getString(
                                R.string.desc_label_location,
                                model.site?.name ?: getString(R.string.string_undefined)
                            )

                        stateView.contentDescription =
                            holder.itemView.context.getString(
                                R.string.state,
                                model.state.name
                            )
                    }

                }
                is UnAvailableAssetViewHolder -> {

                    // Barcode rows are bound from ScannedBarcode items, which is the only type
                    // other than Asset that the pages submit.
                    val model = getItem(position) as ScannedBarcodeModel.ScannedBarcode

                    holder.binding.apply {
                        barcodeView.text = model.barcode
                        barcodeView.contentDescription =
                            holder.itemView.context.getString(R.string.asset_bar_code, model.barcode)

                        createAsset.apply {
                            //show only if the permission is enabled
                            if (PermissionHandler.canCreateInventory()) {
                                visibility = View.VISIBLE
                                contentDescription =
                                    holder.itemView.context.getString(R.string.asset_create_description, model.barcode)

                                setOnClickListener {
                                    //listener to handle asset creation
                                    ClickDispatcher(6, this@ScannedResultFragment, model).onClick(it)
                                }
                            } else {
                                visibility = View.GONE
                            }
                        }


                    }

                }
            }

        }

    }


    companion object {
        /**
         * Assets count as the same item when their ids match, and barcodes when their barcode
         * strings match. Mixed or other types fall back to equals, so an asset and a barcode are
         * the same item only if they are equal. Contents are compared with equals, so a same-id
         * asset whose equals differs is rebound in place rather than removed and re-added.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is AssetDetailResponse.Asset && newItem is AssetDetailResponse.Asset) {
                    oldItem.id == newItem.id
                } else if (oldItem is ScannedBarcodeModel.ScannedBarcode && newItem is ScannedBarcodeModel.ScannedBarcode) {
                    oldItem.barcode == newItem.barcode
                } else {
                    oldItem == newItem
                }

            }
        }
    }
}
