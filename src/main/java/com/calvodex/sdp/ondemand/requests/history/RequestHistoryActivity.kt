/*
 * Shows the history of one request or task in its own activity. The intent must carry request_id
 * and request_display_id. The display id goes into the title, and request_type picks the task or
 * request icon. The history itself is a HistoryFragment placed in the frame layout, and the back
 * button just finishes the activity.
 */
package com.calvodex.sdp.ondemand.requests.history

import android.os.Bundle
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.ActivityRequestHistoryBinding
import com.calvodex.sdp.ondemand.history.view.HistoryFragment
import com.calvodex.sdp.ondemand.utils.BaseActivity

class RequestHistoryActivity : BaseActivity() {

    lateinit var requestId: String
    lateinit var requestDisplayId: String
    var requestTypeFlag: Boolean = false
    lateinit var binding: ActivityRequestHistoryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRequestHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        requestId = intent.getStringExtra("request_id")
            ?: throw IllegalArgumentException("Request Id cannot be null.")
        requestDisplayId = intent.getStringExtra("request_display_id")
            ?: throw IllegalArgumentException("Request Display Id cannot be null.")
        // If request_type is absent it counts as false, so the request icon is shown.
        requestTypeFlag = intent.getBooleanExtra("request_type", false)

        binding.run {
            textView.text = getString(R.string.history_label_text, requestDisplayId)
            if (requestTypeFlag) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_task,
                    0,
                    0,
                    0
                )
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_request,
                    0,
                    0,
                    0
                )
            }
            imageButton.setOnClickListener {
                finish()
            }
        }

        // Only a first launch adds the fragment. After recreation, the fragment manager restores
        // the one already placed.
        if (savedInstanceState == null) {
            val historyFragment = HistoryFragment.newInstance(
                "requests",
                requestId,
                null
            )
            supportFragmentManager.beginTransaction().run {
                replace(binding.frameLayout.id, historyFragment)
                commit()
            }
        }
    }
}
