/*
 * Runs a form for adding an asset from scanned barcodes, with product type, product, site,
 * location and comments. On first creation the form is seeded from intent extras, and on
 * recreation it is seeded from the saved-state bundle; both use the same keys. Picks from the
 * option choosers go into the view model's LiveData, and observers copy them into the activity's
 * fields and text views. Only those fields are written back to the saved state. The add button
 * checks the two required fields and then calls the view model's add, and a successful add
 * finishes with RESULT_OK.
 */
package com.calvodex.sdp.ondemand.asset.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.asset.model.AssetProductTypeHierarchyResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.asset.model.ScannedBarcodeModel.ScannedBarcode
import com.calvodex.sdp.ondemand.SDPObject as AssetProduct
import com.calvodex.sdp.ondemand.SDPSiteObject as AssetSite
import com.calvodex.sdp.ondemand.databinding.ActivityAddAssetBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.asset.scanner.ScanCallback
import com.calvodex.sdp.ondemand.asset.scanner.ScannedAssetsAdapter
import com.calvodex.sdp.ondemand.asset.scanner.ScannedBarcodeDialogFragment
import com.fensaza.scanner_library.view.ScannerFragment
import com.calvodex.sdp.ondemand.asset.viewmodel.AddAssetViewModel
import com.calvodex.sdp.ondemand.utils.markRequired
import java.util.ArrayList

/**
 * The activity is its own ScanCallback. The overrides below keep the view model's barcode list,
 * the list view and the scan-more icon in step.
 */
class AddAssetActivity : BaseActivity(), ScanCallback {

    private lateinit var binding: ActivityAddAssetBinding

    private val viewModel: AddAssetViewModel by viewModels()

    /**
     * The adapter receives this activity at construction.
     */
    private val scannedAssetsAdapter = ScannedAssetsAdapter(this)

    /**
     * These fields mirror the form for saved state and validation. productType, product and site
     * are set by the view model observers.
     */
    private var productType: AssetProduct? = null

    private var product: AssetProduct? = null

    private var site: AssetSite? = null

    /**
     * Location and comments are read back from their text fields only when the add button is
     * pressed. Until then they hold the intent or saved-state values.
     */
    private var location: String? = null

    private var comments: String? = null

