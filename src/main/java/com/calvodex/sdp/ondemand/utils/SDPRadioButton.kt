package com.calvodex.sdp.ondemand.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * Radio button that a layout inflates with its attributes, or code creates with null attributes.
 */
class SDPRadioButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {
    override fun getAccessibilityClassName(): CharSequence {
        return SDPRadioButton::class.java.name
    }

    // Unlike a plain radio button, a checked button can be unchecked again by toggling it.
    override fun toggle() {
        // The state is saved first, because clearCheck on the group may uncheck this button.
        val checked = isChecked
        val radioGroup = parent
        if (radioGroup is RadioGroup) {
            // The group is cleared so that checking this button leaves no other button checked.
            radioGroup.clearCheck()
        }
        isChecked = !checked
    }
}
