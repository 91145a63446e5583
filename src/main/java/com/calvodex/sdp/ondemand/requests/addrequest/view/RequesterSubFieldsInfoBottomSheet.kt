/*
 * Bottom sheet that shows the current requester's name, photo, an optional VIP marker and a list
 * backed by RequesterSubFieldsListAdapter, all read from the AddRequestViewModel shared with the
 * hosting activity. On first creation it resets requesterState to null and then asks the view
 * model to fetch the requester's details from the server. While that state reports RUNNING, the
 * list is hidden. The view binding is only valid between onCreateView and onDestroyView.
 */
package com.calvodex.sdp.ondemand.requests.addrequest.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AsyncDifferConfig
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.LayoutRequesterInfoBinding
import com.calvodex.sdp.ondemand.requests.addrequest.adapter.RequesterSubFieldsListAdapter
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.AddRequestViewModel
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.resolvePhotoUrl

class RequesterSubFieldsInfoBottomSheet : BaseBottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so requester, requesterState and requesterSubFieldsInput are the
     * same instances the rest of the add-request screen uses.
     */
    private val viewModel by activityViewModels<AddRequestViewModel>()
    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! below assumes it runs
     * inside that window.
     */
    private var binding: LayoutRequesterInfoBinding? = null

    /**
     * Created once per fragment instance, so it outlives any single view and is reattached to the
     * new RecyclerView in each onViewCreated.
     */
    private val adapter = RequesterSubFieldsListAdapter(
        AsyncDifferConfig.Builder(RequesterSubFieldsListAdapter.DIFF_CALLBACK).build()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = LayoutRequesterInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only on a fresh start is the shared state cleared, which makes the check at the end
        // trigger a fetch. After recreation, the existing state is kept and no new request is sent
        // if it is non-null.
        if (savedInstanceState == null) {
            viewModel.requesterState.value = null
        }

        // A null requester or a null VIP flag takes the else branch, which removes any start
        // drawable.
        if (PermissionHandler.isTechnicianUser() && viewModel.requester?.isVipUser == true) {
            binding!!.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_vip_user, 0, 0, 0
            )
        } else {
            binding!!.nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The placeholder shows until SdpImageLoader replaces it, or uses its own placeholder if
        // loading fails.
        binding!!.profileImage.setImageResource(R.drawable.ic_user_placeholder)
        binding!!.nameText.text = viewModel.requester?.name
        binding!!.recyclerView.adapter = adapter

        val photoUrl = resolvePhotoUrl(viewModel.requester?.photoUrl)
        SdpImageLoader.loadImage(
            photoUrl, binding!!.profileImage, placeHolder = R.drawable.ic_default_user_image
        )

        // A null state, or any status other than RUNNING, leaves the list visible.
        viewModel.requesterState.observe(viewLifecycleOwner) { networkState ->
            binding!!.recyclerView.visibility =
                if (networkState?.status == Status.RUNNING) View.GONE else View.VISIBLE
        }

        if (viewModel.requesterState.value == null) {
            // The !! throws if the requester or its id is null.
            viewModel.getRequesterDetailsFromServer(
                viewModel.requester?.id!!.toLong(), viewModel.requesterSubFieldsInput
            )
        }
    }
}
