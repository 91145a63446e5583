/*
 * Shows a bottom sheet with a requester's details for one request, loaded over the network.
 * Arguments give the requester and request ids, which are stored on the view model. Once the view
 * exists, an access token is fetched and then used to load the requester info. The result flows
 * into two LiveData fields that the view observes. Those fields switch between loading, details
 * and empty-message layouts and fill the text fields.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.BottomsheetRequesterDetailsBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequesterInfoResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class RequesterDetailsFragment : BaseBottomSheetDialogFragment() {

    private var _binding: BottomsheetRequesterDetailsBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; any use outside that
     * window throws a NullPointerException.
     */
    val binding get() = _binding!!
    val viewModel by viewModels<RequesterDetailsViewmodel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dialog theme resource
        setStyle(STYLE_NORMAL, R.style.AppTheme_BottomSheetDialogTheme)
        // When arguments are present, both keys are required, and a missing one fails in onCreate
        // with IllegalArgumentException.
        arguments?.let {
            viewModel.requesterId =
                it.getString("requester_id") ?: throw IllegalArgumentException("Requester Id cannot be null.")
            viewModel.requestId =
                it.getString("request_id") ?: throw IllegalArgumentException("Request Id cannot be null.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomsheetRequesterDetailsBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, since the fragment can outlive its
        // view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before observing so that the loading layout appears first; LiveData hands the latest
        // value to the observer registered below.
        viewModel.networkState.value = NetworkState.RUNNING

        val disposable: DisposableSingleObserver<RequesterInfoResponse>
        // The token Single feeds the requester call, so the second request starts only after the
        // token arrives. Work runs on the IO scheduler and results come back on the main thread,
        // where setting LiveData values is allowed.
        disposable = viewModel.getOauthTokenFromIAM().flatMap { accessToken ->
                viewModel.getRequesterInfo(accessToken)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<RequesterInfoResponse>() {
                override fun onError(error: Throwable) {
                    // The pair from getError is passed as its first and second parts to
                    // updateError, which receives the networkState LiveData.
                    viewModel.getError(error).apply {
                        viewModel.updateError(viewModel.networkState, this.first, this.second)
                    }
                }

                override fun onSuccess(response: RequesterInfoResponse) {
                    viewModel.networkState.value = NetworkState.SUCCESS
                    viewModel.requesterInfo.value = response.user
                }
            })
        // Tracked by the view model, so the request is disposed only in its onCleared, not when
        // this view is destroyed.
        viewModel.disposables.add(disposable)

        // The binding is captured once per view so the observers write to the views that existed
        // when they were registered.
        val networkStateBinding = binding
        viewModel.networkState.observe(viewLifecycleOwner) { updateNetworkState(networkStateBinding, it) }
        val requesterInfoBinding = binding
        viewModel.requesterInfo.observe(viewLifecycleOwner) { updateRequesterInfo(requesterInfoBinding, it) }
    }

    private fun updateNetworkState(binding: BottomsheetRequesterDetailsBinding, networkState: NetworkState) {
        // Exactly one of the three layouts is visible. Any status other than RUNNING or SUCCESS
        // shows the empty-message layout.
        when (networkState.status) {
            Status.RUNNING -> {
                binding.layoutLoading.root.visibility = View.VISIBLE
                binding.layoutRequesterDetails.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.GONE
            }
            Status.SUCCESS -> {
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutRequesterDetails.visibility = View.VISIBLE
                binding.layoutEmptyMessage.root.visibility = View.GONE
            }
            else -> {
                binding.layoutLoading.root.visibility = View.GONE
                binding.layoutRequesterDetails.visibility = View.GONE
                binding.layoutEmptyMessage.root.visibility = View.VISIBLE
            }
        }
    }

    private fun updateRequesterInfo(binding: BottomsheetRequesterDetailsBinding, user: RequestListResponse.Request.Requester) {
        binding.tvRequesterName.text = user.name
        binding.tvEmail.text = user.emailId
        binding.tvPhone.text = user.phone
        binding.tvMobile.text = user.mobile
        binding.tvJobTitle.text = user.jobTitle
        // Department and site may be null, in which case the text is set to null.
        binding.tvDepartment.text = user.department?.name
        binding.tvSite.text = user.site?.name
    }
}
