/*
 * Reacts to the result of an activity launched from search. On RESULT_OK it opens
 * RequestDetailActivity for the returned request_id, flagged as online data; any other result code
 * does nothing.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity

class OpenRequestResultCallback(
    private val activity: GlobalSearchActivity
): ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = Intent(activity, RequestDetailActivity::class.java).apply {
                // If the result carries no data or no request_id, the extra is stored as null.
                putExtra("request_id", result.data?.getStringExtra("request_id"))
                putExtra("is_online_data", true)
            }
            activity.startActivity(intent)
        }
    }

}
