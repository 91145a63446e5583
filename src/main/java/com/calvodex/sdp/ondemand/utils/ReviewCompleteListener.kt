/*
 * Launches the in-app review flow once a ReviewInfo request completes successfully. A failed
 * request is ignored, so no review flow starts.
 */
package com.calvodex.sdp.ondemand.utils

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

class ReviewCompleteListener(private val reviewManager: ReviewManager, private val activityContext: Activity) : OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            reviewManager.launchReviewFlow(activityContext, reviewInfo).addOnCompleteListener(AdapterInitializer(3) as OnCompleteListener<Void>)
        }
    }
}
