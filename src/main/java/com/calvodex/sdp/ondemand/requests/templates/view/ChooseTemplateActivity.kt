/*
 * Hosts the template picker. On first creation it posts a FragmentReplaceRunnable carrying a
 * ChooseTemplateCategoryFragment, and that fragment passes template clicks up to onTemplateClick.
 * A click either returns the template id to an add-request caller, or opens the web-form or native
 * add-request screen, chosen by AppDelegate's renderAddRequestAsWebForm flag. An OK result from
 * that screen becomes this activity's own result, and the activity then finishes. The header
 * button's icon follows the fragment in clContainer and is re-checked on every back-stack change.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.AddRequestWebViewActivity
import com.calvodex.sdp.ondemand.databinding.ActivityChooseTemplateBinding
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.adapter.TemplateListAdapter
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.utils.BaseActivity

class ChooseTemplateActivity : BaseActivity(), TemplateListAdapter.ITemplateListInteraction,
    FragmentManager.OnBackStackChangedListener {

    private lateinit var binding: ActivityChooseTemplateBinding
    /**
     * Main-looper handler created in onCreate; it is null before then, so the `!!` in onCreate is
     * reached only after assignment.
     */
    internal var handler: Handler? = null

    /**
     * Taken from the "msp_customer_id" extra, falling back to AppDelegate's customerId, and passed
     * into the first fragment's arguments.
     */
    internal var customerId: String? = null

    /**
     * Registered as a field initializer, so it exists before the activity starts. A cancelled or
     * non-OK result leaves the picker open so another template can be chosen.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult != null && activityResult.resultCode == RESULT_OK) {
                setResult(RESULT_OK, activityResult.data)
                finish()
            }
        }

    /**
     * The attach listener is added before super.onCreate so that a category fragment restored
     * during super.onCreate also gets its listener set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hand template clicks from the category fragment back to this activity
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is ChooseTemplateCategoryFragment) {
                fragment.listener = this
            }
        }
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        binding = ActivityChooseTemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        customerId =
            intent.getStringExtra("msp_customer_id") ?: AppDelegate.getInstance().customerId
        binding.imageButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        updateBackIcon()
        supportFragmentManager.addOnBackStackChangedListener(this)
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding another would duplicate it.
        if (savedInstanceState == null) {
            val fragmentChooseTemplateCategory = ChooseTemplateCategoryFragment()
            val bundle = Bundle()
            bundle.putString("msp_customer_id", customerId)
            fragmentChooseTemplateCategory.arguments = bundle
            handler!!.post(
                FragmentReplaceRunnable(
                    this,
                    fragmentChooseTemplateCategory,
                    false
                )
            )
        }
    }

    private fun updateBackIcon() {
        // The when has no else branch, so an empty container or any other fragment leaves the
        // current icon unchanged.
        when (supportFragmentManager.findFragmentById(R.id.clContainer)) {
            is ChooseTemplateCategoryFragment -> {
                binding.imageButton.setImageResource(R.drawable.vector_close_line)
            }
            is RequestTemplatesFragment -> {
                binding.imageButton.setImageResource(R.drawable.vector_back)
            }
        }
    }

    override fun onTemplateClick(template: RequestTemplateListResponse.RequestTemplate) {
        // When opened from the add-request screen, all incoming extras plus template_id go back as
        // the result instead of starting a new screen.
        if (intent.getBooleanExtra("is_from_add_request_activity", false)) {
            val resultIntent = Intent()
            resultIntent.putExtras(intent)
            resultIntent.putExtra("template_id", template.id)
            setResult(RESULT_OK, resultIntent)
            finish()
        } else {
            if (AppDelegate.getInstance().requestDynamicFieldValues.renderAddRequestAsWebForm) {
                val intent = Intent(this, AddRequestWebViewActivity::class.java)
                intent.putExtra("template_id", template.id)
                // The caller's extras are forwarded only for the asset-detail entry point.
                if (getIntent().getBooleanExtra("add_request_from_asset_detail", false)) {
                    intent.putExtras(getIntent())
                }
                // This is set after the copied extras, so "create" replaces any incoming "action"
                // value.
                intent.putExtra("action", "create")
                launcher.launch(intent)
            } else {
                val intent =
                    Intent(this, AddRequestActivity::class.java)
                intent.putExtra("template_id", template.id)
                intent.putExtra("action", "create")
                // The reopen flag is forwarded only when it is true; otherwise the extra is left
                // absent.
                if (getIntent().getBooleanExtra("can_requester_Reopen_as_new_request", false)) {
                    intent.putExtra("can_requester_Reopen_as_new_request", true)
                }
                if (getIntent().getBooleanExtra("add_request_from_asset_detail", false)) {
                    intent.putExtras(getIntent())
                }
                launcher.launch(intent)
            }
        }
    }

    /**
     * Registered in onCreate, so every push or pop re-evaluates the icon.
     */
    override fun onBackStackChanged() {
        updateBackIcon()
    }
}
