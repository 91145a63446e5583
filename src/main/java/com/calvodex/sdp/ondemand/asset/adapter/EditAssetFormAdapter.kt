/*
 * Renders an editable asset form as a RecyclerView list, where each EditAssetDetail becomes either
 * a section header row or a field row. For a field row, its fieldType decides which widgets are
 * used: text input, chip group, check box or title. onBindViewHolder first resets every widget a
 * recycled field row may carry, then shows and wires only those the field type needs, and finally
 * applies shared rules: the purchase_cost currency suffix, the mandatory mark, a length filter and
 * any pending error. User input flows back by changing the bound item's selectedValue or
 * defaultValue in place and then calling the EditAssetFieldHandler. Typed text reaches the item
 * through EditAssetOptionTextWatcher, which finds the item by adapter position and checks the
 * jsonKey tag first.
 */
package com.calvodex.sdp.ondemand.asset.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Scroller
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.asset.AssetConstants
import com.calvodex.sdp.ondemand.asset.model.AssetFieldType
import com.calvodex.sdp.ondemand.asset.model.AssetMappingFieldsListResponse
import com.calvodex.sdp.ondemand.asset.model.EditAssetDetail
import com.calvodex.sdp.ondemand.databinding.LayoutSectionHeaderTitleViewBinding
import com.calvodex.sdp.ondemand.databinding.ListItemEditAssetBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.BaseActivity
import com.calvodex.sdp.ondemand.utils.PermissionHandler
import com.calvodex.sdp.ondemand.utils.markMandatory
import com.calvodex.sdp.ondemand.utils.orDefault

/**
 * Items are diffed off the main thread through AsyncDifferConfig, so getItem and currentList
 * reflect the last list committed, not one still being diffed.
 */
