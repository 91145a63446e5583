/*
 * Shows the web form for adding or editing a request inside a WebView and turns the web app's own
 * navigation into an activity result. onCreate builds the starting URL from intent extras and sets
 * up back handling and the WebView. It then loads that URL through the accounts SDK's
 * loadUrlWithAuthHeader. The WebViewClient watches history updates: reaching the request list
 * cancels, and reaching a request's details page returns RESULT_OK. SDPWebChromeClient shows the
 * WebView once loading completes and holds the pending file-chooser callback, which
 * activityLauncher takes, clears and answers when the picker returns.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ActivityAddRequestWebViewBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import java.net.URL

class AddRequestWebViewActivity : BaseActivity() {

    private lateinit var binding: ActivityAddRequestWebViewBinding
    /**
     * The first URL loaded. doUpdateVisitedHistory compares against it so the starting page itself
     * never ends the activity.
     */
    lateinit var url: String
    /**
     * Kept on the activity so the launcher's result handler can reach the pending file callback.
     * It is cleared in onDestroy.
     */
    internal var webChromeClient: SDPWebChromeClient? = null

    /**
     * Handles the file picker's result. It takes the pending callback and clears the field before
     * answering, so a later chooser never gets a stale callback.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val filePathCallback = webChromeClient?.filePathCallback
        webChromeClient?.filePathCallback = null
        // A cancelled or failed pick still answers with null, so the page's file input is not left
        // waiting.
        if (result.resultCode != RESULT_OK) {
            filePathCallback?.onReceiveValue(null)
            return@registerForActivityResult
        }
        // parseResult turns the returned intent data into the Uri array the WebView expects.
        filePathCallback?.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(
                result.resultCode,
                result.data
            )
        )
    }

    /**
     * Callback for the authenticated load. Only a failed token fetch changes the UI.
     */
    private val iamTokenCallback = object : IAMTokenCallback() {
        override fun onTokenFetchComplete(token: IAMToken?) {

        }

        // Swaps the loading indicator and WebView for the empty state. It shows the SDK's error
        // description, or a generic message when there is none.
        override fun onTokenFetchFailed(codes: IAMErrorCodes?) {
            binding.loadingBinding.root.visibility = View.GONE
            binding.wvAddRequest.visibility = View.GONE
            binding.emptyBinding.root.visibility = View.VISIBLE
            binding.emptyBinding.icon.setImageResource(R.drawable.ic_something_went_wrong)
            binding.emptyBinding.message.text = codes?.description ?: getString(R.string.something_went_wrong)
        }

        override fun onTokenFetchInitiated() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddRequestWebViewBinding.inflate(layoutInflater)

        val requestId = intent.getStringExtra("request_id")
        val templateId = intent.getStringExtra("template_id")
        // A parcelled asset's id takes precedence over a plain asset_id string extra.
        val assetId = intent.getParcelableExtra<AssetDetailResponse.Asset>("asset_detail")?.id
            ?: intent.getStringExtra("asset_id")
        val domainUrl = AppDelegate.getInstance().domainUrl
        val portalName = AppDelegate.getInstance().currentPortalName
        // request_id wins and opens the edit page. Otherwise a template id opens the add page,
        // with the asset id added when present; for example, template "5" and asset "9" give
        // ".../requests/add?assetid=9&reqTemplate=5". An asset id without a template is ignored.
        url = if (requestId != null) {
            "$domainUrl/app/$portalName/ui/requests/$requestId/edit"
        } else if (templateId != null) {
            if (assetId != null) {
                "$domainUrl/app/$portalName/ui/requests/add?assetid=$assetId&reqTemplate=$templateId"
            } else {
                "$domainUrl/app/$portalName/ui/requests/add?reqTemplate=$templateId"
            }
        } else {
            "$domainUrl/app/$portalName/ui/requests/add"
        }

        setContentView(binding.root)
        // While the form is visible, leaving needs confirmation. In the loading or error state,
        // back finishes at once.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.wvAddRequest.isVisible) {
                    MaterialAlertDialogBuilder(this@AddRequestWebViewActivity, R.style.MaterialAlertDialog_App)
                        .setTitle(getString(R.string.are_you_sure))
                        .setMessage(getString(R.string.backpress_message))
                        .setPositiveButton(getString(R.string.yes)) { _, _ -> finish() }
                        .setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
                        .show()
                } else {
                    finish()
                }
            }

        })
        // Starts in the loading state. onProgressChanged reveals the WebView when progress reaches
        // 100.
        binding.loadingBinding.root.isVisible = true
        binding.wvAddRequest.isVisible = false
        // Steps back through the WebView's history and finishes only when there is none left.
        binding.button.setOnClickListener {
            if (binding.wvAddRequest.canGoBack()) {
                binding.wvAddRequest.goBack()
            } else {
                finish()
            }
        }
        // Pads the root view by the system bar insets so content is not drawn under them.
        ViewCompat.setOnApplyWindowInsetsListener(requireViewById<View>(R.id.main)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val client = object : WebViewClient() {

            // Runs for each history entry. Reloads and the starting URL are skipped so they cannot
            // trigger the checks below.
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                if (isReload) {
                    return
                }
                if (url == this@AddRequestWebViewActivity.url) {
                    return
                }
                val path = URL(url).path
                // matches() needs the whole path to match, so only the list page itself, such as
                // "/app/p/ui/requests", counts as leaving the form and returns RESULT_CANCELED.
                if (path.matches(Regex("/app/.*/ui/requests"))) {
                    view?.stopLoading()
                    setResult(RESULT_CANCELED)
                    finish()
                }
                // For "/app/p/ui/requests/123/details", splitting on "/" gives ["", "app", "p",
                // "ui", "requests", "123", "details"], so index 5 is "123".
                if (path.matches(Regex("/app/.*/ui/requests/.*/details"))) {
                    view?.stopLoading()
                    val requestId = path.split("/").getOrNull(5)
                    if (!requestId.isNullOrEmpty()) {
                        // A create returns the new id. The success toast is skipped when the
                        // reopen flag is true, and the flag is copied into the result only when it
                        // is true.
                        if (intent.getStringExtra("action") == "create") {
                            if (!intent.getBooleanExtra("can_requester_Reopen_as_new_request", false))
                                showToast(getString(R.string.req_created_successfully), 0)
                            val resultIntent = Intent().putExtra("request_id", requestId)
                            if (intent.hasExtra("can_requester_Reopen_as_new_request") && intent.getBooleanExtra(
                                    "can_requester_Reopen_as_new_request", false
                                )
                            )
                                resultIntent.putExtra("can_requester_Reopen_as_new_request", true)
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        } else {
                            showToast(getString(R.string.req_updated_successfully), 0)
                            setResult(RESULT_OK)
                            finish()
                        }
                    } else {
                        // Without an id, the activity stays open on the current page.
                        showToast("Request Id Not found to redirect!", 0)
                    }
                }
            }

            // Every page start hides the WebView again until progress reaches 100.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.loadingBinding.root.isVisible = true
                binding.wvAddRequest.isVisible = false
            }


            // Only the spinner is hidden here. Showing the WebView is left to onProgressChanged.
            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?,
                e: WebResourceError?
            ) {
                super.onReceivedError(view, request, e)
                binding.loadingBinding.root.isVisible = false
            }
        }

        // These settings come after the shared configuration, so they take effect over whatever it
        // sets for the same properties.
        SDPUtil.configureWebView(binding.wvAddRequest)
        binding.wvAddRequest.settings.javaScriptEnabled = true
        binding.wvAddRequest.settings.allowFileAccess = true
        binding.wvAddRequest.settings.allowContentAccess = true
        binding.wvAddRequest.settings.domStorageEnabled = true
        val cookieManager = CookieManager.getInstance()
        // Allows third-party cookies for this WebView.
        cookieManager.setAcceptThirdPartyCookies(binding.wvAddRequest, true)
        binding.wvAddRequest.webViewClient = client
        webChromeClient = SDPWebChromeClient()
        binding.wvAddRequest.webChromeClient = webChromeClient

        IAMOAuth2SDK.getInstance(this) as IAMOAuth2SDKImpl
        // currentUser is asserted non-null. The SDK loads url with an auth header and reports
        // token outcomes to iamTokenCallback.
        val userData = IAMOAuth2SDKImpl.currentUser
        IAMOAuth2SDK.getInstance(this).loadUrlWithAuthHeader(
            url, userData!!,
            iamTokenCallback, binding.wvAddRequest
        )
        // The title follows the same request_id test used to pick the edit URL.
        if (intent.getStringExtra("request_id") != null) {
            binding.title.text = getString(R.string.edit_request_title)
        } else {
            binding.title.text = getString(R.string.add_request_title)
        }
    }

    /**
     * Detaches the chrome client and stops loading, so no progress or chooser callbacks reach a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        webChromeClient = null
        binding.wvAddRequest.webChromeClient = null
        binding.wvAddRequest.stopLoading()
    }

    /**
     * Inner class so it can reach binding and activityLauncher.
     */
    inner class SDPWebChromeClient : android.webkit.WebChromeClient() {
        /**
         * Callback from the most recent onShowFileChooser that has not yet been answered.
         */
        var filePathCallback: ValueCallback<Array<Uri>>? = null

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) {
                binding.loadingBinding.root.isVisible = false
                binding.wvAddRequest.isVisible = true
            }
        }

        override fun onShowFileChooser(
            view: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Any earlier pending request is answered with null before the new callback is stored.
            this@SDPWebChromeClient.filePathCallback?.onReceiveValue(null)
            this@SDPWebChromeClient.filePathCallback = filePathCallback
            // canceled is true when no intent can be built or no activity handles it. The stored
            // callback is cleared in those cases.
            val canceled = try {
                val intent = fileChooserParams?.createIntent()
                if (intent != null) {
                    activityLauncher.launch(intent)
                    false
                } else {
                    this@SDPWebChromeClient.filePathCallback = null
                    true
                }
            } catch (_: ActivityNotFoundException) {
                this@SDPWebChromeClient.filePathCallback = null
                true
            }
            // Returning true tells the WebView the callback will be answered later. Returning
            // false means it will not be.
            return canceled.not()
        }
    }
}
