/*
 * Hosts the request properties screen. onCreate reads the request ids and flags from intent extras
 * and throws if either id is missing. It then sets the title text and icon, wires the back and
 * edit buttons to RequestPropertiesClickListener, and places a RequestPropertiesFragment in the
 * container. The fragment-attach listener hands that fragment this activity as its
 * IRequestPropertiesInterface, which lets the fragment show or hide the edit button later.
 */
package com.calvodex.sdp.ondemand.requests.properties.view

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ActivityRequestPropertiesBinding
import com.calvodex.sdp.ondemand.utils.BaseActivity

class RequestPropertiesActivity : BaseActivity(), IRequestPropertiesInterface {

    /**
     * Both ids are assigned in onCreate; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestId: String
    lateinit var requestDisplayId: String

    /**
     * Chooses between the two title icons; defaults to false when the extra is absent.
     */
    var requestTypeFlag = false

    /**
     * Decides whether the edit button shows, both at startup and in updateEditButton.
     */
    var isEditAllowed = false

    /**
     * Public because RequestPropertiesClickListener reads the fragment container id from it.
     */
    lateinit var binding: ActivityRequestPropertiesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so restored fragments are attached to this activity too
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is RequestPropertiesFragment) {
                fragment.listener = this
            }
        }
        super.onCreate(savedInstanceState)
        binding = ActivityRequestPropertiesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null")
        requestDisplayId = intent.getStringExtra("request_display_id")
            ?: throw IllegalArgumentException("Request Display Id cannot be null")
        isEditAllowed = intent.getBooleanExtra("is_edit_allowed", false)
        requestTypeFlag = intent.getBooleanExtra("request_type", false)
        with(binding) {
            textView.text = getString(R.string.request_properties_activity_title, requestDisplayId)
            val drawableId = if (requestTypeFlag) {
                R.drawable.ic_baseline_fancy_request
            } else {
                R.drawable.ic_baseline_request
            }
            binding.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
            // Uses the default action, DEFAULT_INDEX, which means back navigation.
            imageView.setOnClickListener(RequestPropertiesClickListener(this@RequestPropertiesActivity))
            fabEditRequest.visibility = if (isEditAllowed) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // DEFAULT_INDEX + 1 is 1, which the listener treats as the edit action.
            fabEditRequest.setOnClickListener(
                RequestPropertiesClickListener(
                    this@RequestPropertiesActivity,
                    DEFAULT_INDEX + 1
                )
            )
        }

        val requestPropertiesFragment = RequestPropertiesFragment()
        // The fragment needs only the id, not the display id or the flags.
        val bundle = bundleOf(
            "request_id" to requestId
        )
        requestPropertiesFragment.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.fragmentContainer.id, requestPropertiesFragment, "request_properties_fragment")
        transaction.commit()
    }

    /**
     * Still respects isEditAllowed, so it cannot reveal the button for a request whose editing is
     * disallowed. It also resets the icon to the edit drawable.
     */
    override fun updateEditButton() {
        binding.fabEditRequest.visibility = if (isEditAllowed) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.fabEditRequest.setImageResource(R.drawable.ic_baseline_mode_edit)
    }

    override fun hideEditButton() {
        binding.fabEditRequest.visibility = View.GONE
    }

    companion object {
        /**
         * Action code 0 means back; the listener treats any other value as edit.
         */
        const val DEFAULT_INDEX = 0
    }
}
