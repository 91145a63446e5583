/*
 * Bottom sheet that lists the request types from a string-array resource and reports the one the
 * user taps. onCreate reads the current type, onViewCreated gives it to RequestTypeAdapter
 * together with the array and this fragment, and the adapter's rows call back into
 * onRequestTypeCategoryClick. The caller sets requestFragment; if it is unset, a tap still closes
 * the sheet but reports nothing.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.RequestTypeBottomsheetFragmentBinding
import com.calvodex.sdp.ondemand.utils.BaseBottomSheetDialogFragment

class RequestTypeBottomSheetFragment : BaseBottomSheetDialogFragment(), IRequestTypeUpdateInterface {


    /**
     * Non-null only between onCreateView and onDestroyView, which the forced unwraps in
     * onCreateView and onViewCreated rely on.
     */
    var binding: RequestTypeBottomsheetFragmentBinding? = null
    var requestFragment: RequestFragment? = null
    private lateinit var requestType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        // requireArguments throws if no bundle was set, and the "all" string is used only when the
        // key is absent or holds null.
        this.requestType = requireArguments().getString("request_type", getString(R.string.all))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RequestTypeBottomsheetFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, since the fragment itself can outlive
        // its view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.rvRequestType.adapter =
            RequestTypeAdapter(
                resources.getStringArray(R.array.request_type_array),
                requestType,
                this
            )
    }

    // A tapped row hands its request type to the request list, then the sheet closes.
    fun onRequestTypeCategoryClick(requestTypeTobeDisplayed: String) {
        requestFragment?.onModuleChanged(requestTypeTobeDisplayed)
        dismiss()
    }
}
