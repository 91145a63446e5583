/*
 * Shows one checklist attached to a request: it reads the checklist, request ID and checklist ID
 * from the launching intent, hands them to the view model, then asks it to load the checklist
 * items. Several LiveData observers on that view model drive the screen. They fill the header and
 * progress bar from the checklist summary, switch between loading, list and empty layouts, show an
 * overlay while a single item update runs, and refresh single rows. Adapter callbacks from the
 * item rows are forwarded to view model update methods. The back handler checks for running
 * updates or locally held edits before letting the screen close.
 */
package com.calvodex.sdp.ondemand.requests.checklist.view

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.apiservice.Status
import com.calvodex.sdp.ondemand.databinding.FragmentRequestChecklistDetailsBinding
import com.calvodex.sdp.ondemand.requests.checklist.ChecklistWrapper
import com.calvodex.sdp.ondemand.requests.checklist.adapter.IChecklistItemInteractionCallback
import com.calvodex.sdp.ondemand.requests.checklist.adapter.MODE
import com.calvodex.sdp.ondemand.requests.checklist.adapter.RequestChecklistChildAdapter
import com.calvodex.sdp.ondemand.requests.checklist.viewmodel.RequestChecklistDetailViewmodel
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.valueOrDefault

class RequestChecklistDetailsActivity : BaseActivity(),
    IChecklistItemInteractionCallback {

    /**
     * Assigned in onCreate before any observer is registered, so every observer can use it.
     */
    lateinit var binding: FragmentRequestChecklistDetailsBinding
    /**
     * Created anew each time checklistState reports SUCCESS, and the mode is chosen at that
     * moment.
     */
    lateinit var checklistItemsAdapter: RequestChecklistChildAdapter

    /**
     * Scoped to this activity, so its state survives configuration changes while the activity is
     * recreated.
     */
    val viewModel: RequestChecklistDetailViewmodel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentRequestChecklistDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with startPostponedEnterTransition in the SUCCESS and failure branches of the
        // checklistState observer, so the transition waits until the list or the empty message is
        // ready; RUNNING does not release it.
        postponeEnterTransition()

        // Registered with this activity as lifecycle owner, so the system back gesture and the
        // header back button both reach the same handler.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val checklist =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the typed overload is used; older versions fetch an untyped
                // Parcelable and cast it. Either way a missing extra stops the activity with an
                // exception.
                intent.getParcelableExtra("checklist", ChecklistWrapper::class.java)
                    ?: throw IllegalArgumentException("Checklist cannot be null.")
            } else {
                (intent.getParcelableExtra<Parcelable>("checklist")
                    ?: throw IllegalArgumentException("Checklist cannot be null.")) as ChecklistWrapper
            }

        // The value is held until the observer below becomes active, and the observer then
        // receives it once the activity starts.
        viewModel.checklistWrapper.setValue(checklist)
        viewModel.requestId = intent.getStringExtra("request_or_change_id")
            ?: throw IllegalArgumentException("Request ID cannot be null.")
        viewModel.checklistId = intent.getStringExtra("checklist_id")
            ?: throw IllegalArgumentException("Checklist ID cannot be null.")

        viewModel.checklistWrapper.observe(this) {
            binding.tvTitle.text = it.checklist.name
            binding.tvDescription.text = it.checklist.description.valueOrDefault(getString(R.string.str_no_description))
            // Example: 3 verified and 5 unverified give a total of 8, 300f / 8 = 37.5, toInt gives
            // 37, and the bar turns orange. With a total of 0 the division is 0f / 0 = NaN, which
            // toInt turns into 0, so the label reads 0% and red.
            val totalCount = it.summary.unverifiedCount + it.summary.verifiedCount
            val completionPercentage =
                (it.summary.verifiedCount * 100f / totalCount).toInt()
            binding.tvPercentage.text = "$completionPercentage%"
            binding.tvCount.text = "(${it.summary.verifiedCount}/$totalCount)"

            val progressBar = binding.progressBar
            progressBar.max = totalCount
            progressBar.progress = it.summary.verifiedCount
            // Percentages fall in 0..100 because verified is part of the total, so each value hits
            // one branch; 25 is still red and 26 is orange.
            when (completionPercentage) {
                in 0..25 -> {
                    progressBar.progressTintList = ColorStateList.valueOf(getColor(R.color.red))
                    binding.tvPercentage.setTextColor(getColor(R.color.red))
                }

                in 26..50 -> {
                    progressBar.progressTintList = ColorStateList.valueOf(getColor(R.color.orange))
                    binding.tvPercentage.setTextColor(getColor(R.color.orange))
                }

                in 51..100 -> {
                    progressBar.progressTintList = ColorStateList.valueOf(getColor(R.color.green))
                    binding.tvPercentage.setTextColor(getColor(R.color.green))
                }
            }
        }

        // The event carries a list index, and the item at that index is sent through the same path
        // as an unchecked row, so excludeOrInclude runs with isChecked false.
        viewModel.completedItemEvent.observe(this) {
            viewModel.checklistItems[it].let { item ->
                onItemChecked(item.checklist.id, item.id, false)
            }
        }

        // Tracks single-item updates, separate from checklistState, which tracks the whole list. A
        // LOGOUT status triggers handleLogout, and any other non-running, non-success status shows
        // its message as a snackbar.
        viewModel.actionState.observe(this) {
            if (it == null) return@observe
            when (it.status) {
                Status.RUNNING -> {
                    binding.layoutProgress.visibility = View.VISIBLE
                }

                Status.SUCCESS -> {
                    binding.layoutProgress.visibility = View.GONE
                }

                else -> {
                    binding.layoutProgress.visibility = View.GONE
                    if (it.status == Status.LOGOUT)
                        handleLogout(it.message, true)
                    else {
                        showSnackbar(binding.clContent, it.message)
                    }
                }
            }
        }

        // Redraws only the row at the emitted position instead of resubmitting the whole list.
        viewModel.itemPositionEvent.observe(this) { position ->
            checklistItemsAdapter.notifyItemChanged(position)
        }

        viewModel.messageEvent.observe(this) {
            it?.let {
                showSnackbar(binding.clContent, it)
            }
        }

        viewModel.checklistState.observe(this) {
            if (it == null) return@observe
            when (it.status) {

                Status.RUNNING -> {
                    binding.layoutLoading.root.visibility = View.VISIBLE
                    binding.rvChecklistItems.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.GONE
                }

                Status.SUCCESS -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.rvChecklistItems.visibility = View.VISIBLE
                    // The row mode depends on viewModel.isLoading when SUCCESS arrives: EDIT when
                    // it is true, VIEW_ONLY otherwise.
                    checklistItemsAdapter = RequestChecklistChildAdapter(
                        iChecklistInteractionCallback = this,
                        mode = if (viewModel.isLoading) MODE.EDIT else MODE.VIEW_ONLY
                    )
                    binding.rvChecklistItems.adapter = checklistItemsAdapter
                    binding.rvChecklistItems.layoutManager = LinearLayoutManager(this)
                    binding.layoutEmptyMessage.root.visibility = View.GONE
                    checklistItemsAdapter.submitList(viewModel.checklistItems)
                    startPostponedEnterTransition()
                }

                else -> {
                    binding.layoutLoading.root.visibility = View.GONE
                    binding.rvChecklistItems.visibility = View.GONE
                    binding.layoutEmptyMessage.root.visibility = View.VISIBLE
                    // Failure states carry their own icon and message, so one empty layout serves
                    // every error. LOGOUT still fills that layout before handing off to
                    // handleLogout.
                    binding.layoutEmptyMessage.icon.setImageResource(it.imageRes)
                    binding.layoutEmptyMessage.message.text = it.message
                    if (it.status == Status.LOGOUT)
                        handleLogout(it.message, true)
                    startPostponedEnterTransition()
                }
            }
        }

        viewModel.toastEvent.observe(this) {
            it?.let {
                it.report(this)
            }
        }

        binding.ibBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // After recreation the view model already holds a state, so the items are not fetched
        // again.
        if (viewModel.checklistState.value == null) {
            viewModel.getChecklistItemsDetails()
        }
    }

    override fun onItemChecked(checklistId: String, checklistItemId: String, isChecked: Boolean) {
        // The current request ID is passed with the row's IDs, so the view model call has
        // everything it needs.
        viewModel.excludeOrInclude(viewModel.requestId, checklistId, checklistItemId, isChecked)
    }

    override fun onNameEdited(editText: EditText, id: String) {
        // Editing a name only drops focus here; the edited value reaches the view model through
        // the other callbacks.
        editText.clearFocus()
    }

    override fun onItemDeleted(value: String, checklistId: String, checklistItemId: String) {
        // Keep the edited value locally until it is saved
        viewModel.checklistItems.forEach { item ->
            if (item.id == checklistItemId) {
                // A non-null localValue is what the back handler treats as an unsaved edit, and
                // NOT_LOADED marks the item as not yet sent.
                item.localValue = value
                item.networkStatus = ConversationNetworkState.NOT_LOADED
            }
        }
    }

    override fun onItemStatusChanged(checklistItemId: String, fieldType: String, newValue: Boolean) {
        // Dropping focus from an edited text field first lets any text commit happen before the
        // check state is sent. The value is null because only the boolean changes.
        currentFocus?.let {
            if (it is AppCompatEditText) {
                it.clearFocus()
            }
        }
        viewModel.updateChecklistItem(
            value = null,
            isChecked = newValue,
            checklistItemId = checklistItemId,
            fieldType = fieldType
        )
    }

    override fun onItemTitleChanged(newValue: String?, itemId: String, fieldType: String) {
        // The old value is looked up by item ID. The update is skipped when both values are blank,
        // for example null and "", or when they are equal, for example "a" and "a". Any other
        // pair, such as null and "x", is sent.
        val oldValue = viewModel.checklistItems.find { it.id == itemId }?.clValue
        if ((oldValue?.isEmpty() != false) && (newValue == null || newValue.isEmpty())) {
            return
        }
        if (oldValue == newValue) return
        viewModel.updateChecklistItem(
            value = newValue,
            isChecked = null,
            checklistItemId = itemId,
            fieldType = fieldType
        )
    }

    override fun onItemValueChanged(
        newValue: String?,
        checklistItemId: String,
        fieldType: String,
        isSelection: Boolean
    ) {
        // Forwards both the text and the selection flag, unlike the title and status callbacks,
        // which each send only one of them.
        viewModel.updateChecklistItem(
            value = newValue,
            isChecked = isSelection,
            checklistItemId = checklistItemId,
            fieldType = fieldType
        )
    }

    override fun onItemFieldFocused(editText: EditText) {
        // Focus is dropped so the soft keyboard does not stay up for a field the row handles
        // itself.
        editText.clearFocus()
    }

    override fun onItemAttributeChanged(
        newValue: String?, checklistId: String, checklistItemId: String, fieldType: String
    ) {

        // Focus is cleared first so a pending text edit is not left open during the update.
        currentFocus?.let {
            if (it is AppCompatEditText) {
                it.clearFocus()
            }
        }

        // The in-memory item is updated first, and the change is then sent to the server as a
        // separate call.
        viewModel.updateItemAttributeOrTitle(checklistItemId, newValue)

        viewModel.updateChecklistItem(
            value = newValue,
            isChecked = null,
            checklistItemId = checklistItemId,
            fieldType = fieldType
        )
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs on every touch while any view has focus and hides the keyboard, then passes the
        // event on so normal touch handling continues.
        currentFocus?.let {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }

    val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A running item update or a running actionState blocks leaving the screen. Locally
            // held edits get a discard prompt instead. Only when neither applies does the activity
            // finish.
            val notCompletedItem = viewModel.checklistItems.find {
                it.networkStatus == ConversationNetworkState.RUNNING
            }
            if (viewModel.actionState.value == NetworkState.RUNNING || notCompletedItem != null) {
                handleUnsavedChanges()
            } else if (viewModel.checklistItems.any { it.localValue != null }) {
                MaterialAlertDialogBuilder(this@RequestChecklistDetailsActivity, R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.str_unsaved_changes))
                    .setMessage(R.string.str_unsaved_changes_warning_msg)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.str_discard)) { _, _ ->
                        finish()
                    }
                    .setNegativeButton(getString(R.string.str_edit_request_leave_dialog_cancel_btn)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                // RESULT_OK tells the caller that something was saved. Otherwise the result stays
                // at its default.
                if (viewModel.hasChanges)
                    setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * The only button just dismisses the dialog, so the user stays on the screen until the running
     * updates finish.
     */
    private fun handleUnsavedChanges() {
        MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.str_please_wait))
            .setMessage(getString(R.string.str_wait_for_tkt_updation))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.str_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
}
