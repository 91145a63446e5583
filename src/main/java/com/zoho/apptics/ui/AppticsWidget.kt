/*
 * Builds a settings panel by inflating a layout into itself during construction and lets callers
 * restyle its text. Each child view is found by id on first use and cached by a lazy delegate, so
 * lookups depend on the layout already being attached. Titles and descriptions come in four pairs:
 * usage tracking, crash tracking, anonymous tracking and console logs. The styling setters walk
 * all four pairs at once.
 */
package com.zoho.apptics.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible

class AppticsWidget protected constructor(context: Context) :

    ConstraintLayout(context) {

    private fun getActivity(): Activity? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * Passing this widget as the root attaches the layout's children directly to the widget, and
     * inflate then returns this widget rather than a separate child view.
     */
    private val widgetView: View by lazy {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.settings_widget_layout, this)
        view
    }

    /**
     * Reading the lazy property here forces inflation while the widget is being constructed.
     * Without it, the findViewById calls in the lookups below would find nothing.
     */
    init {
        widgetView
    }


    /**
     * These lookups run on first access and search the views that init has already inflated.
     */
    private val usageTrackingTitle: TextView by lazy {
        // The declared AppCompatTextView type supplies findViewById's type argument, while the
        // property exposes it only as a TextView.
        val appTrackingTitle: AppCompatTextView =
            findViewById(R.id.usageTrackingTitle)

        appTrackingTitle
    }

    private val usageTrackingDesc: TextView by lazy {
        val appTrackingDesc: AppCompatTextView =
            findViewById(R.id.usageTrackingDesc)
        appTrackingDesc
    }

    private val usageTrackingSwitch: SwitchCompat by lazy {

        val trackingSwitch = findViewById<SwitchCompat>(R.id.usageTrackingSwitch)

        trackingSwitch
    }

    /**
     * Setting a Group's visibility applies it to every view the group references inside this
     * ConstraintLayout.
     */
    private val userUIGroup: Group by lazy {
        val userGroup = findViewById<Group>(R.id.usugScreenGroup)

        userGroup
    }

    private val userIdSwitch: CheckBox by lazy {

        val checkBox = findViewById<CheckBox>(R.id.userIdSwitch)

        checkBox
    }

    private val crashTrackingTitle: TextView by lazy {
        val crashTrackingTitle: AppCompatTextView =
            findViewById(R.id.crashTrackingTitle)

        crashTrackingTitle
    }

    private val crashTrackingDesc: TextView by lazy {
        val crashTrackingDesc: AppCompatTextView =
            findViewById(R.id.crashTrackingText)

        crashTrackingDesc
    }

    private val crashTrackingSwitch: SwitchCompat by lazy {
        val crashSwitch = findViewById<SwitchCompat>(R.id.crashTrackingSwitch)
        crashSwitch
    }

    /**
     * Anonymous tracking has only a title and a description here, with no switch lookup.
     */
    private val anonTitle: TextView by lazy {
        val anonTitle: AppCompatTextView = findViewById(R.id.anonTrackingTitle)

        anonTitle
    }

    private val anonDesc: TextView by lazy {
        val anonDesc: AppCompatTextView = findViewById(R.id.anonTrackingText)

        anonDesc
    }

    private val crashUIGroup: Group by lazy {
        val crashGroup = findViewById<Group>(R.id.crashScenGroup)

        crashGroup
    }

    private val logsUIGroup: Group by lazy {
        val logsGroup = findViewById<Group>(R.id.consoleScenGroup)

        logsGroup
    }

    private val consoleLogsTitle: TextView by lazy {
        val consolTitle: AppCompatTextView = findViewById(R.id.consoleLogTitle)

        consolTitle
    }

    private val consoleLogsDesc: TextView by lazy {
        val consoleLogDesc: AppCompatTextView = findViewById(R.id.consoleLogDec)

        consoleLogDesc
    }

    private val consoleLogsSwitch: SwitchCompat by lazy {
        val logsSwitch = findViewById<SwitchCompat>(R.id.consoleLogSwitch)

        logsSwitch
    }


    private fun setUpUserIdSwitch(withPII: Boolean) {


        userUIGroup.isVisible = withPII

    }




    /**
     * Only the four description views change color, and titles keep theirs. The first call also
     * triggers any lookups not yet done.
     */
    fun setHintTextColor(@ColorInt color: Int) {
        usageTrackingDesc.setTextColor(color)
        crashTrackingDesc.setTextColor(color)
        anonDesc.setTextColor(color)
        consoleLogsDesc.setTextColor(color)
    }

    /**
     * Mirrors setHintTextColor for the four title views, leaving descriptions unchanged.
     */
    fun setTitleTextColor(@ColorInt color: Int) {
        usageTrackingTitle.setTextColor(color)
        crashTrackingTitle.setTextColor(color)
        anonTitle.setTextColor(color)
        consoleLogsTitle.setTextColor(color)
    }

    /**
     * Titles and descriptions get the same typeface. The switches and the checkbox are not
     * changed.
     */
    fun setTypeFace(typeface: Typeface) {

        usageTrackingDesc.setTypeface(typeface)
        usageTrackingTitle.setTypeface(typeface)

        crashTrackingDesc.setTypeface(typeface)
        crashTrackingTitle.setTypeface(typeface)

        anonDesc.setTypeface(typeface)
        anonTitle.setTypeface(typeface)

        consoleLogsDesc.setTypeface(typeface)
        consoleLogsTitle.setTypeface(typeface)

    }


}
