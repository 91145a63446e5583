/*
 * Shows a full-screen dialog for adding a product of the type passed in the fragment arguments,
 * and hands the entered fields to AddProductViewModel. onCreate stores the type in the view model
 * before any view exists, and onViewCreated fills the form, attaches listeners and observes the
 * view model's LiveData. A submit checks the name, then calls addProduct. While that request runs,
 * handleNetworkState shows a progress dialog and closes the fragment on success.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.viewmodel.AddProductViewModel
import com.calvodex.sdp.ondemand.databinding.FragmentAddProductBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.BaseDialogFragment
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.SDPUtil

class AddProductFullScreenFragment : BaseDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls are only valid
     * while the view exists.
     */
    var binding: FragmentAddProductBinding? = null
    val viewModel: AddProductViewModel by viewModels()
    var callback: ((product: SDPObject) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.attachmentFullScreenDialog)
        // requireArguments throws if no bundle was set, and the !! throws if the
        // "product_type_name" entry is missing.
        viewModel.productType = requireArguments().getParcelable<SDPObject>("product_type_name")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The inflate call uses attachToRoot false because the dialog attaches the returned root
        // itself.
        binding = FragmentAddProductBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.fragment_add_product, container, false)
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; this stretches it to the full
        // screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.tiProductType.editText!!.setText(viewModel.productType.name)
        binding!!.tiProductName.helperText = SDPUtil.run { getString(R.string.productKeyMandatoryMessage).toSpanned() }
        binding!!.tiProductCost.hint =
            String.format(getString(R.string.priceWithoutTax), "(${PermissionHandler.getDefaultCurrencySymbol()})")
        binding!!.etProductCost.setOnEditorActionListener(AddProductEditorActionListener(this))
        // Close and done share one listener class and differ only in the integer passed.
        binding!!.ibClose.setOnClickListener(AddProductFullScreenClickListener(this, 0))
        binding!!.fabDone.setOnClickListener(AddProductFullScreenClickListener(this, 1))
        viewModel.addProductState.observe(viewLifecycleOwner, ::handleNetworkState)
        viewModel.productAddedEvent.observe(
            viewLifecycleOwner,
            AddProductStateObserver(this, 0)::invoke
        )
        viewModel.errorMessageEvent.observe(
            viewLifecycleOwner,
            AddProductStateObserver(this, 1)::invoke
        )
        viewModel.metaInfoState.observe(
            viewLifecycleOwner,
            AddProductStateObserver(this, 2)::invoke
        )
        // Meta info is requested only when it has not been loaded yet.
        if (viewModel.metaInfoState.value == null) {
            // viewModels() keeps the view model across view recreation, so the null check stops a
            // refetch when the view is rebuilt.
            viewModel.getProductMetaInfo()
        }
    }

    private fun handleNetworkState(networkState: NetworkState?) {
        when (networkState?.status) {
            // The progress message names the product from the name field, read at the moment the request
            // starts.
            Status.RUNNING -> showAlertProgressDialog(
                getString(R.string.progress_dialog_creating_product_title),
                String.format(
                    getString(R.string.progress_dialog_creating_product_message),
                    binding!!.etProductName.text.toString().trim()
                )
            )

            Status.SUCCESS -> {
                dismissAlertProgressDialog()
                dismiss()
            }

            // The message goes through the hosting activity only when it is a BaseActivity;
            // otherwise the progress dialog just closes.
            Status.FAILED, Status.NO_NETWORK, Status.EMPTY -> {
                dismissAlertProgressDialog()
                (activity as? BaseActivity)?.showMessage(networkState.message, true)
            }
            // Logout only closes the progress dialog; no message is shown for it.
            Status.LOGOUT -> dismissAlertProgressDialog()
            // A null state, or a null status, matches here and does nothing.
            null -> {}
        }
    }

    fun submitProduct() {
        with(binding!!) {
            val productKey = tiProductName.editText?.text?.toString()
            // Input such as "   " is blank, so only a toast appears and no request is sent;
            // return@with leaves the with block, which is the whole method body.
            if (productKey.isNullOrBlank()) {
                showToast(getString(R.string.productKeyNotEntered))
                return@with
            }
            // Each field is trimmed, so " 12.50 " reaches the view model as "12.50".
            viewModel.addProduct(
                etProductName.text.toString().trim(),
                etPartNo.text.toString().trim(),
                etManufacturer.text.toString().trim(),
                etProductCost.text.toString().trim()
            )
        }
    }

    companion object

}