class EditAssetFormAdapter(editAssetFieldHandler: EditAssetFieldHandler) :
    ListAdapter<EditAssetDetail, RecyclerView.ViewHolder>(AsyncDifferConfig.Builder(diffCallback).build()) {
    /**
     * The handler passed in must also be a BaseActivity, because this cast runs at construction
     * and throws ClassCastException otherwise; later calls cast it back to EditAssetFieldHandler.
     */
    val activity = editAssetFieldHandler as BaseActivity
    // The field listeners (EditAssetFieldTouchListener) hand their touches to this handler.
    @JvmField
    val context: EditAssetFieldHandler = editAssetFieldHandler

    /**
     * Only two view types exist: 1 for SECTION_HEADER items and 2 for every other field type, and
     * onCreateViewHolder relies on the same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val viewType = when (item.fieldType) {
            AssetFieldType.SECTION_HEADER -> 1
            else -> 2
        }
        return viewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val parentLayoutInflater = LayoutInflater.from(parent.context)
        // Any viewType other than 1 gets a field row, so a new type number without its own branch
        // here would fall back to ViewHolder.
        val viewHolder = if (viewType == 1) {
            val viewBinding =
                LayoutSectionHeaderTitleViewBinding.inflate(parentLayoutInflater, parent)
            SectionViewHolder(viewBinding)
        } else {
            // attachToParent is false because RecyclerView attaches the row itself.
            val viewBinding = ListItemEditAssetBinding.inflate(parentLayoutInflater, parent, false)
            ViewHolder(viewBinding)
        }
        return viewHolder
    }



    /**
     * Binding has two phases: the block below clears every listener, filter, drawable, error,
     * suffix and visibility left from the row's previous item, then the when block configures only
     * what the current field type uses. Without the reset, a recycled row could keep, for example,
     * a DATE_TIME touch listener or chips from an earlier field.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Header rows need only their title, so the field-row logic is skipped.
        if (holder is SectionViewHolder) {
            holder.sectionHeaderTitleView.text = item.title
            return
        }
        if (holder is ViewHolder) {
            holder.titleView.visibility = View.GONE
            holder.textInputLayout.visibility = View.GONE
            holder.chipGroup.visibility = View.GONE
            holder.checkBox.visibility = View.GONE
            holder.chipGroup.apply {
                // Chips from an earlier MAPPING_FIELD or MULTI_SELECT binding are dropped, and the
                // checked-state listener is cleared so restoring chip states later does not fire a
                // stale callback.
                removeAllViewsInLayout()
                visibility = View.GONE
                isSingleSelection = false
                setOnCheckedStateChangeListener(null)
            }
            holder.editText.apply {
                // Filters are emptied because a LengthFilter is appended at the end of every bind;
                // without this, one more filter would pile up per bind.
                setFilters(emptyArray())
                inputType = InputType.TYPE_CLASS_TEXT
                maxLines = Int.MAX_VALUE
                // The old watcher is removed before setText runs below, so loading the new item's
                // value is not reported as an edit of any field.
                removeTextChangedListener(holder.textWatcher)
                isEnabled = true
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                setOnEditorActionListener(null)
                setOnTouchListener(null)
                // Only TEXT_MULTI_LINE sets a Scroller and a scroll bar, so both are cleared for
                // every other type.
                holder.editText.setScroller(null)
                holder.editText.isVerticalScrollBarEnabled = false
            }
            holder.textInputLayout.apply {
                isEnabled = true
                isErrorEnabled = false
                error = null
                // PERCENTAGE, NUMBER_DECIMAL, CURRENCY and purchase_cost set a suffix, so it is
                // blanked for all others.
                suffixText = ""
            }
            holder.checkBox.apply {
                setOnCheckedChangeListener(null)
                isChecked = false
            }
            // EditAssetOptionTextWatcher compares this tag with its own key before writing, which
            // ties the EditText to the item bound now.
            holder.editText.tag = item.jsonKey
            val mainView = holder.itemView
            when (item.fieldType) {
                // Header items always get view type 1 and a SectionViewHolder, so nothing is
                // configured here.
                AssetFieldType.SECTION_HEADER -> {
                }
                AssetFieldType.EMAIL,
                AssetFieldType.URL,
                AssetFieldType.TEXT_SINGLE_LINE -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                    }
                    holder.editText.apply {
                        // URL and EMAIL set the TYPE_CLASS_TEXT class with their variation.
                        // Plain single-line text turns off suggestions.
                        inputType = when (item.fieldType) {
                            AssetFieldType.URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                            AssetFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        }
                        setText(item.selectedValue.orDefault(""))
                        maxLines = 1
                    }
                    // The editor listener and watcher are attached after setText, so the initial
                    // value does not trigger afterTextChanged.
                    attachEditorListener(holder)
                    bindTextWatcher(holder, item)
                    // Only plain single-line text shows the speech end icon; EMAIL and URL hide
                    // it, though the content description and click listener below are set for all
                    // three.
                    if (item.fieldType == AssetFieldType.TEXT_SINGLE_LINE) {
                        holder.textInputLayout.apply {
                            isEndIconVisible = true
                            endIconMode = TextInputLayout.END_ICON_CUSTOM
                            setEndIconDrawable(R.drawable.ic_speak_24)
                        }
                    } else {
                        holder.textInputLayout.isEndIconVisible = false
                    }
                    holder.textInputLayout.endIconContentDescription = mainView.context.getString(R.string.speak_to_text,item.title)
                    // holder.adapterPosition is read when the icon is clicked, not at bind time,
                    // so the handler gets the row's current position.
                    holder.textInputLayout.setEndIconOnClickListener {
                        (activity as EditAssetFieldHandler).onFieldSelected(holder.adapterPosition, item)
                    }
                }

                AssetFieldType.TEXT_MULTI_LINE -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                    }
                    holder.editText.apply {
                        inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        setText(item.selectedValue.orDefault(""))
                        // Up to four lines show at once; the Scroller and vertical scroll bar let
                        // longer text scroll inside the field.
                        maxLines = 4
                        setScroller(Scroller(mainView.context))
                        isVerticalScrollBarEnabled = true
                    }
                    attachEditorListener(holder)
                    bindTextWatcher(holder, item)
                    holder.textInputLayout.apply {
                        isEndIconVisible = true
                        endIconMode = TextInputLayout.END_ICON_CUSTOM
                        setEndIconDrawable(R.drawable.ic_speak_24)
                    }
                    holder.textInputLayout.endIconContentDescription = mainView.context.getString(R.string.speak_to_text,item.title)
                    holder.textInputLayout.setEndIconOnClickListener {
                        (activity as EditAssetFieldHandler).onFieldSelected(holder.adapterPosition, item)
                    }
                }

                AssetFieldType.PERCENTAGE -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        // The percent sign is shown beside the input only, and the stored value is
                        // the typed text without it.
                        suffixText = "%"
                        isExpandedHintEnabled = true
                        isEndIconVisible = false
                    }
                    holder.editText.apply {
                        inputType =
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        setText(item.selectedValue.orDefault(""))
                        maxLines = 1
                    }
                    attachEditorListener(holder)
                    bindTextWatcher(holder, item)
                }

                AssetFieldType.NUMBER_DECIMAL -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        isEndIconVisible = false
                        // Only these six keys get a unit suffix, each with a spoken description
                        // through tts_quantity; any other NUMBER_DECIMAL key keeps the suffix
                        // blanked by the reset.
                        when (item.jsonKey) {
                            "memory.capacity" -> {
                                suffixText = "MB"
                                suffixTextView.contentDescription = mainView.context.getString(R.string.tts_quantity,"MB")
                            }

                            "inventory_details.nvram_size" -> {
                                suffixText = "MB"
                                suffixTextView.contentDescription = mainView.context.getString(R.string.tts_quantity,"MB")
                            }

                            "inventory_details.dram_size" -> {
                                suffixText = "MB"
                                suffixTextView.contentDescription =
                                    mainView.context.getString(R.string.tts_quantity,"MB")
                            }

                            "memory.virtual_memory" -> {
                                suffixText = "GB"
                                suffixTextView.contentDescription =
                                    mainView.context.getString(R.string.tts_quantity,"GB")
                            }

                            "inventory_details.flash_size" -> {
                                suffixText = "MB"
                                suffixTextView.contentDescription =
                                    mainView.context.getString(R.string.tts_quantity,"MB")
                            }

                            "memory.physical_memory" -> {
                                suffixText = "GB"
                                suffixTextView.contentDescription = mainView.context.getString(R.string.tts_quantity,"GB")
                            }
                        }
                    }
                    holder.editText.apply {
                        inputType =
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        setText(item.selectedValue.orDefault(""))
                        maxLines = 1
                    }
                    attachEditorListener(holder)
                    bindTextWatcher(holder, item)
                }

                AssetFieldType.CURRENCY -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        // The symbol comes from PermissionHandler.defaultCurrencySymbol, and
                        // tts_currency gives the suffix a spoken description.
                        suffixText = PermissionHandler.defaultCurrencySymbol
                        suffixTextView.contentDescription =mainView.context.getString(R.string.tts_currency,PermissionHandler.defaultCurrencySymbol)
                        isExpandedHintEnabled = true
                        isEndIconVisible = false
                    }
                    holder.editText.apply {
                        inputType =
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        setText(item.selectedValue.orDefault(""))
                        maxLines = 1
                    }
                    attachEditorListener(holder)
                    bindTextWatcher(holder, item)
                }

                AssetFieldType.NUMBER_INT -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        isEndIconVisible = false
                    }
                    holder.editText.apply {
                        // When the UDF display type is exactly "Phone", the signed flag is left
                        // out, so no minus sign is allowed; a null udfProperty falls to the signed
                        // variant.
                        inputType =
                            if (item.udfProperty?.displayType == "Phone") InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                        setText(item.selectedValue.orDefault(""))
                        maxLines = 1
                    }
                    attachEditorListener(holder)
                    bindTextWatcher(holder, item)
                }

                AssetFieldType.DATE_TIME -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        isEndIconVisible = false
                    }
                    holder.editText.apply {
                        // With TYPE_NULL no keyboard appears. Only ACTION_UP opens the picker,
                        // through onFieldUpdated (EditAssetFieldTouchListener kind 0).
                        inputType = InputType.TYPE_NULL
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_calendar_24,
                            0
                        )
                        setText(item.selectedValue.orDefault(""))
                        maxLines = 1
                        // this@EditAssetFormAdapter is needed because inside apply the receiver is
                        // the EditText.
                        setOnTouchListener(EditAssetFieldTouchListener(0, holder, this@EditAssetFormAdapter, item))
                    }
                }

                AssetFieldType.PICK_LIST,
                AssetFieldType.REFERENCE_ENTITY,
                AssetFieldType.RADIO_BUTTON -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        isEndIconVisible = false
                    }
                    holder.editText.apply {
                        inputType = InputType.TYPE_NULL
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_expand_down_24,
                            0
                        )
                        // A null selectedValue leaves the field empty, as TextView.setText treats
                        // null as empty text.
                        setText(item.selectedValue)
                        maxLines = 1
                        // Kind 1 is shared by PICK_LIST, REFERENCE_ENTITY and RADIO_BUTTON; with
                        // TYPE_NULL the field takes no keyboard input, so the touch listener is
                        // the only way to change it.
                        setOnTouchListener(EditAssetFieldTouchListener(1, holder, this@EditAssetFormAdapter, item))
                    }
                }

                AssetFieldType.CHECK_BOX,
                AssetFieldType.MULTI_SELECT -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        hint = item.title
                        isEndIconVisible = false
                    }
                    holder.editText.apply {
                        inputType = InputType.TYPE_NULL
                        maxLines = 1
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.ic_expand_down_24,
                            0
                        )
                        // With no selection the field shows the select_an_option prompt instead of
                        // staying empty.
                        setText(item.selectedValue ?: mainView.context.getString(R.string.select_an_option))
                    }
                    @Suppress("UNCHECKED_CAST")
                    val selectedList = (item.defaultValue as? List<String>) ?: emptyList()
                    if (selectedList.isEmpty()) {
                        holder.chipGroup.removeAllViewsInLayout()
                        holder.chipGroup.visibility = View.GONE
                    } else {
                        holder.chipGroup.visibility = View.VISIBLE
                        holder.chipGroup.removeAllViewsInLayout()
                        selectedList.forEach {
                            val chip = Chip(mainView.context)
                            chip.text = it
                            chip.isCloseIconVisible = true
                            // Closing a chip removes its text from defaultValue and the chip from
                            // the group, with no rebind and no handler call. Example: defaultValue
                            // ["A", "B"] and closing "A" leaves ["B"]; if two entries share a
                            // text, List minus removes only the first.
                            chip.setOnCloseIconClickListener {
                                item.defaultValue =
                                    (item.defaultValue as? List<*>).orEmpty() - chip.text.toString()
                                holder.chipGroup.removeView(chip)
                            }
                            holder.chipGroup.addView(chip)
                        }
                    }
                    // Kind 2 is set outside the apply block, after the chips are built, and covers
                    // both CHECK_BOX and MULTI_SELECT.
                    holder.editText.setOnTouchListener(EditAssetFieldTouchListener(2, holder, this@EditAssetFormAdapter, item))
                }

                AssetFieldType.DECISION_BOX -> {
                    holder.checkBox.apply {
                        visibility = View.VISIBLE
                        isEnabled = !item.viewProperties.isReadOnly
                        text = item.title
                    }
                    holder.textInputLayout.isEndIconVisible = false
                    // Only a Boolean true checks the box, and null or any other value leaves it
                    // unchecked. The state is set before the listener is attached, so loading it
                    // does not fire the listener.
                    holder.checkBox.isChecked = item.defaultValue == true
                    // A toggle stores the Boolean in defaultValue, then calls onFieldRemoved and
                    // onFieldCleared on the handler, in that order.
                    holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                        item.defaultValue = isChecked
                        (activity as EditAssetFieldHandler).onFieldRemoved(item)
                        (activity as EditAssetFieldHandler).onFieldCleared(item)
                    }
                }

                AssetFieldType.AUTO_NUMBER -> {
                    holder.textInputLayout.apply {
                        visibility = View.VISIBLE
                        hint = item.title
                        isEndIconVisible = false
                    }
                    holder.editText.setText(item.selectedValue)
                    // AUTO_NUMBER is always shown disabled, whatever isReadOnly says, and gets no
                    // watcher or touch listener.
                    holder.textInputLayout.isEnabled = false
                }

                AssetFieldType.MAPPING_FIELD -> {
                    holder.titleView.visibility = View.VISIBLE
                    holder.titleView.text = item.title
                    holder.chipGroup.visibility = View.VISIBLE
                    // The asset_identifier_field key holds a list of string keys, while other
                    // mapping fields hold BarcodeMappingField objects, so each branch builds chips
                    // from its own shape.
                    val isAssetIdentifier =
                        item.jsonKey == "asset_identifier_field"
                    if (isAssetIdentifier) {
                        holder.chipGroup.apply {
                            removeAllViewsInLayout()
                            isSingleSelection = true
                            // In this branch a checked chip cannot be unchecked by tapping it
                            // again, so one choice stays selected once made.
                            isSelectionRequired = true
                            @Suppress("UNCHECKED_CAST")
                            val list = (item.defaultValue as? List<String>) ?: emptyList()
                            // The service_tag option shows only when the form's product_type item
                            // holds an SDPObjectFaFr that AssetConstants reports as a computer
                            // product; with no such item, or another value type, it is hidden.
                            val selectedProductType =
                                currentList.firstOrNull { it.jsonKey == "product_type" }
                                    ?.defaultValue as? SDPObjectFaFr
                            val isComputerProduct = selectedProductType != null &&
                                AssetConstants.isComputerProductType(selectedProductType)
                            list.forEach {
                                if (it != "service_tag" || isComputerProduct) {
                                    val context = mainView.context
                                    // Known keys get a localized label, and any other key is shown
                                    // as it stands.
                                    val chipLabel = when (it) {
                                        "asset_tag" -> context.getString(R.string.asset_tag_choice)
                                        "barcode" -> context.getString(R.string.barcode_choice)
                                        "service_tag" -> context.getString(R.string.service_tag_choice)
                                        "serial_number" -> context.getString(R.string.serial_choice)
                                        else -> it
                                    }
                                    val chip = Chip(mainView.context)
                                    chip.text = chipLabel
                                    chip.isCheckable = true
                                    // The chip id comes from the key's hashCode so the checked id
                                    // can be mapped back to its chip, while the tag keeps the raw
                                    // key that is stored.
                                    chip.id = it.hashCode()
                                    chip.tag = it
                                    // The chip is checked while the group listener is still null
                                    // from the reset, so restoring the selection does not write
                                    // back to the item.
                                    chip.isChecked = it == item.selectedValue
                                    addView(chip)
                                }
                            }
                            // The first checked id is mapped back to its chip, and the chip's tag
                            // becomes selectedValue; with nothing checked, selectedValue becomes
                            // null. onFieldRemoved is then called with the item.
                            setOnCheckedStateChangeListener { _, checkedIds ->
                                val checkedChip = checkedIds.firstOrNull()
                                    ?.let { holder.chipGroup.findViewById<Chip>(it) }
                                item.selectedValue = checkedChip?.tag?.toString()
                                (activity as EditAssetFieldHandler).onFieldRemoved(item)
                            }
                        }
                    } else {
                        holder.chipGroup.apply {
                            removeAllViewsInLayout()
                            isSingleSelection = true
                            @Suppress("UNCHECKED_CAST")
                            val list = (item.defaultValue as? List<AssetMappingFieldsListResponse.BarcodeMappingField>)
                                ?: emptyList()
                            val selectedProductType =
                                currentList.firstOrNull { it.jsonKey == "product_type" }
                                    ?.defaultValue as? SDPObjectFaFr
                            val isComputerProduct = selectedProductType != null &&
                                AssetConstants.isComputerProductType(selectedProductType)
                            list.forEach {
                                // A SERVICETAG mapping is shown only for computer product types,
                                // checked the same way as in the other branch.
                                if (it.mappingField != "SERVICETAG" || isComputerProduct) {
                                    val chip = Chip(mainView.context)
                                    val chipText = when (it.mappingField) {
                                        "ASSETTAG" -> mainView.context.getString(R.string.asset_tag_choice)
                                        "SERIALNO" -> mainView.context.getString(R.string.serial_choice)
                                        "SERVICETAG" -> mainView.context.getString(R.string.service_tag_choice)
                                        else -> it.mappingField
                                    }
                                    chip.text = chipText
                                    chip.isCheckable = true
                                    // Here the id comes from the field's name while the tag, and
                                    // so the stored selectedValue, is its id, which is why checked
                                    // state compares it.id with selectedValue.
                                    chip.id = it.name.hashCode()
                                    chip.tag = it.id
                                    chip.isChecked = it.id == item.selectedValue
                                    addView(chip)
                                }
                            }
                            setOnCheckedStateChangeListener { _, checkedIds ->
                                val checkedChip = checkedIds.firstOrNull()
                                    ?.let { holder.chipGroup.findViewById<Chip>(it) }
                                item.selectedValue = checkedChip?.tag?.toString()
                                (activity as EditAssetFieldHandler).onFieldRemoved(item)
                            }
                        }
                    }
                }
            }
            // This runs after the type branch, so purchase_cost gets the currency suffix whatever
            // its field type and overrides any suffix set there; tts_field_currency with the title
            // describes both the suffix and the whole layout.
            if (item.jsonKey == "purchase_cost") {
                val currencySymbol = PermissionHandler.defaultCurrencySymbol
                holder.textInputLayout.apply {
                    suffixText = currencySymbol
                    suffixTextView.contentDescription = mainView.context.getString(R.string.tts_field_currency,item.title,currencySymbol)
                    contentDescription = mainView.context.getString(R.string.tts_field_currency,item.title,currencySymbol)
                }
            }
            holder.textInputLayout.markMandatory(item.viewProperties.isMandatory)
            val properties = item.viewProperties
            // After the reset the filter list is empty, so this leaves exactly one LengthFilter of
            // viewProperties.maxLength. Example: maxLength 250 stops typing at 250 characters.
            val filters = holder.editText.filters.toMutableList()
            filters.add(InputFilter.LengthFilter(properties.maxLength))
            holder.editText.filters = filters.toTypedArray()
            // The reset cleared any old error, so only a non-null errorMessage on the current item
            // turns the error display back on.
            properties.errorMessage?.let { errorMessage ->
                holder.textInputLayout.apply {
                    isErrorEnabled = true
                    error = errorMessage
                }
            }
        }
    }

    /**
     * The earlier watcher is removed before the new one, keyed to this item's jsonKey, is added,
     * so a row never holds two watchers.
     */
    private fun bindTextWatcher(holder: ViewHolder, item: EditAssetDetail) {
        holder.editText.removeTextChangedListener(holder.textWatcher)
        holder.textWatcher = EditAssetOptionTextWatcher(holder, item.jsonKey)
        holder.editText.addTextChangedListener(holder.textWatcher)
    }

    private fun attachEditorListener(holder: ViewHolder) {
        // Moves focus to the next field when the keyboard's "next" action is used.
        holder.editText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // focusSearch returns null when there is no field below, and then nothing gets
                // focus, though the action still counts as handled.
                view.focusSearch(View.FOCUS_DOWN)?.requestFocus()
                true
            } else {
                false
            }
        }
    }

    /**
     * Inner so it can read the adapter's current items and its activity; the key passed in is
     * compared with both the EditText tag and the item at change time.
     */
    inner class EditAssetOptionTextWatcher(
        private val holder: ViewHolder,
        private val tag: String
    ) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            // The position is read at change time; NO_POSITION means the row is not bound to a
            // current position, so the edit is dropped.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return
            val item = getItem(adapterPosition)
            // Both checks must pass: the tag shows the EditText still belongs to this key, and the
            // item's jsonKey shows the list entry at that position is still the same field.
            // Otherwise the text is ignored.
            if (holder.editText.tag != tag || item.jsonKey != tag) return
            when (item.fieldType) {
                AssetFieldType.TEXT_SINGLE_LINE,
                AssetFieldType.TEXT_MULTI_LINE,
                AssetFieldType.NUMBER_INT,
                AssetFieldType.NUMBER_DECIMAL,
                AssetFieldType.EMAIL,
                AssetFieldType.URL,
                AssetFieldType.CURRENCY,
                AssetFieldType.PERCENTAGE -> {
                    // Both selectedValue and defaultValue get the same text, and a stored error is
                    // cleared as soon as the user types. onFieldSelected is called only while the
                    // layout still shows an error, then onFieldRemoved follows on every edit.
                    item.selectedValue = s?.toString()
                    item.defaultValue = s?.toString()
                    item.viewProperties.errorMessage = null
                    if (holder.textInputLayout.isErrorEnabled) {
                        (activity as EditAssetFieldHandler).onFieldSelected(adapterPosition, item)
                    }
                    (activity as EditAssetFieldHandler).onFieldRemoved(item)
                }

                // These types take input through touch listeners, chips or the check box, and no
                // watcher is bound for them, so typed text is never stored here.
                AssetFieldType.DATE_TIME,
                AssetFieldType.REFERENCE_ENTITY,
                AssetFieldType.MULTI_SELECT,
                AssetFieldType.PICK_LIST,
                AssetFieldType.RADIO_BUTTON,
                AssetFieldType.DECISION_BOX,
                AssetFieldType.MAPPING_FIELD,
                AssetFieldType.AUTO_NUMBER,
                AssetFieldType.CHECK_BOX,
                AssetFieldType.SECTION_HEADER -> Unit
            }
        }
    }

    class ViewHolder(binding: ListItemEditAssetBinding) : RecyclerView.ViewHolder(binding.root) {
        val textInputLayout = binding.textInputLayout
        val editText = binding.editText
        val chipGroup = binding.multiSelectItemsChipGroup
        val checkBox = binding.checkBox
        val titleView = binding.tvTitle
        /**
         * Holds the watcher currently added to editText so the next bind can remove exactly that
         * instance.
         */
        var textWatcher: TextWatcher? = null
    }

    /**
     * Holds the single title view for section header rows, bound from each item's title.
     */
    class SectionViewHolder(binding: LayoutSectionHeaderTitleViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val sectionHeaderTitleView = binding.titleText
    }
}
