package com.calvodex.sdp.ondemand.requests.resolution

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionFragment
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * Lets the user pick a solution to mark as the request's resolution: the solution list is shown
 * for the request, a solution opens in its details screen, and the text that screen marks as
 * resolution ("mark_as_resolution_output") is handed back to the caller as this screen's result.
 */
class SolutionSelectionActivity : BaseActivity() {

    private val solutionDetailsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // Only a marked solution ends the selection; backing out of the details returns to
            // the list.
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                setResult(Activity.RESULT_OK, result.data)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        if (savedInstanceState == null) {
            val fragment = SolutionFragment().apply {
                arguments = Bundle().apply {
                    putString("solution_args_request_subject", intent.getStringExtra("solution_args_request_subject"))
                    putString("solution_args_request_id", intent.getStringExtra("solution_args_request_id"))
                    putBoolean("back_button", true)
                    putString("msp_customer_id", intent.getStringExtra("msp_customer_id"))
                }
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    /**
     * The solution list opens a solution's details with a plain startActivity (the fragment host
     * hands it to this activity's startActivity); here that screen is started for its result
     * instead, so the marked resolution comes back to this screen.
     */
    override fun startActivity(intent: Intent, options: Bundle?) {
        if (intent.component?.className == SolutionDetailsActivity::class.java.name) {
            solutionDetailsLauncher.launch(intent)
        } else {
            super.startActivity(intent, options)
        }
    }

    companion object {
        /**
         * The intent for choosing a solution for the request [requestId]; [subject] seeds the
         * solution search of the list.
         */
        fun getInstance(
            subject: String?,
            requestId: String?,
            mspCustomerId: String?,
            isComesFromRequestResolution: Boolean
        ): Intent = Intent(AppDelegate.getInstance() as Context, SolutionSelectionActivity::class.java)
            .putExtra("solution_args_request_subject", subject)
            .putExtra("solution_args_request_id", requestId)
            .putExtra("msp_customer_id", mspCustomerId)
            .putExtra("is_comes_from_request_resolution", isComesFromRequestResolution)
    }
}
