/*
 * Full-screen dialog where the user picks one bulk action for a set of selected assets and fills
 * in the inputs that action needs. newInstance puts the asset ids and product type API names into
 * the arguments. onViewCreated copies them into the fragment and view model, registers observers
 * and click listeners, then calls updateLayoutForSelection to show the panes for
 * viewModel.selectedPosition. onItemSelected, the bottom-sheet callback, checks the choice, clears
 * earlier picks and draws the layout again. The chosen action and picked options live in the view
 * model, while the view binding exists only between onCreateView and onDestroyView.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.BulkActionModifyStateData
import com.calvodex.sdp.ondemand.asset.model.OptionItemPickedDataHolder
import com.calvodex.sdp.ondemand.asset.model.UpdateAssetResponse
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetMultiSelectionViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentAssetMultiselectBinding
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.IBottomSheetMenuCallBack

class AssetMultiSelectMenuDialog : BaseDialogFragment(), IBottomSheetMenuCallBack {

    /**
     * Ids of the selected assets, assigned in onViewCreated from the arguments; onItemSelected
     * reads its size, so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedData: ArrayList<String>

    /**
     * Non-null only between onCreateView and onDestroyView; binding uses !!, so any access outside
     * that window throws a NullPointerException.
     */
    var _binding: FragmentAssetMultiselectBinding? = null
    val binding get() = _binding!!

    /**
     * Scoped to this fragment, so the selected action and picked options outlive view recreation,
     * such as after a rotation.
     */
    val viewModel: AssetMultiSelectionViewModel by viewModels()

    /**
     * Stays null unless something outside this class assigns it.
     */
    var assetUpdateDialog: IAssetUpdateDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so child fragments that the manager restores and
        // attaches during super.onCreate also pass through this listener.
        childFragmentManager.addFragmentOnAttachListener(AssetFragmentAttachListener(this, 6))

        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, and onCreate runs before
        // onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.DialogTheme_Fullscreen)
    }

    override fun onItemSelected(selectedMenuId: Int) {
        // Picking the action that is already active returns at once, so its picked options and
        // fields are not reset.
        if (viewModel.selectedPosition == selectedMenuId) return
        if (selectedMenuId == R.id.menuCountStatus) {
            // The count status action needs exactly two selected assets; with three, for example,
            // a toast is shown and the previous action stays selected.
            if (selectedData.size != 2) {
                showToast(getString(R.string.asset_count_status_wrong_selection))
                return;
            }
        }

        if (selectedMenuId == R.id.menuModifyState) {
            // Seeds the modify-state form with a "state" entry and a "site" entry; the site entry
            // carries the view model's default site and its name, or nulls when there is none.
            val data: Map<String, BulkActionModifyStateData> = mapOf(
                Pair(
                    "state",
                    BulkActionModifyStateData(null, null, false, true, true, null)
                ),
                Pair(
                    "site",
                    BulkActionModifyStateData(
                        viewModel.defaultSiteObject()?.name,
                        viewModel.defaultSiteObject(),
                        false,
                        true,
                        true,
                        null
                    )
                )
            )
            // Setting the value fires the observer registered in onViewCreated with code 0.
            viewModel.modifyStateFieldsLiveData.value = data
        }

        viewModel.selectedPosition = selectedMenuId
        // Clears the picks so values chosen for the previous action do not carry over to the new
        // one.
        viewModel.pickedOption1 = null
        viewModel.pickedOption2 = null
        binding.tlMenu.editText!!.setText(getSelectionTitle(viewModel.selectedPosition))
        updateLayoutForSelection()
    }

    /**
     * Menu id to title; any other id, including the view model's starting value, falls back to the
     * generic action name.
     */
    fun getSelectionTitle(selectedId: Int) = when (selectedId) {
        R.id.menuChangeUser -> getString(R.string.action_change_user_value)
        R.id.menuChangeDepartment -> getString(R.string.action_change_department_admin)
        R.id.menuChangeSite -> getString(R.string.action_change_site)
        R.id.menuModifyState -> getString(R.string.action_modify_state)
        R.id.menuChangeProduct -> getString(R.string.action_change_product)
        R.id.menuCountStatus -> getString(R.string.reconciliation_verification)
        else -> getString(R.string.action_name)
    }

    /**
     * Shows one of the three panes, modify-state, picklist or reconcile, for the current action
     * and hides the rest; change user hides all three, and an id not listed here leaves visibility
     * as the layout defines it. Click listeners are attached again on each call, and every one
     * gets this dialog plus its own integer code.
     */
    fun updateLayoutForSelection() {
        when (viewModel.selectedPosition) {
            R.id.menuCountStatus -> {
                binding.layReconcile.root.visibility = View.VISIBLE
                binding.layModifyState.root.visibility = View.GONE
                setNotesText(null)
                binding.layPicklistAction.layPicklist.visibility = View.GONE
            }
            R.id.menuChangeUser -> {
                binding.layModifyState.root.visibility = View.GONE
                binding.layPicklistAction.layPicklist.visibility = View.GONE
                binding.layReconcile.root.visibility = View.GONE
                setNotesText(null)
            }
            R.id.menuModifyState -> {
                binding.layModifyState.root.visibility = View.VISIBLE
                binding.layPicklistAction.layPicklist.visibility = View.GONE
                binding.layReconcile.root.visibility = View.GONE
                binding.layModifyState.tlUsedByAsset.setEndIconOnClickListener(AssetMultiSelectMenuClickListener(this, 1))
                binding.layModifyState.tlUser.setEndIconOnClickListener(AssetMultiSelectMenuClickListener(this, 2))
                binding.layModifyState.tlDepartment.setEndIconOnClickListener(AssetMultiSelectMenuClickListener(this, 3))

                // The site, used-by, user, department and state fields each get their own listener
                // code.
                binding.layModifyState.tlSite.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 8))
                binding.layModifyState.tlUsedByAsset.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 5))
                binding.layModifyState.tlUser.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 6))
                binding.layModifyState.tlDepartment.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 7))
                binding.layModifyState.tlState.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 4))
            }
            R.id.menuChangeSite -> {
                binding.layModifyState.root.visibility = View.GONE
                binding.layPicklistAction.layPicklist.visibility = View.VISIBLE
                binding.layReconcile.root.visibility = View.GONE

                // For picklist
                binding.layPicklistAction.tlPicklist1.visibility = View.VISIBLE
                // Change site has no comment field and needs only the first picklist.
                binding.layPicklistAction.tlComment.visibility = View.GONE
                setNotesText(getString(R.string.asset_change_site_notes))
                binding.layPicklistAction.tlPicklist2.visibility = View.GONE

                refreshPicklist1Text()
                // The hint comes from getLabelForKey, so the picklist label matches the field key.
                binding.layPicklistAction.tlPicklist1.hint = getLabelForKey("site")
                binding.layPicklistAction.tlPicklist1.editText!!.setOnClickListener(
                    AssetMultiSelectMenuClickListener(
                        this,
                        9
                    )
                )

            }
            R.id.menuChangeDepartment -> {
                binding.layModifyState.root.visibility = View.GONE
                binding.layPicklistAction.layPicklist.visibility = View.VISIBLE
                binding.layReconcile.root.visibility = View.GONE

                // For picklist
                binding.layPicklistAction.tlPicklist1.visibility = View.VISIBLE
                binding.layPicklistAction.tlPicklist2.visibility = View.GONE
                // Change department is the only picklist action that shows the comment field.
                binding.layPicklistAction.tlComment.visibility = View.VISIBLE

                setNotesText(getString(R.string.asset_change_department_notes))

                refreshPicklist1Text()

                binding.layPicklistAction.tlPicklist1.hint = getLabelForKey("department")
                binding.layPicklistAction.tlPicklist1.editText!!.setOnClickListener(AssetMultiSelectMenuClickListener(this, 0))

            }

            R.id.menuChangeProduct -> {
                binding.layModifyState.root.visibility = View.GONE
                binding.layPicklistAction.layPicklist.visibility = View.VISIBLE
                binding.layReconcile.root.visibility = View.GONE

                // For picklist
                binding.layPicklistAction.tlPicklist1.visibility = View.VISIBLE
                // Change product uses both picklists, labelled product type and product.
                binding.layPicklistAction.tlPicklist2.visibility = View.VISIBLE
                binding.layPicklistAction.tlComment.visibility = View.GONE
                setNotesText(getString(R.string.asset_change_product_notes))

                binding.layPicklistAction.tlPicklist1.hint = getLabelForKey("product_type")
                binding.layPicklistAction.tlPicklist2.hint = getLabelForKey("product")

                // Both fields are refreshed because onItemSelected has just set both picks to
                // null, which empties them.
                refreshPicklist1Text()
                refreshPicklist2Text()

                binding.layPicklistAction.tlPicklist1.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 10))
                binding.layPicklistAction.tlPicklist2.editText?.setOnClickListener(AssetMultiSelectMenuClickListener(this, 11))
            }
        }
    }

    /**
     * A non-null text shows the notes block with that text, and null hides it; the block lives
     * inside the picklist pane, so it is only seen when that pane is visible.
     */
    fun setNotesText(notes: String?) {
        if (notes != null) {
            binding.layPicklistAction.notesLay.visibility = View.VISIBLE
            binding.layPicklistAction.notesText.text = notes
        } else {
            binding.layPicklistAction.notesLay.visibility = View.GONE
        }
    }

    /**
     * Writes the name of the first pick into its field, or an empty string when nothing is picked,
     * and clears any error shown on that field.
     */
    fun refreshPicklist1Text() {
        if (viewModel.pickedOption1 == null) {
            binding.layPicklistAction.tlPicklist1.editText!!.setText("")
        } else {
            binding.layPicklistAction.tlPicklist1.editText!!.setText(viewModel.pickedOption1!!.name)
        }
        binding.layPicklistAction.tlPicklist1.isErrorEnabled = false
        binding.layPicklistAction.tlPicklist1.error = null
    }

    /**
     * Same as refreshPicklist1Text, but for the second pick and field.
     */
    fun refreshPicklist2Text() {
        if (viewModel.pickedOption2 == null) {
            binding.layPicklistAction.tlPicklist2.editText!!.setText("")
        } else {
            binding.layPicklistAction.tlPicklist2.editText!!.setText(viewModel.pickedOption2!!.name)
        }
        binding.layPicklistAction.tlPicklist2.isErrorEnabled = false
        binding.layPicklistAction.tlPicklist2.error = null
    }

    /**
     * Maps a field key to its display label; an unknown key gives an empty string.
     */
    fun getLabelForKey(key: String): String {
        return when (key) {
            "state" -> {
                getString(R.string.asset_name_state)
            }
            "user" -> {
                getString(R.string.user)
            }
            "site" -> {
                getString(R.string.site)
            }
            "department" -> {
                getString(R.string.department)
            }
            "product_type" -> {
                getString(R.string.product_type)
            }
            "product" -> {
                getString(R.string.product_name)
            }
            "used_by_asset" -> {
                getString(R.string.asset_field_name_used_by)
            }
            else -> ""
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here, because the fragment adds the returned root itself.
        _binding = FragmentAssetMultiselectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no destroyed views; binding throws after this
        // point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if there are no arguments, and the !! below throws if the asset
        // list is absent; newInstance always supplies both.
        val args = requireArguments()
        selectedData = args.getStringArrayList(SELECTED_ASSET)!!
        viewModel.productTypeApiPluralName = args.getString("product_type_api_plural_name")
        viewModel.productTypeApiSingularName = args.getString("product_type_api_singular_name")
        // Restores the title from the view model, so it shows the action chosen before the view
        // was recreated.
        binding.tlMenu.editText!!.setText(getSelectionTitle(viewModel.selectedPosition))

        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and are not stacked on recreation.
        viewModel.modifyAssetNetworkState.observe(viewLifecycleOwner, AssetMultiSelectCallback(this, 2))

        viewModel.modifyAssetErrorResponse.observe(viewLifecycleOwner, AssetMultiSelectCallback(this, 3))

        viewModel.modifyStateFieldsLiveData.observe(viewLifecycleOwner, AssetMultiSelectCallback(this, 0))

        binding.layModifyState.checkBox.setOnCheckedChangeListener(AssetMultiSelectCheckedListener(this))
        // The update, reconcile, close and menu controls get listener codes 12 to 16.
        binding.layPicklistAction.picklistUpdateButton.setOnClickListener(AssetMultiSelectMenuClickListener(this, 12))
        binding.layModifyState.bulkModifyStateUpdateButton.setOnClickListener(AssetMultiSelectMenuClickListener(this, 13))
        binding.layReconcile.reconcileButton.setOnClickListener(AssetMultiSelectMenuClickListener(this, 14))
        binding.ibClose.setOnClickListener(AssetMultiSelectMenuClickListener(this, 15))

        binding.tlMenu.editText!!.setOnClickListener(AssetMultiSelectMenuClickListener(this, 16))

        // Draws the panes for the current selection, which may be restored from the view model.
        updateLayoutForSelection()
    }

    /**
     * Opens an option picker as a child fragment. For "user" and "department" the organization id
     * is null when MSP access is available and the customer id otherwise; any other field type,
     * such as "site", always passes the customer id.
     */
    fun showFieldOptionChooser(
        fieldTitle: String,
        fieldType: String,
        href: String,
        allowMultiSelection: Boolean = true,
        selectedOption: OptionItemPickedDataHolder? = null,
        selectedOptionKey: String? = null
    ) {
        val customerId = AppDelegate.getInstance().getCustomerId()
        val organizationId = when (fieldType) {
            "user", "department" -> {
                if (com.calvodex.sdp.ondemand.msp.MspUtils.isMspAccessible())
                    null
                else customerId
            }
            else -> customerId
        }

        // Shown through childFragmentManager, so the attach listener registered in onCreate sees
        // it.
        AssetFieldOptionChooserFragment.newInstance(
            title = fieldTitle,
            assetId = null,
            jsonKey = fieldType,
            href = href,
            mspCustomerId = organizationId,
            multiSelect = allowMultiSelection,
            productType = selectedOption,
            departmentId = selectedOptionKey,
        ).show(childFragmentManager, null)
    }

    /**
     * Callbacks for reporting an update result or a message to the host.
     */
    interface IAssetUpdateDialog {
        fun onAssetUpdated(response: UpdateAssetResponse?)
        fun showMessage(message: String)
    }

    companion object {
        /**
         * Argument key for the selected asset id list, read in onViewCreated.
         */
        private const val SELECTED_ASSET = "selected_asset"

        /**
         * Builds the dialog with its argument bundle; either product type name may be null, and
         * getString then gives null when it is read back.
         */
        fun newInstance(
            productTypeApiPluralName: String?,
            productTypeApiSingularName: String?,
            assetIds: ArrayList<String>
        ) : AssetMultiSelectMenuDialog{
            return AssetMultiSelectMenuDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList(SELECTED_ASSET, assetIds)
                    putString("product_type_api_plural_name", productTypeApiPluralName)
                    putString("product_type_api_singular_name", productTypeApiSingularName)
                }
            }

        }

    }
}
