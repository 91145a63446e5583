/*
 * Shows a list of checklist items in a RecyclerView, picking one of three row layouts for each
 * item from its field type: a single-line text or signed-number input, a decision-box checkbox, or
 * a group of radio buttons built from the item's allowed values. submitList swaps the backing list
 * and rebinds every row. onBindViewHolder then sets up each row from the item's state: the
 * adapter's mode, whether the item is enabled, its local or stored value, who last updated it, and
 * the status of its last network call. User actions leave the row through listener objects built
 * from the holder, the adapter and the item, and through the shared interaction callback. The
 * text-field holder is an inner class, so its watcher can read the adapter's items by the holder's
 * current position.
 */
package com.calvodex.sdp.ondemand.requests.checklist.adapter

import android.graphics.Paint
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.RadioButton
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationStatus
import com.calvodex.sdp.ondemand.asset.adapter.AssetAdapterCheckedListener
import com.calvodex.sdp.ondemand.asset.view.ClickDispatcher
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistDecisionBoxBinding
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistInputFieldBinding
import com.calvodex.sdp.ondemand.databinding.LayoutRequestChecklistRadioButtonBinding
import com.calvodex.sdp.ondemand.requests.addrequest.view.InputEditorActionListener
import com.calvodex.sdp.ondemand.requests.checklist.view.TooltipView
import com.calvodex.sdp.ondemand.requests.model.RequestChecklistDetailsResponse
import app.listeners.SdpActionClickListener

/**
 * The callback and mode are passed unchanged to every holder created here. Because mode is a val
 * and is copied into each holder when the holder is created, switching between view-only and
 * editable needs a new adapter instance.
 */
