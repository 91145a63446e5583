/*
 * Lets the user reorder and remove favorite filters in a full-screen dialog. On first creation it
 * copies the favorites category's filter list from the parent fragment's ModuleFiltersViewModel
 * into this fragment's own EditFavoritesViewModel. After that, drag reordering and item removal
 * both write the edited list back through loadFavorites. The two state observers and the two save
 * buttons are set up in onViewCreated, each telling its twin apart by an int tag of 0 or 1.
 */
package com.calvodex.sdp.ondemand.filters.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.LayoutEditFavoritesBinding
import com.calvodex.sdp.ondemand.filters.adapter.EditFavoritesAdapter
import com.calvodex.sdp.ondemand.filters.util.FilterCategory
import com.calvodex.sdp.ondemand.filters.viewmodel.EditFavoritesViewModel
import com.calvodex.sdp.ondemand.filters.viewmodel.ModuleFiltersViewModel
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment

/**
 * Dialog fragment to manage favorite filters.
 * Supports loading favorites from [ModuleFiltersViewModel] and updating via [EditFavoritesViewModel].
 */
class EditFavoritesDialogFragment : BaseDialogFragment(), EditFavoritesAdapter.EditFavoritesInteraction {

    /**
     * Scoped to the parent fragment so both share one instance, and requireParentFragment throws
     * if this dialog is not hosted by a fragment.
     */
    internal val moduleFiltersViewModel by viewModels<ModuleFiltersViewModel>(ownerProducer = { requireParentFragment() })

    private val editFavoritesViewModel by viewModels<EditFavoritesViewModel>()

    /**
     * Set in onCreate from the "filter_from" argument, so the lazy adapter must not be touched
     * before onCreate runs.
     */
    lateinit var moduleName: String

    var assetProductTypeApiName: String? = null

    var interactionListener: ModuleFiltersCallback? = null

    private var _binding: LayoutEditFavoritesBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    internal val binding get() = _binding!!

    val adapter by lazy { EditFavoritesAdapter(moduleName, this) }
    /**
     * Created once per fragment instance, so it outlives view recreation and is re-attached to
     * each new RecyclerView in onViewCreated.
     */
    private val favoriteListItemTouchHelper by lazy { ItemTouchHelper(FavoriteItemTouchCallback(this)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        // read module name and asset product type from arguments
        requireArguments().let { args ->
            moduleName = requireNotNull(args.getString("filter_from")) { "Module name cannot be null" }
            // Optional argument that stays null when absent.
            assetProductTypeApiName = args.getString("asset_product_type_api_name")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // set the window animations for showing and hiding the dialog
        dialog.window?.attributes?.windowAnimations = R.style.Transition_Animation
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.layout_edit_favorites, container, false)
        _binding = LayoutEditFavoritesBinding.bind(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            editFavoritesRecyclerView.layoutManager = LinearLayoutManager(context)
            editFavoritesRecyclerView.adapter = adapter
            favoriteListItemTouchHelper.attachToRecyclerView(editFavoritesRecyclerView)
        }
        with(viewModel) {
            favoritesState.observe(viewLifecycleOwner, EditFavoritesStateObserver(this@EditFavoritesDialogFragment, 0))
            networkState.observe(viewLifecycleOwner, EditFavoritesStateObserver(this@EditFavoritesDialogFragment, 1))
        }
        // Runs only on first creation, because after recreation the fragment-scoped view model
        // still holds the edited list and reloading would discard those edits; if there is no
        // favorites category, nothing is loaded.
        if (savedInstanceState == null) {
            val favorites = moduleFiltersViewModel.categories
                .firstOrNull { it.sdpFilterCategoryItem?.category == FilterCategory.FAVORITES }?.sdpFilterList
            favorites?.let { viewModel.loadFavorites(it) }
        }
        with(binding) {
            saveAsCurrentButton.setOnClickListener(SaveFavoritesClickListener(this@EditFavoritesDialogFragment, 0))
            saveAndApplyButton.setOnClickListener(SaveFavoritesClickListener(this@EditFavoritesDialogFragment, 1))
        }
    }

    override fun onFavoriteItemAction(favoriteItemViewHolder: EditFavoritesAdapter.FavoriteItemViewHolder) {
        // Dragging starts when the adapter reports an action on a favorite row, not from a long
        // press.
        favoriteListItemTouchHelper.startDrag(favoriteItemViewHolder)
    }

    override fun onFavoriteRemoved(favoriteId: String) {
        val networkState = viewModel.networkState.value
        // Removal is ignored while a network call is RUNNING; a null network state lets it
        // proceed.
        if (networkState?.status != Status.RUNNING) {
            // Works on a copy, starting from an empty list if there is no state yet, and drops
            // every item with the matching id.
            val currentFavorites = viewModel.favoritesState.value?.toMutableList() ?: mutableListOf()
            currentFavorites.removeIf { it.id == favoriteId }
            viewModel.loadFavorites(currentFavorites)
        }
    }

    /**
     * Exposed so the touch callback and the observers can reach the edit view model.
     */
    val viewModel get() = editFavoritesViewModel

    companion object {
        fun newInstance(moduleName: String, assetProductTypeApiName: String?) =
            EditFavoritesDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("filter_from", moduleName)
                    putString("asset_product_type_api_name", assetProductTypeApiName)
                }
            }
    }
}
