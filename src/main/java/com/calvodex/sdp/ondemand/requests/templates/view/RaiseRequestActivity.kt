/*
 * Shows one template list under a header naming the asset. On first creation it posts a
 * RequestTemplatesFragment for the incoming customer id, and once attached that fragment reports
 * clicks to onTemplateClick. A click either returns the template id to an add-request caller, or
 * opens the web-form or native add-request screen depending on renderAddRequestAsWebForm. An OK
 * result from that screen is passed back as this activity's result before it finishes.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.asset.model.AssetDetailResponse
import com.calvodex.sdp.ondemand.databinding.ActivityRaiseRequestBinding
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity

class RaiseRequestActivity : BaseActivity(), TemplateListAdapter.ITemplateListInteraction {

    private lateinit var binding: ActivityRaiseRequestBinding
    /**
     * Created in onCreate; the safe call means a post before creation is simply skipped.
     */
    private var handler: Handler? = null
    private var assetName: String? = null
    private var customerId: String? = null
    /**
     * Registered at construction time. Only RESULT_OK is forwarded, and any other outcome keeps
     * the list open.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult != null && activityResult.resultCode == RESULT_OK) {
                setResult(RESULT_OK, activityResult.data)
                finish()
            }
        }

    /**
     * The listener is added before super.onCreate so that a restored template list also reports
     * clicks here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hand template clicks from the template list back to this activity
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is RequestTemplatesFragment) {
                fragment.templateInteraction = this
            }
        }
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        binding = ActivityRaiseRequestBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        assetName = intent.getStringExtra("asset_name")
        customerId = intent.getStringExtra("msp_customer_id")
        // With no "asset_name" extra, the header shows the no-data string.
        binding.textView.text = assetName ?: getString(R.string.no_data_found)
        binding.imageButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // This runs only on a fresh start, because a recreated activity already has its restored
        // fragment.
        if (savedInstanceState == null) {
            val requestTemplatesFragment = RequestTemplatesFragment.newInstance(null, customerId, false)
            handler?.post { setFragment(this, requestTemplatesFragment, false) }
        }
    }

    override fun onTemplateClick(template: RequestTemplateListResponse.RequestTemplate) {
        // For an add-request caller, the result is every incoming extra plus template_id, and no
        // new screen is opened.
        if (intent.getBooleanExtra("is_from_add_request_activity", false)) {
            val resultIntent = Intent()
            resultIntent.putExtras(intent)
            resultIntent.putExtra("template_id", template.id)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            val isNewUIEnabled = AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm
            if (isNewUIEnabled) {
                // The asset parcel may be missing, in which case asset_id is put as null.
                val assetDetail =
                    intent.getParcelableExtra<AssetDetailResponse.Asset>("asset_detail")
                val intent = Intent(this, AddRequestWebViewActivity::class.java)
                intent.putExtra("template_id", template.id)
                intent.putExtra("asset_id", assetDetail?.id)
                launcher.launch(intent)
            } else {
                val intent =
                    Intent(this, AddRequestActivity::class.java)
                intent.putExtra("template_id", template.id)
                intent.putExtra("action", "create")
                intent.putExtra("is_from_raise_request_activity", true)
                // Every extra this activity was started with is forwarded along with the three set
                // above.
                intent.putExtras(getIntent())
                launcher.launch(intent)
            }
        }
    }
}
