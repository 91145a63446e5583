/*
 * A full-screen dialog for picking an MSP customer and then a department, for one request or for a
 * list of requests. Acting as the pick list's fetcher, it builds a paged name search in JSON,
 * calls the per-request endpoint when `requestId` is set and the general list otherwise, and turns
 * each response into items plus a more-rows flag. Selections come back through `onItemSelected`
 * and are kept in `mspCustomerId` and `departmentId`, which survive recreation through the
 * saved-state bundle. Clicks and view-model results go to helper listener and observer classes
 * that take this fragment and an index.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.databinding.LayoutMspChangeCustomerBinding
import com.calvodex.sdp.ondemand.msp.CustomersListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.listing.RequestActionsViewModel
import com.calvodex.sdp.ondemand.requests.model.RequestDepartmentListResponse
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.picklistview.OnItemSelectionListener
import com.calvodex.sdp.ondemand.utils.picklistview.PickListApiFetcher
import com.calvodex.sdp.ondemand.utils.setEditTextEditable

class ChangeCustomerDialogFragment : BaseDialogFragment(), OnItemSelectionListener,
    PickListApiFetcher<Any> {

    /**
     * Scoped to the activity, so every fragment of that activity that asks for this class gets the
     * same instance and its shared state.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity())[RequestActionsViewModel::class.java]
    }

    private var _binding: LayoutMspChangeCustomerBinding? = null
    /**
     * Only valid between `onCreateView` and `onDestroyView`; reading it outside that window throws
     * because `_binding` is null.
     */
    val binding get() = _binding!!

    /**
     * A non-null `requestId` switches both searches to the per-request endpoints; `mspCustomerId`
     * also filters the department search.
     */
    var requestIdsList: ArrayList<String>? = null

    var requestId: String? = null
    var mspCustomerId: String? = null
    var departmentId: String? = null

    /**
     * Read from the arguments, it decides which view-model results are observed in
     * `onViewCreated`.
     */
    var fromRequestDetails = false

    var requestDetailUpdater: RequestDetailUpdater? = null

    override suspend fun fetchItems(
        portalName: String,
        service: ApiService,
        fieldKey: String,
        startIndex: Int,
        searchText: String
    ): Any {
        // The pick list's view model hands on the portal, the field key, the page and the query
        // (PickListApiFetcher); the token is fetched here.
        val authToken = viewModel.getOAuthTokenFromIAM()
        // Page size, sent as `row_count`; the next page's `start_index` comes from the caller.
        val searchRowCount = 50
        return when (fieldKey) {
            "customer" -> {
                // For example, a search for "ab" from index 1 becomes `list_info` with
                // `start_index` 1, `row_count` 50 and a `like` match of "ab" on `name`.
                val query = mapOf(
                    "list_info" to mapOf(
                        "start_index" to startIndex,
                        "row_count" to searchRowCount,
                        "search_criteria" to mapOf(
                            "field" to "name",
                            "condition" to "like",
                            "values" to arrayOf(searchText),
                        )
                    )
                )
                val queryJson = Gson().toJson(query)
                // Copied into a local because a smart cast cannot be applied to a mutable
                // property.
                val requestId = requestId
                if (requestId != null) {
                    service.getRequestCustomer(portalName, requestId, queryJson, authToken)
                } else {
                    service.getCustomersList(portalName, queryJson, authToken)
                }
            }

            "department" -> {
                // Matches departments whose site's customer id equals the chosen customer, and
                // whose name is like the search text.
                val query = mapOf(
                    "list_info" to mapOf(
                        "start_index" to startIndex,
                        "row_count" to searchRowCount,
                        "search_criteria" to mapOf(
                            "field" to "site.customer.id",
                            "condition" to "eq",
                            "value" to mspCustomerId,
                            "children" to arrayOf(
                                mapOf(
                                    "field" to "name",
                                    "condition" to "like",
                                    "values" to arrayOf(searchText),
                                    "logical_operator" to "and"
                                )
                            )
                        )
                    )
                )
                val queryJson = Gson().toJson(query)
                val requestId = requestId
                if (requestId != null) {
                    service.getRequestDepartment(portalName, requestId, queryJson, authToken)
                } else {
                    service.getRequestDepartments(portalName, queryJson, authToken)
                }
            }

            else -> {
                // Only the keys "customer" and "department" have a request; any other key fails
                // the fetch.
                throw IllegalArgumentException("No api found for the given fieldKey: $fieldKey")
            }
        }
    }

    /**
     * Any other response type yields an empty list, so the picker gets no items from it.
     */
    override fun toItems(response: Any): List<SDPObjectFaFr> {
        return when (response) {
            is CustomersListResponse -> {
                response.customers
            }

            is RequestDepartmentListResponse -> {
                response.departments
            }

            else -> {
                emptyList()
            }
        }
    }

    /**
     * Here "valid" means the response says more rows exist, so the picker may ask for another
     * page; unknown response types stop paging.
     */
    override fun isValid(response: Any): Boolean {
        return when (response) {
            is CustomersListResponse -> {
                response.listInfo.hasMoreRows
            }

            is RequestDepartmentListResponse -> {
                response.listInfo.hasMoreRows
            }

            else -> {
                false
            }
        }
    }

    /**
     * A null item clears the stored id and the shown text. Keys other than the two handled are
     * ignored.
     */
    override fun onItemSelected(fr: SDPObjectFaFr?, fieldKey: String) {
        if (fieldKey == "department") {
            departmentId = fr?.id
            binding.searchInputLayout.editText!!.setText(fr?.name)
        } else if (fieldKey == "customer") {
            mspCustomerId = fr?.id
            binding.tilCustomer.editText!!.setText(fr?.name)
            binding.tilCustomer.error = null
            binding.tilCustomer.isErrorEnabled = false
            // Departments are searched by customer id, so a new customer invalidates the
            // department already chosen.
            departmentId = null
            binding.searchInputLayout.editText!!.setText(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before `super.onCreate` so that child fragments restored during that call are
        // also reported to the listener.
        childFragmentManager.addFragmentOnAttachListener(CustomerDialogAttachListener(this))
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransparentDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutMspChangeCustomerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in `onViewCreated`, so a picked customer and department outlive rotation or
        // process death.
        outState.putString("msp_customer_id", mspCustomerId)
        outState.putString("department_id", departmentId)
    }

    override fun onStart() {
        super.onStart()
        // Set in `onStart` because the dialog's window exists only by then; this makes the dialog
        // fill the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `requireArguments` throws if the fragment was created without arguments.
        val args = requireArguments()
        requestIdsList = args.getStringArrayList("request_ids_list")
        requestId = args.getString("request_id")
        fromRequestDetails = args.getBoolean("from_request_details")
        // Both ids come only from saved state, so a fresh dialog always starts with nothing
        // selected.
        mspCustomerId = savedInstanceState?.getString("msp_customer_id")
        departmentId = savedInstanceState?.getString("department_id")
        binding.tilCustomer.setEditTextEditable(true)

        // The buttons and fields are routed through ChangeCustomerClickListener: 0 closes, 1 sends
        // the change, 2 picks the customer and 3 the department.
        binding.backButton.setOnClickListener(ChangeCustomerClickListener(this, 0))
        binding.doneButton.setOnClickListener(ChangeCustomerClickListener(this, 1))
        binding.tilCustomer.editText!!.setOnClickListener(ChangeCustomerClickListener(this, 2))
        binding.searchInputLayout.editText!!.setOnClickListener(ChangeCustomerClickListener(this, 3))

        // Observers are bound to the view's lifecycle, so they are dropped with the view and added
        // again when it is recreated.
        if (fromRequestDetails) {
            viewModel.mspCustomerState.observe(viewLifecycleOwner, ChangeCustomerObserver(this, 0)::invoke)
            viewModel.toastMessage.observe(viewLifecycleOwner, ChangeCustomerObserver(this, 1)::invoke)
        } else {
            viewModel.bulkOperationState.observe(viewLifecycleOwner, ChangeCustomerObserver(this, 2)::invoke)
        }
    }

    companion object

    /**
     * Told the id of the request whose customer was changed; the `requestDetailUpdater` field
     * holds the receiver, which may be null.
     */
    interface RequestDetailUpdater {
        fun onRequestUpdated(requestId: String)
    }

    interface RequestListUpdater

}
