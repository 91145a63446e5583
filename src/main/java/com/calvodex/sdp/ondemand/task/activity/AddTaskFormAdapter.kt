/*
 * Shows a task form as a list of rows built in code, one vertical LinearLayout per row with its
 * widgets picked by the entity's field type. onCreateViewHolder builds the widgets for each view
 * type, and onBindViewHolder fills them from the entity and attaches listeners that write the
 * user's edits back into that entity's data and error fields. Picker-type text fields become tap
 * targets that open the activity's pickers or the file chooser instead of the keyboard. Because
 * holders are recycled, each bind first detaches the listeners left from the previous entity
 * before it sets the new values.
 */
package com.calvodex.sdp.ondemand.task.activity

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPObject
import com.calvodex.sdp.ondemand.attachments.model.AttachmentListResponse
import com.calvodex.sdp.ondemand.attachments.view.FileChooserBottomSheetFragment
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

/**
 * The add/edit task form: one row per [TaskFormEntity], its view chosen by the field type. Edits are written back into
 * the entity's data; pick lists and dates open the pickers of [interaction].
 */
class AddTaskFormAdapter(@JvmField val interaction: AddTasksActivity) :
    ListAdapter<TaskFormEntity, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Six field types get their own row shape, and every other type (pick lists, dates, text,
     * numbers and so on) falls to the text-input row TYPE_FIELD.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position).fieldType) {
        TaskFormEntity.FieldType.SECTION -> TYPE_SECTION
        TaskFormEntity.FieldType.OWNER_GROUP_SWITCH -> TYPE_OWNER_GROUP
        TaskFormEntity.FieldType.CHECK_BOX -> TYPE_CHECK_BOX
        TaskFormEntity.FieldType.RADIO_Button -> TYPE_RADIO
        TaskFormEntity.FieldType.DECISION_BOX -> TYPE_DECISION
        else -> TYPE_FIELD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Sixteen density-independent pixels in pixels, for example 32 px at density 2.0,
            // giving 32 px at the sides and 16 px above and below.
            val padding = (16 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        // The title is added to every row first, and the text-field branch removes it again
        // because its TextInputLayout shows the label as a hint.
        val title = TextView(context).also { root.addView(it) }
        // It is created for every row but attached only to check-box and radio rows, the only ones
        // that show it.
        val errorView = TextView(context).apply { visibility = View.GONE }
        return when (viewType) {
            TYPE_SECTION -> SectionViewHolder(root, title)
            // The owner-group row has no title, so the switch's own text is its label.
            TYPE_OWNER_GROUP -> GroupOwnerSectionViewHolder(root, SwitchMaterial(context).also { root.addView(it) })
            TYPE_CHECK_BOX -> AddTaskCheckBoxViewHolder(root, title, LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                root.addView(this)
            }, errorView.also { root.addView(it) })
            TYPE_RADIO -> AddTaskRadioButtonViewHolder(root, title, RadioGroup(context).also { root.addView(it) },
                errorView.also { root.addView(it) })
            TYPE_DECISION -> AddTaskDecisionBoxViewHolder(root, CheckBox(context).also { root.addView(it) })
            else -> {
                val inputLayout = TextInputLayout(context)
                inputLayout.addView(TextInputEditText(context))
                root.removeView(title)
                root.addView(inputLayout)
                FieldViewHolder(root, inputLayout)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = getItem(position)
        // Mandatory fields get a trailing star, so "Priority" becomes "Priority *", while section
        // titles use the plain label.
        val label = if (entity.viewProperties.isMandatory) "${entity.label} *" else entity.label
        when (holder) {
            is SectionViewHolder -> holder.title.text = entity.label
            is GroupOwnerSectionViewHolder -> {
                // Clearing the listener first stops the listener from the previous bind firing on
                // the isChecked change below.
                holder.switchOwnerGroup.setOnCheckedChangeListener(null)
                // Only a Boolean true turns the switch on; null or any other value, even the
                // string "true", leaves it off.
                holder.switchOwnerGroup.isChecked = entity.data as? Boolean == true
                holder.switchOwnerGroup.text = holder.itemView.context.getString(
                    if (!holder.switchOwnerGroup.isChecked) R.string.owner_group_switch_off else R.string.owner_group_switch_on
                )
                holder.switchOwnerGroup.setOnCheckedChangeListener(OwnerGroupSwitchListener(holder, this, position))
            }
            is AddTaskCheckBoxViewHolder -> {
                holder.title.text = label
                // The options are rebuilt on every bind, and each new check box gets its listener
                // after isChecked is set, so building the row reports no change.
                holder.container.removeAllViews()
                val selected = entity.data as? List<*>
                entity.displayValues?.forEach { option ->
                    holder.container.addView(CheckBox(holder.itemView.context).apply {
                        text = option.displayValue
                        isEnabled = !entity.viewProperties.isReadOnly
                        // Selection is matched on the option's display value, so entity.data has
                        // to hold display values, not option values.
                        isChecked = selected?.contains(option.displayValue) == true
                        setOnCheckedChangeListener(TaskCheckBoxListener(holder, this@AddTaskFormAdapter, entity, option))
                    })
                }
                bindError(holder.errorView, entity)
            }
            is AddTaskRadioButtonViewHolder -> {
                holder.title.text = label
                // Detaching before removing and re-checking buttons keeps these bind-time checks
                // from reaching TaskRadioCheckedListener.
                holder.radioGroup.setOnCheckedChangeListener(null)
                holder.radioGroup.removeAllViews()
                entity.displayValues?.forEach { option ->
                    val button = RadioButton(holder.itemView.context).apply {
                        // RadioGroup tracks the checked child by view id, so each new button needs
                        // a unique one.
                        id = View.generateViewId()
                        text = option.displayValue
                        // The tag is the option's value, or its display value when it has none,
                        // and the check below compares entity.data against this tag.
                        tag = option.value ?: option.displayValue
                        isEnabled = !entity.viewProperties.isReadOnly
                    }
                    holder.radioGroup.addView(button)
                    if (entity.data != null && entity.data == button.tag) button.isChecked = true
                }
                holder.radioGroup.setOnCheckedChangeListener(TaskRadioCheckedListener(holder, this, entity))
                bindError(holder.errorView, entity)
            }
            is AddTaskDecisionBoxViewHolder -> {
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.checkBox.text = label
                holder.checkBox.isEnabled = !entity.viewProperties.isReadOnly
                // Compared as text, so both a Boolean true and the string "true" check the box.
                holder.checkBox.isChecked = entity.data?.toString() == "true"
                holder.checkBox.setOnCheckedChangeListener(TaskFormDecisionCheckListener(holder, this, entity))
            }
            is FieldViewHolder -> bindField(holder, entity, label)
        }
    }

    private fun bindField(holder: FieldViewHolder, entity: TaskFormEntity, label: String?) {
        // Never null here, because onCreateViewHolder puts a TextInputEditText into every field
        // layout.
        val editText = holder.inputLayout.editText!!
        // The old watcher is removed before setText because it still writes into the previously
        // bound entity, and the new one is added only after setText, so filling the field neither
        // changes data nor clears its error.
        holder.watcher?.let { editText.removeTextChangedListener(it) }
        holder.watcher = null
        holder.inputLayout.hint = label
        holder.inputLayout.error = if (entity.errorEnabled) entity.errorMessage else null
        holder.inputLayout.isErrorEnabled = entity.errorEnabled
        editText.isEnabled = !entity.viewProperties.isReadOnly
        val data = entity.data
        editText.setText(
            when (data) {
                is SDPObject -> data.name
                is SDPDateObject -> data.displayValue
                is List<*> -> data.joinToString { (it as? AttachmentListResponse.Attachment)?.name ?: it.toString() }
                null -> null
                else -> data.toString()
            }
        )
        when (entity.fieldType) {
            TaskFormEntity.FieldType.PICK_LIST, TaskFormEntity.FieldType.DATE_TIME,
            TaskFormEntity.FieldType.MULTI_SELECT, TaskFormEntity.FieldType.ATTACHMENTS -> {
                // Not focusable, so a tap runs the click listener below instead of opening the
                // keyboard.
                editText.isFocusable = false
                editText.isClickable = true
                editText.setOnClickListener {
                    // Read-only is checked at tap time, so read-only picker fields show their
                    // value but open nothing.
                    if (entity.viewProperties.isReadOnly) return@setOnClickListener
                    when (entity.fieldType) {
                        // The picker starts at the current value's milliseconds, or at the current
                        // time when there is no date or its value is not a number.
                        TaskFormEntity.FieldType.DATE_TIME -> AddTasksActivity.showDateTimePicker(
                            interaction,
                            (data as? SDPDateObject)?.value?.toLongOrNull() ?: System.currentTimeMillis(),
                            filedToBeUpdated = entity.jsonKey
                        )
                        TaskFormEntity.FieldType.MULTI_SELECT ->
                            TaskFormFieldClickListener(this, entity, 0).onClick(it)
                        // The file chooser's pick comes back through AddTasksResultHandler 0 and uploads
                        // into this field (AddTasksViewModel.uploadAttachment).
                        TaskFormEntity.FieldType.ATTACHMENTS ->
                            FileChooserBottomSheetFragment().show(interaction.supportFragmentManager, null)
                        else -> AddTasksActivity.showPicklistBottomSheet(interaction, entity.jsonKey, entity.label)
                    }
                }
            }
            else -> {
                // This holder may have been bound to a picker field before, so focus in touch mode
                // is restored and that field's click listener removed.
                editText.isFocusableInTouchMode = true
                editText.setOnClickListener(null)
                editText.inputType = when (entity.fieldType) {
                    TaskFormEntity.FieldType.NUMERIC, TaskFormEntity.FieldType.PERCENT -> InputType.TYPE_CLASS_NUMBER
                    TaskFormEntity.FieldType.DECIMAL, TaskFormEntity.FieldType.CURRENCY ->
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    TaskFormEntity.FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    TaskFormEntity.FieldType.PHONE -> InputType.TYPE_CLASS_PHONE
                    TaskFormEntity.FieldType.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                    TaskFormEntity.FieldType.MULTI_LINE, TaskFormEntity.FieldType.RTE ->
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    else -> InputType.TYPE_CLASS_TEXT
                }
                // Estimated-effort fields get no watcher, so typing in them does not change
                // entity.data here.
                if (entity.fieldType != TaskFormEntity.FieldType.ESTIMATED_EFFORT) {
                    holder.watcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // Clearing the text stores null rather than an empty string.
                            entity.data = s?.toString()?.ifEmpty { null }
                            // Any edit clears the entity's error and hides the layout's error at
                            // once.
                            entity.errorEnabled = false
                            entity.errorMessage = null
                            holder.inputLayout.isErrorEnabled = false
                        }
                    }.also { editText.addTextChangedListener(it) }
                }
            }
        }
    }

    /**
     * The message is set even when hidden, so showing the view needs only errorEnabled.
     */
    private fun bindError(errorView: TextView, entity: TaskFormEntity) {
        errorView.text = entity.errorMessage
        errorView.visibility = if (entity.errorEnabled) View.VISIBLE else View.GONE
    }

    class SectionViewHolder(view: View, val title: TextView) : RecyclerView.ViewHolder(view)

    class GroupOwnerSectionViewHolder(view: View, val switchOwnerGroup: SwitchMaterial) : RecyclerView.ViewHolder(view)

    class AddTaskCheckBoxViewHolder(view: View, val title: TextView, val container: LinearLayout, val errorView: TextView) :
        RecyclerView.ViewHolder(view)

    class AddTaskRadioButtonViewHolder(view: View, val title: TextView, val radioGroup: RadioGroup, val errorView: TextView) :
        RecyclerView.ViewHolder(view)

    class AddTaskDecisionBoxViewHolder(view: View, val checkBox: CheckBox) : RecyclerView.ViewHolder(view)

    class FieldViewHolder(view: View, val inputLayout: TextInputLayout) : RecyclerView.ViewHolder(view) {
        /**
         * Kept so the next bind of this holder can detach it before reusing the edit text.
         */
        var watcher: TextWatcher? = null
    }

    /**
     * The values only need to differ from one another, because getItemViewType and
     * onCreateViewHolder read them as view-type keys.
     */
    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_OWNER_GROUP = 1
        private const val TYPE_CHECK_BOX = 2
        private const val TYPE_RADIO = 3
        private const val TYPE_DECISION = 4
        private const val TYPE_FIELD = 5
    }
}
