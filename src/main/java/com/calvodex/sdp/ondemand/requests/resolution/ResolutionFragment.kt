/*
 * Shows the request's resolution as HTML in a WebView. The view model comes from the activity's
 * ViewModelProvider, so it is shared with the host screen. Each new value of its resolution live
 * data is loaded into the web view. The binding exists only between onViewCreated and
 * onDestroyView.
 */
package com.calvodex.sdp.ondemand.requests.resolution

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.FragmentResolutionBinding
import com.calvodex.sdp.ondemand.utils.BaseFragment
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient

class ResolutionFragment : BaseFragment(R.layout.fragment_resolution) {

    @JvmField
    var binding: FragmentResolutionBinding? = null

    @JvmField
    val viewModel: Lazy<ResolutionViewModel> = lazy {
        // The host screen's model: it holds the resolution the screen reads and saves.
        ViewModelProvider(requireActivity())[ResolutionViewModel::class.java]
    }

    interface ResolutionFragmentClickHandler

    /**
     * The hosting screen, set when the fragment attaches.
     */
    var clickHandler: ResolutionFragmentClickHandler? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means the fragment keeps no reference to a destroyed view until the
        // next onViewCreated.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentResolutionBinding.bind(view)
        this.binding = binding

        SDPUtil.configureWebView(binding.webView)
        binding.webView.webViewClient = SDPWebViewClient()
        // Observing with viewLifecycleOwner stops updates once the view is gone. A null value is
        // skipped and leaves the last page showing.
        viewModel.value.resolutionLiveData.observe(viewLifecycleOwner) {
            it?.let {
                binding.webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            }
        }
    }
}
