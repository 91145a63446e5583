/*
 * Shows a checklist template read-only. The activity copies ids and text from its launch intent
 * into the view model, then observes two LiveData streams from it. detailsEvent decides which of
 * three areas is visible: the loading view, the list or the empty-message view. templateLiveData
 * feeds the template's items to a view-only adapter. The ids must be set on the view model before
 * getChecklistTemplateDetails runs, and the add button passes the same ids on to
 * AddChecklistActivity.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.ActivityChecklistTemplateDetailsBinding
import com.calvodex.sdp.ondemand.requests.checklist.adapter.IChecklistItemInteractionCallback
import com.calvodex.sdp.ondemand.requests.checklist.adapter.MODE
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.ChecklistTemplateViewmodel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.orDefault

class ChecklistTemplateDetailsActivity : BaseActivity(), IChecklistItemInteractionCallback {

    val viewModel: ChecklistTemplateViewmodel by viewModels()

    /**
     * Created at construction with the activity itself as the item callback, and each callback
     * override below is empty, so item events reported by the adapter change nothing.
     */
    private val checklistAdapter: RequestChecklistChildAdapter =
        RequestChecklistChildAdapter(this, MODE.VIEW_ONLY)

    companion object {
        const val INITIAL_STATE = 0
    }

    private lateinit var binding: ActivityChecklistTemplateDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChecklistTemplateDetailsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // A missing extra throws here and ends onCreate. templateId is read from the request_id
        // extra and templateName from checklist_template_id, and both are later passed to
        // AddChecklistActivity as requestId and templateName.
        viewModel.templateId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")

        viewModel.templateName = intent.getStringExtra("checklist_template_id")
            ?: throw IllegalArgumentException("Template Id cannot be null.")

        // A missing title extra yields null, which setText shows as empty text.
        binding.titleText.setText(intent.getStringExtra("title"))

        binding.descriptionText.setText(
            intent.getStringExtra("description").orDefault(
                getString(R.string.no_description)
            )
        )

        // Each status leaves exactly one of loading view, list and empty message visible. A null
        // state or a null status changes nothing.
        viewModel.detailsEvent.observe(this) { state: NetworkState? ->

            when(state?.status) {

                Status.SUCCESS -> {

                    binding.loadingBinding.root.visibility = GONE
                    binding.recyclerView.visibility = VISIBLE
                    binding.emptyMessageBinding.root.visibility = GONE

                }
                // Every non-success outcome reuses the empty-message view with the state's own
                // message and icon. LOGOUT also forces a logout after they are shown.
                Status.FAILED, Status.EMPTY, Status.NO_NETWORK, Status.LOGOUT -> {

                    binding.loadingBinding.root.visibility = GONE
                    binding.recyclerView.visibility = GONE
                    binding.emptyMessageBinding.root.visibility = VISIBLE

                    binding.emptyMessageBinding.message.text = state.message
                    binding.emptyMessageBinding.icon.setImageResource(state.imageRes)

                    if(state.status == Status.LOGOUT) {
                        handleLogout(
                            message = state.message,
                            forceLogout = true
                        )
                    }

                }
                Status.RUNNING -> {

                    binding.loadingBinding.root.visibility = VISIBLE
                    binding.recyclerView.visibility = GONE
                    binding.emptyMessageBinding.root.visibility = GONE

                }

                null -> {}

            }

        }

        viewModel.templateLiveData.observe(this) {
            // Each emission replaces the whole adapter list with the template's checklist items.
            checklistAdapter.submitList(it.checklistItems)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = checklistAdapter

        // The ids are read from the view model at click time, so they are the ones set earlier in
        // onCreate.
        binding.addButton.setOnClickListener{

            startActivity(AddChecklistActivity.getIntent(
                context = this,
                requestId = viewModel.templateId,
                templateName = viewModel.templateName
            ))

        }

        // Load only when no state exists yet, so a recreated activity keeps the loaded details
        if(viewModel.detailsEvent.value == null) {
            viewModel.getChecklistTemplateDetails()
        }

    }

    /**
     * This callback and all the ones below ignore their input, which keeps the template list
     * read-only here.
     */
    override fun onItemChecked(checklistId: String, checklistItemId: String, isChecked: Boolean) {
        // No op
    }

    override fun onItemFieldFocused(editText: EditText) {
        // No op
    }

    override fun onItemValueChanged(value: String?, checklistItemId: String, fieldType: String, isEnabled: Boolean) {
        // No op
    }

    override fun onItemStatusChanged(checklistItemId: String, fieldType: String, isCompleted: Boolean) {
        // No op
    }

    override fun onItemTitleChanged(title: String?, itemId: String, fieldType: String) {
        // No op
    }

    override fun onItemDeleted(value: String, checklistId: String, checklistItemId: String) {
        // No op
    }

    override fun onItemAttributeChanged(
        value: String?,
        checklistId: String,
        checklistItemId: String,
        fieldType: String
    ) {
        // No op
    }

    override fun onNameEdited(editText: EditText, id: String) {
        // No op
    }

}
