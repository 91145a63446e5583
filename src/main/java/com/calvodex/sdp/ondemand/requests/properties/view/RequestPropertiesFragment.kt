/*
 * Shows the properties of one request, identified by an id in the fragment arguments, as a section
 * list, an optional resources list and an optional total cost row. onCreate hands the id to a view
 * model that outlives the view, and onViewCreated observes the view model's meta info state and
 * request state. Loading starts from refreshProperties, which reads meta info from the database or
 * the server. Each state change switches between the loading, content and empty-message views and
 * tells an optional listener whether to show its edit button.
 */
package com.calvodex.sdp.ondemand.requests.properties.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.FragmentRequestPropertiesBinding
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesResourcesAdapter
import com.calvodex.sdp.ondemand.requests.properties.adapter.RequestPropertiesSectionAdapter
import com.calvodex.sdp.ondemand.requests.properties.viewmodel.RequestPropertiesViewModel
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.formatAmount
import timber.log.Timber
import java.util.StringJoiner

class RequestPropertiesFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the !! reads rely on the state handlers
     * running only while the view exists, which observing with viewLifecycleOwner ensures.
     */
    private var binding: FragmentRequestPropertiesBinding? = null
    val viewModel: RequestPropertiesViewModel by viewModels()

    /**
     * Optional host callback; every call goes through ?. so a null listener just skips the
     * edit-button updates.
     */
    var listener: IRequestPropertiesInterface? = null
    /**
     * Registered in a property initializer so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires; the result is only
     * logged.
     */
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Timber.d("activityLauncher - result received $it")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no bundle was set, and a bundle without ARG_REQUEST_ID fails
        // here, so the view model always holds an id before any load.
        val requestId = requireArguments().getString(ARG_REQUEST_ID) ?: throw IllegalArgumentException(
            "Request Id cannot be null")
        viewModel.requestId = requestId
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_request_properties, container, false)
        binding = FragmentRequestPropertiesBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be collected while the fragment instance
        // lives on, for example on the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.metaInfoState.observe(viewLifecycleOwner){ handleUdfFiledState(it) }
        viewModel.requestState.observe(viewLifecycleOwner){ handleRequestDetailApiState(it) }
        // The cost row opens this version's cost details sheet (ActionClickListener action 28).
        binding!!.layCost.setOnClickListener(app.actions.ActionClickListener(this, 28))
        // The view model survives view recreation, so a request state that already exists is
        // re-delivered to the new observers and no new load is started.
        if(viewModel.requestState.value == null){
            refreshProperties()
        }
    }

    /**
     * Drives the layout from the meta info load; both RUNNING and SUCCESS keep only the loading
     * view shown, so content appears only once the request state reaches SUCCESS.
     */
    private fun handleUdfFiledState(state: NetworkState?) {
        when(state?.status){
            null -> {}
            Status.RUNNING -> {
                binding!!.nestedScrollView.visibility = View.GONE
                binding!!.layLoading.root.visibility = View.VISIBLE
                listener?.hideEditButton()
                binding!!.rvRequestProperties.visibility = View.GONE
                binding!!.layEmptyMessage.root.visibility = View.GONE
            }
            Status.SUCCESS -> {
                binding!!.nestedScrollView.visibility = View.GONE
                binding!!.layLoading.root.visibility = View.VISIBLE
                binding!!.rvRequestProperties.visibility = View.GONE
                binding!!.layEmptyMessage.root.visibility = View.GONE
                listener?.hideEditButton()
            }
            else -> {
                binding!!.layLoading.root.visibility = View.GONE
                binding!!.rvRequestProperties.visibility = View.GONE
                binding!!.nestedScrollView.visibility = View.GONE
                listener?.hideEditButton()
                binding!!.layEmptyMessage.root.visibility = View.VISIBLE
                // A null state already matched the null branch, so state is non-null here.
                binding!!.layEmptyMessage.message.text = state!!.message
                binding!!.layEmptyMessage.icon.setImageResource(state.imageRes)
                // LOGOUT shows the same empty message and also opens the logout dialog.
                if(state.status == Status.LOGOUT){
                    showLogoutDialog(state.message)
                }
            }
        }
    }

    /**
     * Drives the layout from the request details load; RUNNING also hides the resources and cost
     * rows, so values from an earlier load stay hidden until SUCCESS decides them again.
     */
    private fun handleRequestDetailApiState(state: NetworkState?) {
        when(state?.status){
            null -> {}
            Status.RUNNING -> {
                binding!!.layLoading.root.visibility = View.VISIBLE
                binding!!.rvRequestProperties.visibility = View.GONE
                binding!!.nestedScrollView.visibility = View.GONE
                binding!!.layRequestResources.visibility = View.GONE
                binding!!.layCost.visibility = View.GONE
                listener?.hideEditButton()
                binding!!.layEmptyMessage.root.visibility = View.GONE
            }
            Status.SUCCESS -> {
                binding!!.layLoading.root.visibility = View.GONE
                binding!!.rvRequestProperties.visibility = View.VISIBLE
                binding!!.nestedScrollView.visibility = View.VISIBLE
                binding!!.layEmptyMessage.root.visibility = View.GONE
                listener?.updateEditButton()
                // Both the layout manager and the adapter are rebuilt on each SUCCESS from the
                // view model's current details, meta info and sections.
                binding!!.rvRequestProperties.layoutManager = StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
                binding!!.rvRequestProperties.adapter = RequestPropertiesSectionAdapter(
                    viewModel.requestDetails,
                    viewModel.requestMetainfo,
                    viewModel.sections
                )
                // The resources block is shown only for service requests whose answeredResources
                // list is non-null and non-empty; every other case hides it.
                if(viewModel.requestDetails.isServiceRequest){
                    if(viewModel.answeredResources.isNullOrEmpty()){
                        binding!!.layRequestResources.visibility = View.GONE
                    }else{
                        binding!!.rvRequestResources.layoutManager = StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
                        binding!!.rvRequestResources.adapter = RequestPropertiesResourcesAdapter().apply { resources = viewModel.answeredResources!! }
                        binding!!.layRequestResources.visibility = View.VISIBLE
                    }
                }else{
                    binding!!.layRequestResources.visibility = View.GONE
                }
                // With a null totalCost the cost row keeps its previous visibility, which is
                // hidden after a RUNNING pass. For example, a symbol "$" and a formatted amount
                // "12.50" are joined with one space into "$ 12.50".
                if(viewModel.requestDetails.totalCost != null){
                    binding!!.tvTotalCost.text = StringJoiner(" ").add(
                        PermissionHandler.getDefaultCurrencySymbol()
                    ).add(viewModel.requestDetails.totalCost?.formatAmount()).toString()
                    binding!!.tvTotalCost.isSelected = true
                    binding!!.layCost.visibility = View.VISIBLE
                }
            }
            else -> {
                binding!!.layLoading.root.visibility = View.GONE
                binding!!.rvRequestProperties.visibility = View.GONE
                binding!!.nestedScrollView.visibility = View.GONE
                listener?.hideEditButton()
                binding!!.layRequestResources.visibility = View.GONE
                binding!!.layEmptyMessage.root.visibility = View.VISIBLE
                binding!!.layEmptyMessage.icon.setImageResource(state!!.imageRes)
                val message = state.message
                binding!!.layEmptyMessage.message.text = message
                if(state.status == Status.LOGOUT){
                    showLogoutDialog(message)
                }
            }
        }
    }

    /**
     * Clears the cached sections so the next load rebuilds them. It then reads meta info from the
     * local database when its table has rows, otherwise from the server. A null databaseManager
     * fails at the !! with a NullPointerException.
     */
    fun refreshProperties() {
        if(viewModel.sections.isNotEmpty()){
            viewModel.sections.clear()
        }
        if(viewModel.databaseManager?.getRequestMetaInfoDao()!!.getCount() != 0){
            viewModel.getRequestUdfFieldsFromDb()
        } else {
            viewModel.getRequestMetaInfoFromServer()
        }
    }

    companion object {
        /**
         * Argument key that onCreate requires; callers must store the request id string under it.
         */
        const val ARG_REQUEST_ID = "request_id"
    }
}
