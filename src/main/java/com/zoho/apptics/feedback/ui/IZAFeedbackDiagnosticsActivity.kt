/*
 * Shows either the app logs or the diagnostic info in a scrolling list, chosen by the isLogs
 * intent extra. onCreate applies the theme, sets up the edge-to-edge layout and toolbar, and then
 * refills the view model's logs from AppticsLogs before attaching the adapter. The inner adapter
 * reads those rows through the view model, which is created on first use. Each row's enabled flag
 * selects either a heading layout or a plain row layout.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.utils.CompatUtils
import com.calvodex.sdp.ondemand.utils.MultiModeCallback
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.R

class IZAFeedbackDiagnosticsActivity : AppCompatActivity() {

	companion object {
	  /**
	   * A themeResId equal to this value is treated as unset, so the activity keeps its current
	   * theme.
	   */
	  const val DEFAULT_FLAG = 0
	}

	override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
		AppticsModule.registeredModules
		super.applyOverrideConfiguration(overrideConfiguration)

	}

	override fun attachBaseContext(newBase: Context) {
		// The base context is wrapped first so the activity's resources resolve through
		// LocaleContextWrapper.
		val context = LocaleContextWrapper.wrap(newBase)
		super.attachBaseContext(context)
	}

	private lateinit var diagnosisActivityListView: RecyclerView
	private lateinit var toolbar: Toolbar
	private lateinit var toolbarTitle : TextView
	private lateinit var toolbarBackAction : ImageView
	override fun onCreate(savedInstanceState: Bundle?) {
		// setTheme must run before super.onCreate and setContentView so the inflated views pick up
		// the theme.
		val localTheme = AppticsModule.themeResId
		if (localTheme != DEFAULT_FLAG) {
			setTheme(localTheme)
		}
		super.onCreate(savedInstanceState)
		enableEdgeToEdge()
		setContentView(R.layout.activity_izafeedback_diagnostics)
		diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)
		val rootContainer = findViewById<View>(R.id.diagnosis_container)
		toolbar = findViewById(R.id.toolbar)
		toolbarTitle = findViewById(R.id.toolbar_title)
		toolbarBackAction = findViewById(R.id.toolbar_back_action)
		// Edge-to-edge lets content draw behind the status bar, so the icons are forced to the
		// light style.
		WindowInsetsControllerCompat(window, rootContainer).isAppearanceLightStatusBars = false
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			CompatUtils.disableNavBarContrast(window)
		}
		// The root and the toolbar each get their own insets handler, because content now extends
		// under the system bars.
		ViewCompat.setOnApplyWindowInsetsListener(rootContainer, MultiModeCallback(7))
		ViewCompat.setOnApplyWindowInsetsListener(toolbar, MultiModeCallback(8))

		toolbarBackAction.setOnClickListener {
			onBackPressed()
		}

		// A missing extra defaults to true, so the logs are shown unless the caller passes false.
		val isLogs = intent.getBooleanExtra("isLogs",true)
		if(isLogs)
			toolbarTitle.text = getString(R.string.apptics_feedback_view_Logs)
		else{
			toolbarTitle.text = getString(R.string.apptics_feedback_view_diagnosticinfo_title)
		}
		setSupportActionBar(toolbar)
		// The action bar is non-null here because setSupportActionBar has just set it.
		supportActionBar!!.setDisplayShowHomeEnabled(true)
		// The view model survives recreation, so without this clear a rotation would append every
		// row again.
		viewModel.logs.clear()
		if(isLogs)
			viewModel.logs.addAll(AppticsLogs.getLogs())
		else
			viewModel.logs.addAll(AppticsLogs.getDiagnosticLogs())
		diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
		diagnosisActivityListView.adapter = LogsAdapter()

	}

	/**
	 * The toolbar home item and the custom back icon both end in onBackPressed.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> onBackPressed()
		}
		return super.onOptionsItemSelected(item)
	}

	inner class LogsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		override fun getItemCount(): Int {
			return viewModel.logs.size
		}

		/**
		 * Rows with enabled true get type 0 and become headings; false or null rows get type 1.
		 */
		override fun getItemViewType(position: Int): Int {
			return when (viewModel.logs.get(position).enabled) {
				true -> 0
				else -> 1
			}
		}

		/**
		 * Both holder types bind the same way: the row's log text goes into the tv_log view of
		 * whichever layout was inflated.
		 */
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			when (holder) {
				is LogsViewholder -> {
					val textView = holder.view.findViewById<TextView>(R.id.tv_log)
					val myString = viewModel.logs.get(position).log
					textView.text = myString
				}
				is LogsHeadingViewholder -> {
					val textView = holder.view.findViewById<TextView>(R.id.tv_log)
					val myString = viewModel.logs.get(position).log
					textView.text = myString
				}

			}
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val holder: RecyclerView.ViewHolder
			//viewType 0 is used for headings
			when (viewType) {
				0 -> {
					// attachToRoot is false, so the RecyclerView adds the row itself while the
					// layout params still come from parent.
					val rowView = LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity).inflate(2131558828, parent, false)
					holder = LogsHeadingViewholder(rowView)
				}
				else -> {
					val rowView = LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity).inflate(2131558829, parent, false)
					holder = LogsViewholder(rowView)
				}
			}
			return holder
		}
	}

	/**
	 * Resolved on first use in onCreate. ViewModelProvider returns the same instance after
	 * configuration changes, which is why onCreate clears the logs before refilling them.
	 */
	val viewModel: IZADiagnosticsViewmodel by lazy {
		ViewModelProvider(this).get(IZADiagnosticsViewmodel::class.java)
	}
	/**
	 * Each holder only keeps its inflated row so onBindViewHolder can look up tv_log inside it.
	 */
	inner class LogsHeadingViewholder(val view: View) : RecyclerView.ViewHolder(view)
	inner class LogsViewholder(val view: View) : RecyclerView.ViewHolder(view)

}
