/*
 * Shows either the app's logs or its diagnostic logs as a scrolling list, chosen by the boolean
 * intent extra isLogs. onCreate applies the module theme, sets the toolbar title, then copies
 * entries from AppticsLogs into the view model's shared list before attaching LogsAdapter. The
 * adapter reads that list directly for its count, view types and bound text, and is never notified
 * of changes, so the list must be filled before the adapter is set. Entries whose enabled flag is
 * true are drawn as headings and the rest as plain lines.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.R

internal class AppticsFeedbackDiagnosticsActivity : AppCompatActivity() {
    private lateinit var diagnosisActivityListView : RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView

    /**
     * Created on first access, which happens in onCreate after super.onCreate, and yields the same
     * instance across rotations of this activity.
     */
    private val _viewModel by lazy {
        return@lazy ViewModelProvider(this).get(AppticsDiagnosticsViewmodel::class.java)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Wrapping the base context here means resources such as the toolbar title strings resolve
     * through the context LocaleContextWrapper returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        if (AppticsModule.themeRes!= NO_THEME){
            setTheme(AppticsModule.themeRes)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_apptics_activity_diagnostics)

        diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        val toolbarBackAction = findViewById<ImageView>(R.id.toolbar_back_action)
        toolbarBackAction.setOnClickListener { onBackPressed() }
        // A missing extra defaults to true, so the plain logs are shown.
        val isLogs = intent.getBooleanExtra("isLogs", true)
        if (isLogs){
            toolbarTitle.text = getString(R.string.mobile_apptics_logs)
        }else{
            toolbarTitle.text = getString(R.string.mobile_apptics_diagnostics)
        }

        setSupportActionBar(toolbar)
        // Not null here because setSupportActionBar was just called with the toolbar.
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The view model outlives a rotation while onCreate runs again, so without clearing, the
        // entries would be appended twice.
        _viewModel.logs.clear()
        if (isLogs){
            _viewModel.logs.addAll(AppticsLogs.getLogs())
        }else{
            _viewModel.logs.addAll(AppticsLogs.getDiagnosticLogs())
        }
        diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
        diagnosisActivityListView.adapter = LogsAdapter()
    }

    private inner class LogsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return _viewModel.logs.size
        }

        // Headings use view type 0, plain log lines view type 1
        override fun getItemViewType(position: Int): Int {
            // For example, an entry with enabled set to false returns 1 and is inflated from the
            // plain log list item layout.
            return if (!_viewModel.logs[position].enabled)
                1
            else
                0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0){
                return LogsHeadingViewholder(LayoutInflater.from(this@AppticsFeedbackDiagnosticsActivity).inflate(R.layout.mobile_apptics_log_heading_item, parent, false))
            }else{
                return LogsViewholder(LayoutInflater.from(this@AppticsFeedbackDiagnosticsActivity).inflate(R.layout.mobile_apptics_log_list_item, parent, false))
            }
        }

        /**
         * Both layouts must contain a TextView with id log_message; it is looked up on every bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is LogsViewholder){
                val message = _viewModel.logs[position].log
                holder.root.findViewById<TextView>(R.id.log_message).text = message
            }else if (holder is LogsHeadingViewholder){
                val message = _viewModel.logs[position].log
                holder.root.findViewById<TextView>(R.id.log_message).text = message
            }
        }
    }

    /**
     * Two holder classes let onBindViewHolder tell the layouts apart by type alone.
     */
    private inner class LogsViewholder(val root: View) : RecyclerView.ViewHolder(root)
    private inner class LogsHeadingViewholder(val root: View) : RecyclerView.ViewHolder(root)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Marks that no theme was configured; Android never uses 0 as a valid resource id.
         */
        const val NO_THEME = 0
    }
}