    /**
     * Registered in a property initializer, so it exists before the activity is started, as the
     * Activity Result API requires.
     */
    private val scanLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // A scan result carries only the barcodes, so only the barcode list is refreshed
                // and the form keeps the user's entries.
                viewModel.isScanning = true
                // A missing extra gives an empty list rather than null.
                viewModel.updateScannedBarcodes(result.data!!.getStringArrayListExtra("scanned_barcodes") ?: emptyList())
                updateScanMoreVisibility()
            }
        }

    /**
     * Called by the products observer. A null product shows the select prompt and leaves the
     * product field empty for validation.
     */
    private fun updateProduct(product: AssetProduct?) {
        this.product = product
        binding.productNameEditText.setText(product?.name ?: getString(R.string.sdp_select_message))
        binding.productNameLayout.error = null
        // Disabling the error also drops the error space that the required check may have opened.
        binding.productNameLayout.isErrorEnabled = false
    }

    /** The sibling forms' option chooser for [key]; the picked option goes to [onPicked]. */
    private fun choose(title: Int, key: String, href: String, productType: SDPObjectFaFr? = null, onPicked: (SDPObjectFaFr) -> Unit) {
        // Options are fetched for the current customer id, and the extra add-product option is
        // turned off.
        AssetFieldOptionChooserFragment.newInstance(getString(title), null, key, href, AppDelegate.getInstance().getCustomerId(),
            needAddProductOption = false, productType = productType)
            .apply { setItemPickedCallback(null) { onPicked(it as SDPObjectFaFr) } }
            .show(supportFragmentManager, null)
    }

    private fun showFailure(state: NetworkState) {
        // RUNNING and SUCCESS are ignored, so only failed states show a message. A LOGOUT status
        // is flagged to showErrorMessage.
        if (state.status != Status.RUNNING && state.status != Status.SUCCESS) showErrorMessage(state.message, state.status == Status.LOGOUT)
    }

    private fun hasScannerFragment(): Boolean {
        return supportFragmentManager.fragments.any { it is ScannerFragment }
    }

    /**
     * Product type and product are built only when both id and name are present. A site needs only
     * a name, so site_name without site_id gives a site with a null id.
     */
    private fun readIntentExtras(intent: Intent) {
        viewModel.isScanning = true
        val scannedBarcodes = intent.getStringArrayListExtra("scanned_barcodes") ?: emptyList()
        viewModel.updateScannedBarcodes(scannedBarcodes)
        updateScanMoreVisibility()

        val productTypeId = intent.getStringExtra("product_type_id")
        val productTypeName = intent.getStringExtra("product_type_name")
        productType = if (productTypeId != null && productTypeName != null) {
            AssetProduct(productTypeId, productTypeName)
        } else null

        val productId = intent.getStringExtra("product_id")
        val productName = intent.getStringExtra("product_name")
        product = if (productId != null && productName != null) {
            AssetProduct(productId, productName)
        } else null

        val siteId = intent.getStringExtra("site_id")
        val siteName = intent.getStringExtra("site_name")
        site = if (siteName != null) {
            AssetSite(siteId, siteName, null, null)
        } else null

        location = intent.getStringExtra("location")
        comments = intent.getStringExtra("comments")
    }

    /**
     * Each picker field falls back to its own prompt string when nothing is chosen. The observers
     * later overwrite these with any values held by the view model.
     */
    private fun bindFormFields() {
        binding.productTypeEditText.setText(productType?.name ?: getString(R.string.sdp_select_message))
        binding.productNameEditText.setText(product?.name ?: getString(R.string.sdp_select_message))
        binding.siteEditText.setText(site?.name ?: getString(R.string.select_site))
        binding.locationEditText.setText(location)
        binding.commentsViewEditText.setText(comments)
    }

    // Scanning more is offered only while fewer than 10 barcodes are scanned.
    private fun updateScanMoreVisibility() {
        // For example, 9 barcodes keeps the icon visible and 10 hides it.
        binding.ivScanMore.isVisible = viewModel.scannedBarcodes.size < 10
    }

    /**
     * The flag change alone does not redraw the list, so the barcodes are re-emitted for the
     * adapter.
     */
    override fun onScanPaused() {
        viewModel.isScanning = false
        viewModel.notifyScannedBarcodesChanged()
    }

    override fun onScanResumed() {
        viewModel.isScanning = true
        viewModel.notifyScannedBarcodesChanged()
    }

    /**
     * Removing the last barcode leaves nothing to add, so a fresh scanner is opened and this form
     * is closed.
     */
    override fun onBarcodeRemoved(scannedBarcode: ScannedBarcode) {
        viewModel.scannedBarcodes.remove(scannedBarcode)
        viewModel.notifyScannedBarcodesChanged()
        updateScanMoreVisibility()
        if (viewModel.scannedBarcodes.isEmpty()) {
            val scannedBarcodes = ArrayList<String>()
            for (barcode in viewModel.scannedBarcodes) {
                scannedBarcodes.add(barcode.barcode)
            }
            // Fall back to the scanner that works without Google Play services.
            val googleApi = GoogleApiAvailability.getInstance()
            // The scanner that uses Play services is chosen only when the availability check
            // returns SUCCESS.
            val activity = if (googleApi.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                BarcodeScannerActivity::class.java
            } else {
                BarcodeScannerActivityNoPlayServices::class.java
            }
            val intent = Intent(this, activity)
            intent.putStringArrayListExtra("scanned_barcodes", scannedBarcodes)
            intent.putExtra("is_scan_asset", false)
            startActivity(intent)
            // Finishing keeps this empty form from staying on the back stack under the new
            // scanner.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener only turns the up button on when a ScannerFragment is present. It never
        // turns it off.
        supportFragmentManager.addOnBackStackChangedListener {
            if (hasScannerFragment()) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowHomeEnabled(true)
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivityAddAssetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null bundle means first creation, so the intent seeds the form. Otherwise the keys
        // written in onSaveInstanceState are read back.
        if (savedInstanceState == null) {
            readIntentExtras(intent)
        } else {
            val scannedBarcodes = savedInstanceState.getStringArrayList("scanned_barcodes") ?: emptyList()
            // The scan-more icon is updated further down in onCreate, after the adapter is
            // attached.
            viewModel.updateScannedBarcodes(scannedBarcodes)

            val productTypeId = savedInstanceState.getString("product_type_id")
            val productTypeName = savedInstanceState.getString("product_type_name")
            productType = if (productTypeId != null && productTypeName != null) {
                AssetProduct(productTypeId, productTypeName)
            } else null

            val productId = savedInstanceState.getString("product_id")
            val productName = savedInstanceState.getString("product_name")
            product = if (productId != null && productName != null) {
                AssetProduct(productId, productName)
            } else null

            val siteId = savedInstanceState.getString("site_id")
            val siteName = savedInstanceState.getString("site_name")
            site = if (siteName != null) {
                AssetSite(siteId, siteName, null, null)
            } else null

            location = savedInstanceState.getString("location")
            comments = savedInstanceState.getString("comments")
        }
        // The product chooser and the add call read the type from the view model, which after a
        // configuration change already holds the one picked.
        if (viewModel.productTypes.value == null) productType?.let { viewModel.productTypes.value = it }

        // This binds the restored fields before any observer is attached.
        bindFormFields()

        binding.backButton.setOnClickListener {
            onBackPressed()
        }

        binding.productTypeEditText.setOnClickListener {
            // The product is cleared before the new type is set, so the products observer nulls
            // the product and a product from the previous type cannot be submitted.
            choose(R.string.product_type, "product_type", "/assets/_product_type_hierarchy") {
                viewModel.products.value = null
                viewModel.productTypes.value = it
            }
        }

        binding.siteEditText.setOnClickListener {
            // A site with no name is stored with an empty name.
            choose(R.string.site, "site", "/assets/site") { viewModel.sites.value = AssetSite(it.id, it.name.orEmpty(), null, null) }
        }

        // Products are listed by product type, so without one the product type field shows the error instead.
        binding.productNameEditText.setOnClickListener {
            val type = viewModel.productTypes.value
            if (type == null) {
                binding.productTypeLayout.error = getString(R.string.asset_product_type_required_for_product)
            } else {
                // A type that is not a ProductType, such as one restored from extras, falls back
                // to "assets", giving the path /assets/product.
                val plural = (type as? AssetProductTypeHierarchyResponse.ProductType)?.apiPluralName ?: "assets"
                choose(R.string.product_name, "product", "/$plural/product", type) { viewModel.products.value = it.toSDPObject() }
            }
        }

        binding.fabAddAsset.setOnClickListener {
            val required = getString(R.string.ast_dtl_field_mandatory_error_msg)
            // Both errors are recomputed on every press. For example, with a type chosen and no
            // product, only the product name shows the mandatory message and nothing is sent.
            binding.productTypeLayout.error = if (productType == null) required else null
            binding.productNameLayout.error = if (product == null) required else null
            location = binding.locationEditText.text?.toString()
            comments = binding.commentsViewEditText.text?.toString()
            // Site, location and comments are optional and may be null.
            if (productType != null && product != null) viewModel.addAssets(product!!, site, location, comments)
        }

        binding.scannedAssetsRecyclerView.adapter = scannedAssetsAdapter
        binding.scannedAssetsRecyclerView.isNestedScrollingEnabled = false
        // Every change notification resubmits the view model's list to the adapter.
        viewModel.scannedBarcodesChanged.observe(this) { scannedAssetsAdapter.submitList(it) }

        updateScanMoreVisibility()
        binding.ivScanMore.setOnClickListener {
            // Only the barcode strings are passed. The scanner's result returns through
            // scanLauncher, which replaces the list.
            val scannedBarcodes = ArrayList<String>()
            for (barcode in viewModel.scannedBarcodes) {
                scannedBarcodes.add(barcode.barcode)
            }
            val intent = Intent(this, BarcodeScannerActivity::class.java)
            intent.putStringArrayListExtra("scanned_barcodes", scannedBarcodes)
            intent.putExtra("is_scan_more", true)
            scanLauncher.launch(intent)
        }

        viewModel.products.observe(this) { updateProduct(it) }

        // LiveData delivers its current value to a new observer, so a type set earlier in onCreate
        // also reaches this observer once the activity starts.
        viewModel.productTypes.observe(this) {
            // Null ids or names become empty strings, so the type restored here is never null.
            productType = AssetProduct(it.id.orEmpty(), it.name.orEmpty())
            binding.productTypeEditText.setText(it.name)
            binding.productTypeLayout.error = null
        }

        viewModel.sites.observe(this) {
            site = it
            binding.siteEditText.setText(it.name)
        }

        // As the sibling add form does once the assets are added: report RESULT_OK and close.
        viewModel.addAssetState.observe(this) {
            // Every other status goes to showFailure, which ignores RUNNING, so the form stays
            // open while the add is in progress.
            if (it.status == Status.SUCCESS) {
                setResult(Activity.RESULT_OK, null)
                finish()
            } else showFailure(it)
        }

        viewModel.mappingFields.observe(this) {
        }

        viewModel.mappingFieldsState.observe(this) { showFailure(it) }

        binding.productTypeLayout.markRequired(true)
        binding.productNameLayout.markRequired(true)

        // The view model outlives configuration changes, so the mapping fields are fetched once
        // rather than on each rotation.
        if (viewModel.mappingFields.value == null) {
            viewModel.fetchMappingFields()
        }
    }

    /**
     * These keys must match the ones read in onCreate. A null product type, product or site stores
     * null id and name, and the form restores that as unset.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("product_type_id", productType?.id)
        outState.putString("product_type_name", productType?.name)
        outState.putString("product_id", product?.id)
        outState.putString("product_name", product?.name)
        outState.putString("site_id", site?.id)
        outState.putString("site_name", site?.name)
        outState.putString("location", location)
        outState.putString("comments", comments)
        val scannedBarcodes = ArrayList<String>()
        for (barcode in viewModel.scannedBarcodes) {
            scannedBarcodes.add(barcode.barcode)
        }
        outState.putStringArrayList("scanned_barcodes", scannedBarcodes)
    }

    /**
     * Both the system back and the toolbar back button come here. The activity closes only on OK,
     * and the dialog cannot be dismissed without a choice.
     */
    override fun onBackPressed() {
        MaterialAlertDialogBuilder(this, R.style.AppTheme_Dialog)
            .setMessage(R.string.scan_asset_discard_message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                super.onBackPressed()
            }
            .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
            .show()
    }

    /**
     * The dialog shows the scanned barcode together with its asset name.
     */
    override fun showBarcodeDialog(scannedBarcode: ScannedBarcode) {
        ScannedBarcodeDialogFragment.newInstance(scannedBarcode.barcode, scannedBarcode.assetName)
            .show(supportFragmentManager, null)
    }

    companion object {
        const val NO_REQUEST_CODE = 0
    }
}