class RequestChecklistChildAdapter(
    val iChecklistInteractionCallback: IChecklistItemInteractionCallback,
    val mode: MODE
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every bind reads this list by position. It is public and mutable, so a change made to it
     * directly is not shown until some notify call runs; submitList makes the change and notifies
     * in one step.
     */
    val items = ArrayList<RequestChecklistDetailsResponse.Checklist.ChecklistItems>()

    /**
     * The id is the row's position, not anything about the item, so the same item gets a different
     * id after it moves. For example, inserting an item at the top changes every later row's id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    // 0 = text field, 1 = numeric field, 2 = decision box, 3 = radio button
    override fun getItemViewType(position: Int): Int {
        // The position must be inside items. getItemCount reports items.size, so RecyclerView only
        // asks for positions in that range.
        val checklistItem = items[position]
        // The match is an exact string comparison, so "numeric field" in lower case, or a value
        // with extra spaces, falls to 0 and is shown as a plain text field.
        return when (checklistItem.item.fieldType) {
            "Numeric Field" -> 1
            "Decision Box" -> 2
            "Radio Button" -> 3
            else -> 0
        }
    }

    override fun getItemCount() = items.size


    /**
     * This replaces the whole list. The whole data set is notified, so rows are added or removed
     * to the new size and each visible row is bound again.
     */
    fun submitList(it: List<RequestChecklistDetailsResponse.Checklist.ChecklistItems>) {
        // Clearing first and then adding means the argument must not be this adapter's own items
        // list. If it were, clear would empty it and addAll would add nothing.
        items.clear()
        items.addAll(it)
        notifyDataSetChanged()
    }

    /**
     * viewType is the value getItemViewType returned for the row. Each branch inflates its binding
     * without attaching it to the parent, because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Radio-button rows get their option buttons later, in onBindViewHolder, because the
            // options depend on the item.
            3 -> {
                RadioButtonViewHolder(
                    LayoutRequestChecklistRadioButtonBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    ), iChecklistInteractionCallback, mode
                )
            }

            2 -> {
                DecisionBoxViewHolder(
                    LayoutRequestChecklistDecisionBoxBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    ), iChecklistInteractionCallback, mode
                )
            }

            // The signed and number flags allow a leading minus sign. No decimal flag is set, so
            // the keyboard offers whole numbers only; for example, -12 can be typed and 1.5
            // cannot.
            1 -> {
                SingleLineViewHolder(
                    LayoutRequestChecklistInputFieldBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    ),
                    InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER, iChecklistInteractionCallback,
                    mode
                )
            }

            else -> {
                // Covers view type 0 and any other value, so an unknown field type still gets a
                // working text row.
                SingleLineViewHolder(
                    LayoutRequestChecklistInputFieldBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    ),
                    InputType.TYPE_CLASS_TEXT, iChecklistInteractionCallback,
                    mode
                )
            }
        }
    }

    /**
     * The holder's class follows the view type chosen for this position, so each branch can read
     * the fields that its layout needs. Holders are reused across items, so every branch resets
     * listeners, text, strike-through and visibility before applying this item's state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SingleLineViewHolder -> {
                // The item is read fresh from items on every bind; the holder keeps no item
                // reference between binds apart from what its listeners capture.
                val currentItem = items[position]
                holder.binding.run {
                    textView.text = currentItem.item.name
                    progressIndicator.hide()
                    checkBox.isChecked = currentItem.isCompleted
                    // Removes the previous item's click listener. The enabled branch further down
                    // attaches a new one only when the row is editable and the item is enabled.
                    checkBox.setOnClickListener(null)
                    // The item id is stored as the EditText tag. The text watcher compares this
                    // tag with its own id to tell whether the field still belongs to its item.
                    textInputLayout.editText!!.tag = currentItem.id
                    // The watcher and focus listener are detached before setText below, so filling
                    // the field from data does not report a change or run focus logic for the
                    // previous item.
                    textInputLayout.editText!!.removeTextChangedListener(holder.textWatcher)
                    textInputLayout.editText!!.onFocusChangeListener = null
                    // The delete listener is set in every mode; in view-only mode it still exists,
                    // but the button is hidden further down.
                    deleteButton.setOnClickListener(ClickDispatcher(26, holder, currentItem))
                    val uiInputValue = currentItem.localValue
                    val beforeEditValue = currentItem.clValue
                    // localValue wins over clValue when both are set. For example, localValue "7"
                    // with clValue "5" shows "7". When neither is set the field gets an empty
                    // string, so a reused row does not keep the previous item's text.
                    when {
                        currentItem.localValue != null -> {
                            textInputLayout.editText!!.setText(uiInputValue!!)
                        }
                        currentItem.clValue != null -> {
                            textInputLayout.editText!!.setText(beforeEditValue!!)
                        }
                        else -> {
                            textInputLayout.editText!!.setText("")
                        }
                    }

                    when (holder.mode) {
                        MODE.VIEW_ONLY -> {
                            deleteButton.contentDescription = null
                            deleteButton.isVisible = false
                            ibUpdatedBy.isVisible = false

                            // Enabling the field, setting the holder's input type and then
                            // disabling it leaves the field with the type for its row kind while
                            // keeping it read-only.
                            textInputLayout.isEnabled = true
                            textInputLayout.editText!!.inputType = holder.inputType
                            textInputLayout.isEnabled = false
                            checkBox.isEnabled = false
                            checkBox.setOnClickListener(null)
                        }

                        else -> {
                            // The delete button's accessibility label includes the item name, so
                            // each row's button is read out with its own item.
                            deleteButton.contentDescription =
                                holder.itemView.context.getString(
                                    R.string.label_requests_remove_checklist_item,
                                    currentItem.item.name
                                )
                            deleteButton.isVisible = true
                            // Once the mode branch is chosen, isEnabled decides whether the row is
                            // editable and whether its label is struck through.
                            when (currentItem.isEnabled) {
                                true -> {
                                    textInputLayout.editText!!.inputType = holder.inputType
                                    // Removes any strike-through a reused row still carries from a
                                    // disabled item.
                                    textView.paintFlags =
                                        textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                                    textInputLayout.isEnabled = true
                                    checkBox.isEnabled = true

                                    holder.textInputLayout.editText!!.removeTextChangedListener(
                                        holder.textWatcher
                                    )
                                    // A new watcher is built on each enabled bind so it carries
                                    // this item's id. It is attached only after setText has run,
                                    // so the value shown during binding is not reported as an
                                    // edit.
                                    holder.textWatcher =
                                        holder.RequestChecklistTextWatcher(
                                            holder,
                                            currentItem.id
                                        )
                                    holder.textInputLayout.editText!!.addTextChangedListener(
                                        holder.textWatcher
                                    )

                                    // Pressing the keyboard's action key is handled by an
                                    // InputEditorActionListener built for this holder and item.
                                    textInputLayout.editText!!.setOnEditorActionListener(
                                        InputEditorActionListener(
                                            holder, this, currentItem, 1
                                        )
                                    )

                                    checkBox.setOnClickListener(
                                        SingleLineClickListener(
                                            this,
                                            holder,
                                            currentItem
                                        )
                                    )

                                    // Inside this branch isEnabled is already true, so the updater
                                    // icon shows exactly when both updatedOn and updatedBy are
                                    // present.
                                    when (currentItem.updatedOn != null && currentItem.updatedBy != null && currentItem.isEnabled) {
                                        true -> {
                                            ibUpdatedBy.isVisible = true
                                            ibUpdatedBy.contentDescription =
                                                holder.itemView.context.getString(
                                                    R.string.label_requests_add_checklist_item_on_behalf_of,
                                                    currentItem.item.name
                                                )
                                            ibUpdatedBy.setOnClickListener(
                                                SingleLineClickListener(
                                                    holder,
                                                    this,
                                                    currentItem
                                                )
                                            )
                                        }

                                        false -> {
                                            // Without updater details, the holder's tooltip
                                            // reference is dropped and the icon is hidden and
                                            // removed from accessibility.
                                            holder.tooltip = null
                                            ibUpdatedBy.contentDescription = null
                                            ibUpdatedBy.isVisible = false
                                        }
                                    }

                                    // The focus listener is attached last, after the text and the
                                    // enabled state are set, so none of the binding steps above
                                    // trigger it.
                                    textInputLayout.editText!!.onFocusChangeListener =
                                        SingleLineFocusChangeListener(
                                            holder, this, currentItem
                                        )
                                }

                                else -> {
                                    // Disabled items are shown struck through
                                    textView.paintFlags =
                                        textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    // For a disabled item, focus is cleared and the field and
                                    // checkbox are disabled, so no edit can start on a row the
                                    // user cannot change.
                                    checkBox.setOnClickListener(null)
                                    textInputLayout.clearFocus()
                                    textInputLayout.isEnabled = false
                                    checkBox.isEnabled = false
                                    ibUpdatedBy.isVisible = false
                                    textInputLayout.editText!!.removeTextChangedListener(holder.textWatcher)
                                }
                            }

                            // The network status is applied after the enabled state and can
                            // override it. For example, an enabled item whose save is RUNNING
                            // still ends with its field disabled.
                            when (currentItem.networkStatus.status) {
                                ConversationStatus.RUNNING -> {
                                    progressIndicator.show()
                                    textInputLayout.isEnabled = false
                                    // isInvisible hides the checkbox but keeps its space, so the
                                    // progress indicator can take its place without the row
                                    // shifting.
                                    checkBox.isInvisible = true

                                    textInputLayout.isErrorEnabled = false
                                    textInputLayout.error = null
                                    deleteButton.isEnabled = false
                                }

                                // On success, the field's enabled state is set again from
                                // isEnabled, undoing the disabling done while the call was
                                // running, and any earlier error is removed.
                                ConversationStatus.SUCCESS -> {
                                    progressIndicator.hide()

                                    when (currentItem.isEnabled) {
                                        true -> {
                                            textInputLayout.isEnabled = true
                                        }

                                        else -> {
                                            textInputLayout.isEnabled = false
                                        }
                                    }

                                    checkBox.isVisible = true
                                    textInputLayout.isErrorEnabled = false
                                    deleteButton.isEnabled = true
                                    textInputLayout.error = null
                                }

                                // All three failure states show the status message as the input
                                // layout's error and re-enable the delete button, so the user can
                                // retry or remove the item.
                                ConversationStatus.FAILED,
                                ConversationStatus.NO_NETWORK, ConversationStatus.LOGOUT -> {
                                    progressIndicator.hide()
                                    deleteButton.isEnabled = true
                                    when (currentItem.isEnabled) {
                                        true -> {
                                            textInputLayout.isEnabled = true
                                        }

                                        else -> {
                                            textInputLayout.isEnabled = false
                                        }
                                    }
                                    checkBox.isVisible = true
                                    textInputLayout.isErrorEnabled = true

                                    textInputLayout.error = currentItem.networkStatus.message
                                }

                                // No view is changed for NOT_LOADED; the row keeps what the steps
                                // above and earlier binds of this holder left on it.
                                ConversationStatus.NOT_LOADED -> {

                                }
                            }
                        }
                    }
                }
            }

            is DecisionBoxViewHolder -> {
                val currentItem = items[position]
                holder.binding.run {
                    textView.text = currentItem.item.name
                    tvError.isVisible = false
                    // The checked-change listener is removed before isChecked is set, because
                    // setting the state in code would otherwise fire the listener left from the
                    // previous item.
                    checkBox.setOnCheckedChangeListener(null)
                    checkBox.isChecked = currentItem.isCompleted
                    // The checkbox can only be toggled in editable mode and for an enabled item.
                    // For example, an enabled item in VIEW_ONLY mode still gets a disabled
                    // checkbox.
                    checkBox.isEnabled =
                        if (holder.mode == MODE.VIEW_ONLY) false else currentItem.isEnabled

                    when (holder.mode) {
                        MODE.VIEW_ONLY -> {
                            deleteButton.contentDescription = null
                            deleteButton.setOnClickListener(null)
                            deleteButton.isVisible = false
                            ibUpdatedBy.isVisible = false
                        }

                        else -> {
                            deleteButton.contentDescription =
                                holder.itemView.context.getString(
                                    R.string.label_requests_remove_checklist_item,
                                    currentItem.item.name
                                )
                            deleteButton.isVisible = true
                            // The delete button gets its dispatcher only in editable mode;
                            // view-only mode removes the listener and hides the button.
                            deleteButton.setOnClickListener(ClickDispatcher(25, holder, currentItem))

                            when (currentItem.isEnabled) {
                                true -> {
                                    textView.paintFlags =
                                        textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                                    // Only enabled items get a checked-change listener. Disabled
                                    // items have it removed below, so their checkbox reports
                                    // nothing.
                                    checkBox.setOnCheckedChangeListener(
                                        AssetAdapterCheckedListener(
                                            3,
                                            holder, currentItem
                                        )
                                    )

                                    when (currentItem.updatedOn != null && currentItem.updatedBy != null && currentItem.isEnabled) {
                                        true -> {
                                            // Inside this branch isEnabled is true, so this always
                                            // makes the icon visible.
                                            ibUpdatedBy.isVisible = currentItem.isEnabled
                                            ibUpdatedBy.contentDescription =
                                                holder.itemView.context.getString(
                                                    R.string.label_requests_add_checklist_item_on_behalf_of,
                                                    currentItem.item.name
                                                )
                                            // The updater icon's click is handled by an
                                            // SdpActionClickListener built from this holder, the
                                            // adapter and the item.
                                            ibUpdatedBy.setOnClickListener(
                                                SdpActionClickListener(
                                                    holder,
                                                    this,
                                                    currentItem,
                                                    24
                                                )
                                            )
                                        }

                                        false -> {
                                            holder.tooltip = null
                                            ibUpdatedBy.contentDescription = null
                                            ibUpdatedBy.isVisible = false
                                        }
                                    }
                                }

                                else -> {
                                    textView.paintFlags =
                                        textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    checkBox.setOnCheckedChangeListener(null)
                                    ibUpdatedBy.isVisible = false
                                }
                            }

                            // Decision-box rows show network errors in their own tvError text view
                            // instead of an input-layout error. tvError is also hidden at the
                            // start of each bind.
                            when (currentItem.networkStatus.status) {
                                ConversationStatus.RUNNING -> {
                                    tvError.isVisible = false
                                    progressIndicator.show()
                                    // While the call runs, the checkbox is hidden but keeps its
                                    // space, and delete is disabled, so the item cannot be toggled
                                    // or removed until the status changes.
                                    checkBox.isInvisible = true
                                    deleteButton.isEnabled = false
                                }

                                ConversationStatus.SUCCESS -> {
                                    progressIndicator.hide()
                                    tvError.isVisible = false
                                    checkBox.isVisible = true
                                    deleteButton.isEnabled = true
                                }

                                ConversationStatus.FAILED,
                                ConversationStatus.NO_NETWORK, ConversationStatus.LOGOUT -> {
                                    progressIndicator.hide()
                                    tvError.isVisible = true
                                    // The message is shown as it comes from the item's network
                                    // status.
                                    tvError.text = currentItem.networkStatus.message
                                    checkBox.isVisible = true
                                    deleteButton.isEnabled = true
                                }

                                ConversationStatus.NOT_LOADED -> {

                                }

                                else -> {
                                    tvError.isVisible = false
                                }
                            }
                        }
                    }
                }
            }

            is RadioButtonViewHolder -> {
                val currentItem = items[position]
                holder.binding.run {
                    textView.text = currentItem.item.name
                    // Setting isChecked does not trigger an OnClickListener, so the listener left
                    // from the previous item cannot fire here even though it is removed only
                    // afterwards.
                    checkBox.isChecked = currentItem.isCompleted


                    // The selection is cleared before the old option views are removed, so the
                    // group holds no checked id that points to a removed button.
                    optionsGroup.clearCheck()
                    checkBox.setOnClickListener(null)

                    // Option buttons are rebuilt on every bind, so the group always shows this
                    // item's allowedValue. A null allowedValue leaves the group empty.
                    optionsGroup.removeAllViews()
                    currentItem.allowedValue?.let {
                        // The id lookup skips a repeated name. For example, allowedValue Yes, No,
                        // Yes gives two buttons. Two different names with equal hash codes also
                        // collapse into one button.
                        for (option in it) {
                            // Each option's view id is derived from its value so it can be checked by value later
                            if (optionsGroup.findViewById<RadioButton>(option.name.hashCode()) == null) {
                                val radioButton = RadioButton(holder.itemView.context)
                                // Only the top and bottom padding are set, both from the same
                                // dimension, which spaces the options vertically.
                                radioButton.setPaddingRelative(
                                    0,
                                    holder.itemView.context.resources.getDimensionPixelOffset(
                                        R.dimen.radio_button_padding
                                    ),
                                    0,
                                    holder.itemView.context.resources.getDimensionPixelOffset(
                                        R.dimen.radio_button_padding
                                    )
                                )

                                radioButton.text = option.name
                                // The button's tag holds the option name, and its id is that
                                // name's hash code, matching the ids that check() uses below.
                                radioButton.tag = option.name
                                radioButton.id = option.name.hashCode()
                                // A button's enabled state is set once, when it is created. The
                                // network-status step further down can change it again through
                                // setOptionsEnabled.
                                radioButton.isEnabled =
                                    if (holder.mode == MODE.VIEW_ONLY) false else currentItem.isEnabled
                                // Each button gets its own listener holding its option, so a click
                                // reports which option was picked.
                                radioButton.setOnClickListener(
                                    SdpActionClickListener(
                                        holder,
                                        option,
                                        currentItem,
                                        25
                                    )
                                )
                                optionsGroup.addView(radioButton)
                            }
                        }
                    }

                    // In either mode, a stored value selects the button whose id is the hash of that
                    // value. This works only when the value equals an option name. A value
                    // that matches no option leaves nothing selected.
                    when {
                        currentItem.localValue != null -> {
                            optionsGroup.check(currentItem.localValue.hashCode())
                        }

                        currentItem.clValue != null -> {
                            optionsGroup.check(currentItem.clValue.hashCode())
                        }

                        else -> {
                            optionsGroup.clearCheck()
                        }
                    }

                    // In view-only mode the delete button, updater icon, error text and progress
                    // indicator are all hidden. The option buttons were already disabled when they
                    // were created.
                    when (holder.mode) {
                        MODE.VIEW_ONLY -> {
                            deleteButton.contentDescription = null
                            deleteButton.isVisible = false
                            checkBox.isEnabled = false
                            ibUpdatedBy.isVisible = false
                            tvError.isVisible = false
                            progressIndicator.hide()
                        }

                        else -> {
                            // The completion checkbox follows isEnabled in editable mode; the
                            // network-status step can hide it afterwards.
                            checkBox.isEnabled = currentItem.isEnabled
                            deleteButton.isVisible = true
                            deleteButton.contentDescription =
                                holder.itemView.context.getString(
                                    R.string.label_requests_remove_checklist_item,
                                    currentItem.item.name
                                )
                            progressIndicator.hide()
                            tvError.isVisible = false
                            deleteButton.setOnClickListener(
                                ChecklistItemClickListener(
                                    holder,
                                    currentItem,
                                    0
                                )
                            )

                            when (currentItem.isEnabled) {
                                true -> {
                                    textView.paintFlags =
                                        textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                                    // Only enabled items get a checkbox click listener. The
                                    // disabled branch removes it.
                                    checkBox.setOnClickListener(
                                        RadioButtonClickListener(
                                            this,
                                            holder,
                                            currentItem
                                        )
                                    )

                                    // Inside this branch isEnabled is true, so the icon depends
                                    // only on updatedOn and updatedBy both being present.
                                    when (currentItem.updatedOn != null && currentItem.updatedBy != null && currentItem.isEnabled) {
                                        true -> {
                                            ibUpdatedBy.isVisible = true
                                            ibUpdatedBy.contentDescription =
                                                holder.itemView.context.getString(
                                                    R.string.label_requests_add_checklist_item_on_behalf_of,
                                                    currentItem.item.name
                                                )
                                            ibUpdatedBy.setOnClickListener(
                                                RadioButtonClickListener(
                                                    holder,
                                                    this,
                                                    currentItem
                                                )
                                            )
                                        }

                                        false -> {
                                            holder.tooltip = null
                                            ibUpdatedBy.contentDescription = null
                                            ibUpdatedBy.isVisible = false
                                        }
                                    }
                                }

                                else -> {
                                    textView.paintFlags =
                                        textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                    checkBox.setOnClickListener(null)
                                    ibUpdatedBy.isVisible = false
                                }
                            }

                            // Radio rows also change their option buttons here. RUNNING disables
                            // every option, and SUCCESS or a failure restores them from isEnabled.
                            when (currentItem.networkStatus.status) {
                                ConversationStatus.RUNNING -> {
                                    progressIndicator.show()
                                    checkBox.isInvisible = true
                                    tvError.isVisible = false
                                    deleteButton.isEnabled = false
                                    holder.setOptionsEnabled(false)
                                }

                                ConversationStatus.SUCCESS -> {
                                    progressIndicator.hide()
                                    checkBox.isVisible = true
                                    tvError.isVisible = false
                                    deleteButton.isEnabled = true
                                    holder.setOptionsEnabled(currentItem.isEnabled)
                                }

                                ConversationStatus.FAILED,
                                ConversationStatus.NO_NETWORK, ConversationStatus.LOGOUT -> {
                                    progressIndicator.hide()
                                    checkBox.isVisible = true
                                    // The failure message is shown only for enabled items. The
                                    // text is still set for disabled items, but it stays hidden.
                                    when (currentItem.isEnabled) {
                                        true -> {
                                            tvError.isVisible = true
                                        }

                                        else -> {
                                            tvError.isVisible = false
                                        }
                                    }

                                    tvError.text = currentItem.networkStatus.message
                                    holder.setOptionsEnabled(currentItem.isEnabled)
                                    deleteButton.isEnabled = false
                                }

                                ConversationStatus.NOT_LOADED -> {

                                }
                            }

                            deleteButton.setOnClickListener(
                                ChecklistItemClickListener(
                                    holder,
                                    currentItem,
                                    1
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A nested, non-inner class, so it holds no link to the adapter. Everything it needs, such as
     * the binding, callback and mode, is passed in by onCreateViewHolder.
     */
    class DecisionBoxViewHolder(
        val binding: LayoutRequestChecklistDecisionBoxBinding,
        val callback: IChecklistItemInteractionCallback,
        val mode: MODE
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Bind sets this to null when the item has no updater details. Anything else assigned here
         * is left unchanged by bind.
         */
        var tooltip: TooltipView? = null
    }

    class RadioButtonViewHolder(
        val binding: LayoutRequestChecklistRadioButtonBinding,
        val callback: IChecklistItemInteractionCallback,
        val mode: MODE
    ) :
        RecyclerView.ViewHolder(binding.root) {

        var tooltip: TooltipView? = null

        /**
         * Walks every child of the options group and casts it to RadioButton. The group must
         * therefore hold only RadioButtons, which bind ensures by adding nothing else. An empty
         * group makes this do nothing.
         */
        fun setOptionsEnabled(
            isEnabled: Boolean
        ) {
            binding.optionsGroup.run {
                for (childIndex in 0 until childCount) {
                    (getChildAt(childIndex) as RadioButton).isEnabled = isEnabled
                }
            }
        }

        fun showPopupMenu(checklistItem: RequestChecklistDetailsResponse.Checklist.ChecklistItems) {
            // The popup is anchored to the delete button, so the menu opens next to it.
            val popupMenu = PopupMenu(binding.deleteButton.context, binding.deleteButton)
            popupMenu.menuInflater.inflate(R.menu.menu_request_checklist_radio_button_options, popupMenu.menu)

            // The menu resource must contain this item id for the title and listener to be set.
            val removeButton = popupMenu.menu.findItem(R.id.child_item_option_item_add_to_checklist)
            // The one menu entry serves both states: an enabled item gets the disable label, and
            // any other item gets the add label.
            removeButton.title = when (checklistItem.isEnabled) {
                true -> this.itemView.context.getString(R.string.label_requests_disable_checklist_item)
                else -> this.itemView.context.getString(R.string.label_requests_add_checklist_item)
            }

            // The listener gets this holder and the item, so handling the menu click needs no
            // lookup by position.
            removeButton.setOnMenuItemClickListener(ChildItemMenuClickListener(this, checklistItem, 1))

            popupMenu.show()
        }
    }

    /**
     * An inner class, so it and its watcher can read the adapter's items and callback. inputType
     * is fixed when the holder is created from its view type, and bind applies it to the EditText.
     */
    inner class SingleLineViewHolder(
        val binding: LayoutRequestChecklistInputFieldBinding,
        val inputType: Int,
        val callback: IChecklistItemInteractionCallback,
        val mode: MODE,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * A shortcut to the binding's input layout, used by the watcher and the bind code.
         */
        val textInputLayout = binding.textInputLayout

        var tooltip: TooltipView? = null

        /**
         * The watcher currently attached to the EditText. It is kept here so the next bind can
         * detach it before attaching a new one; it is null until the first enabled bind.
         */
        var textWatcher: TextWatcher? = null

        /**
         * Keeps the holder and the item id current when it was built. The id is what ties each
         * reported change to one item.
         */
        inner class RequestChecklistTextWatcher(
            private val holder: SingleLineViewHolder,
            private val tag: String
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The item is looked up by the holder's current adapter position, not kept from
                // bind time, so the position-to-item match is read again on every change.
                val itemPosition = holder.bindingAdapterPosition
                val currentItem = items[itemPosition]
                val textInputLayout = holder.textInputLayout

                // Only report changes while the field is still bound to the item this watcher was made for
                if (textInputLayout.editText!!.tag == tag && currentItem.id == tag) {
                    // Only the FAILED status has its error display turned off on a new keystroke;
                    // NO_NETWORK and LOGOUT errors stay shown while typing.
                    if (currentItem.networkStatus.status == ConversationStatus.FAILED) {
                        holder.textInputLayout.isErrorEnabled = false
                    }
                    // Every keystroke sends the field's full current text with both ids. For
                    // example, typing "12" sends "1" and then "12", not a single final value.
                    iChecklistInteractionCallback.onItemDeleted(
                        value = s.toString(),
                        checklistId = currentItem.checklist.id,
                        checklistItemId = currentItem.id
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }
}
