/*
 * Shows a bottom sheet listing the modules of one request, where each row is visible only when the
 * request's links include a matching GET link. onCreate reads the request id, display id,
 * service-request flag and links from the fragment arguments. onViewCreated then uses them to fill
 * the header, show or hide the module rows and attach click handlers. The binding exists only
 * between onCreateView and onDestroyView, so any view work must stay inside that window.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentModulesBottomSheetBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.EditRequestLinksResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class ModulesBottomSheetFragment : BaseBottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // If no arguments bundle is set, nothing is read and the fields keep their defaults. If a
        // bundle is set, a missing request_id or request_display_id throws, a missing flag reads
        // as false, and missing links stay null.
        arguments?.let {
            requestId = it.getString("request_id")
                ?: throw IllegalArgumentException("Request Id cannot be null.")
            requestDisplayId = it.getString("request_display_id")
                ?: throw IllegalArgumentException("Request Display Id cannot be null.")
            isServiceRequest = it.getBoolean("is_service_request", false)
            // Null links hide every module row in onViewCreated, because each visibility test then
            // yields null.
            links = it.getParcelable("links")
        }
    }

    var moduleListener: IOnModuleInterface? = null
    private var requestId = ""
    private var requestDisplayId = ""
    private var isServiceRequest = false
    /**
     * Non-null only while the view exists; onViewCreated dereferences it with !!, relying on
     * onCreateView having run first.
     */
    var binding: FragmentModulesBottomSheetBinding? = null
    var links: EditRequestLinksResponse.Links? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentModulesBottomSheetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released once the view is destroyed,
        // even while the fragment instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.run {
            super.onViewCreated(view, savedInstanceState)
            tvEntityDetail.text = requestDisplayId
            // The header shows the display id, with the service-request icon at the left when
            // isServiceRequest is true and the generic request icon otherwise.
            tvEntityDetail.setCompoundDrawablesWithIntrinsicBounds(
                if (isServiceRequest) R.drawable.ic_service_request_small
                else R.drawable.ic_request_small, 0, 0, 0
            )

            // A module is shown only when the request offers a GET link for it
            layRequestWorklog.isVisible = links?.links?.firstOrNull {
                // Name and method compare case-insensitively, so a link named "Worklogs" with
                // method "GET" shows this row. No match, or null links, gives null and hides the
                // row.
                it.name.equals("worklogs", true) && it.method.equals("get", true)
            } != null
            layRequestConversation.isVisible = links?.links?.firstOrNull {
                it.name.equals("conversations", true) && it.method.equals("get", true)
            } != null
            layRequestDetails.isVisible = links?.links?.firstOrNull {
                it.name.equals("self", true) && it.method.equals("get", true)
            } != null
            layRequestHistory.isVisible = links?.links?.firstOrNull {
                it.name.equals("history", true) && it.method.equals("get", true)
            } != null
            layRequestChecklist.isVisible = links?.links?.firstOrNull {
                it.name.equals("checklists", true) && it.method.equals("get", true)
            } != null
            layRequestApprovals.isVisible = links?.links?.firstOrNull {
                it.name.equals("approval_levels", true) && it.method.equals("get", true)
            } != null
            layRequestResolution.isVisible = links?.links?.firstOrNull {
                it.name.equals("resolutions", true) && it.method.equals("get", true)
            } != null
            layRequestTask.isVisible = links?.links?.firstOrNull {
                it.name.equals("tasks", true) && it.method.equals("get", true)
            } != null

            // Each row gets its own ModuleClickHandler, constructed with this fragment and an
            // integer chosen for that row.
            layRequestWorklog.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 0))
            layRequestConversation.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 1))
            layRequestChecklist.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 2))
            layRequestDetails.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 3))
            layRequestHistory.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 4))
            layRequestApprovals.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 5))
            layRequestResolution.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 6))
            layRequestTask.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 7))
            layRequestChecklist.setOnClickListener(ModuleClickHandler(this@ModulesBottomSheetFragment, 8))
        }
    }
}
