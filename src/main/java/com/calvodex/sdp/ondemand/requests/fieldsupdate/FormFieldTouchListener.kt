/*
 * Routes a touch on a form field to one of three behaviours chosen by the constructor's mode:
 * showing a dropdown of choices, launching a rich-text editor for a result, or opening a date-time
 * picker. The three untyped constructor arguments are cast on ACTION_UP to the types each mode
 * expects, so the caller must pass matching objects for the mode it picks or the cast throws. Date
 * fields that form start/end pairs look up the partner field in the activity's view model to bound
 * the picker. Only ACTION_UP does work; other actions are consumed in dropdown mode and passed on
 * in the other modes.
 */
package com.calvodex.sdp.ondemand.requests.fieldsupdate

import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.databinding.FragmentStatusCommentBinding
import com.calvodex.sdp.ondemand.richtexteditor.RichTextEditorActivity
import com.calvodex.sdp.ondemand.task.activity.AddTaskFormAdapter
import com.calvodex.sdp.ondemand.task.activity.AddTasksActivity
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

/**
 * OnTouchListener for tappable form fields: the status dropdown in RequestStatusCommentDialog,
 * and the rich-text and date fields of the add-task form. Any mode other than
 * [MODE_DROPDOWN] and [MODE_TEXT_EDITOR] handles a date field.
 */
class FormFieldTouchListener(
    private val target: Any?,
    private val entity: Any?,
    private val extra: Any?,
    private val mode: Int
) : View.OnTouchListener {

    /**
     * The returned Boolean tells Android whether the event was consumed; in dropdown mode every
     * action returns true, so the view's own touch handling never sees these events.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean = when (mode) {

        MODE_DROPDOWN -> {
            // target  = RequestStatusCommentDialog
            // entity  = Array<String>  (dropdown choices)
            // extra   = FragmentStatusCommentBinding
            when (event.actionMasked) {
                // The adapter is rebuilt on each release from the choices array given at
                // construction, and it is set before showDropDown so the popup has items to list.
                MotionEvent.ACTION_UP -> {
                    val dialog = target as RequestStatusCommentDialog
                    @Suppress("UNCHECKED_CAST")
                    val choices = entity as Array<String>
                    val binding = extra as FragmentStatusCommentBinding
                    ArrayAdapter(dialog.requireContext(), android.R.layout.simple_list_item_1, choices)
                        .also { binding.thirdDropdown.setAdapter(it) }
                        .also { binding.thirdDropdown.showDropDown() }
                    true
                }
                else -> true
            }
        }

        MODE_TEXT_EDITOR -> {
            // target  = AddTaskFormAdapter
            // entity  = TaskFormEntity      (form field: displayValue)
            // extra   = String              (forwarded to the editor)
            when (event.action) {
                // Focus is moved to the tapped field before the editor opens.
                MotionEvent.ACTION_UP -> {
                    view.requestFocus()
                    val adapter = target as AddTaskFormAdapter
                    val formEntity = entity as TaskFormEntity
                    // The object from adapter.interaction serves both as the Context for the
                    // intent and as the caller of startActivityForResult, so the edited text comes
                    // back to it with request code 201.
                    val context = adapter.interaction
                    // When the field has no displayValue yet, the editor is seeded with the
                    // add_notes string instead.
                    context.startActivityForResult(
                        RichTextEditorActivity.createIntent(
                            48,
                            context,
                            extra as String?,
                            formEntity.displayValue ?: context.getString(R.string.add_notes)
                        ),
                        201
                    )
                    true
                }
                else -> false
            }
        }

        else -> {
            // target  = AddTaskFormAdapter
            // entity  = TaskFormEntity      (jsonKey = "scheduled_start_time", "scheduled_end_time", …)
            // extra   = SDPDateObject       (current date value of the tapped field)
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    view.requestFocus()
                    val adapter = target as AddTaskFormAdapter
                    val jsonKey = (entity as TaskFormEntity).jsonKey
                    val activity = adapter.interaction
                    // Hides the keyboard for whichever view holds focus so it does not cover the
                    // picker; with no focused view nothing is hidden.
                    activity.currentFocus?.let { activity.hideKeyboard(it) }
                    // A null date or a non-numeric value falls back to 0L through toLongOrNull,
                    // e.g. value "1700000000000" gives that number, while "" gives 0L.
                    val date = extra as SDPDateObject?
                    // An end time is bounded below by its start time, a start time above by its end time
                    when (jsonKey) {
                        "scheduled_end_time" -> {
                            // Editing the scheduled end: the start field's millis become minDate,
                            // e.g. start "5000" gives minDate = 5000; a missing or unset start
                            // gives 0L.
                            val startEntity = activity.viewModel.getEntityByJsonKey("scheduled_start_time")
                            val startTime = (startEntity?.data as SDPDateObject?)?.value?.toLongOrNull() ?: 0L
                            val endTime = date?.value?.toLongOrNull() ?: 0L
                            AddTasksActivity.showDateTimePicker(activity, endTime, minDate = startTime, filedToBeUpdated = jsonKey)
                        }
                        "scheduled_start_time" -> {
                            // Mirror case: the scheduled end's millis become maxDate for the start
                            // picker, with 0L when the end is missing or unset.
                            val endEntity = activity.viewModel.getEntityByJsonKey("scheduled_end_time")
                            val endTime = (endEntity?.data as SDPDateObject?)?.value?.toLongOrNull() ?: 0L
                            val startTime = date?.value?.toLongOrNull() ?: 0L
                            AddTasksActivity.showDateTimePicker(activity, startTime, maxDate = endTime, filedToBeUpdated = jsonKey)
                        }
                        "actual_end_time" -> {
                            // Actual end times follow the same rule as scheduled ones, bounded
                            // below by actual_start_time.
                            val startEntity = activity.viewModel.getEntityByJsonKey("actual_start_time")
                            val startTime = (startEntity?.data as SDPDateObject?)?.value?.toLongOrNull() ?: 0L
                            val endTime = date?.value?.toLongOrNull() ?: 0L
                            AddTasksActivity.showDateTimePicker(activity, endTime, minDate = startTime, filedToBeUpdated = jsonKey)
                        }
                        "actual_start_time" -> {
                            // Actual start times are bounded above by actual_end_time, read the
                            // same way.
                            val endEntity = activity.viewModel.getEntityByJsonKey("actual_end_time")
                            val endTime = (endEntity?.data as SDPDateObject?)?.value?.toLongOrNull() ?: 0L
                            val startTime = date?.value?.toLongOrNull() ?: 0L
                            AddTasksActivity.showDateTimePicker(activity, startTime, maxDate = endTime, filedToBeUpdated = jsonKey)
                        }
                        else -> {
                            // Any other date key opens the picker with only its current value and
                            // no minDate or maxDate.
                            val time = date?.value?.toLongOrNull() ?: 0L
                            AddTasksActivity.showDateTimePicker(activity, time, filedToBeUpdated = jsonKey)
                        }
                    }
                    // Consumes the release; other actions return false so the view keeps its
                    // normal press handling.
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Any mode value other than these two selects the date-picker branch.
     */
    companion object {
        /** Dropdown text-field: shows the choice list on ACTION_UP. */
        const val MODE_DROPDOWN = 0

        /** Task form rich-text field: opens [RichTextEditorActivity]. */
        const val MODE_TEXT_EDITOR = 1
    }
}
