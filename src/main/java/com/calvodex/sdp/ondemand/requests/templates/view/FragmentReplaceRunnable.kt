package com.calvodex.sdp.ondemand.requests.templates.view

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.R

/**
 * Shows [fragment] in the template screens' container (R.id.templatesContainer). With
 * addToBackStack the fragment it replaces comes back on back.
 */
fun setFragment(activity: AppCompatActivity, fragment: Fragment, addToBackStack: Boolean) {
    activity.supportFragmentManager.beginTransaction().apply {
        replace(R.id.templatesContainer, fragment)
        if (addToBackStack) {
            addToBackStack(null)
        }
    }.commit()
}

/**
 * Posted to the main looper by the template screens, so the fragment is replaced after the
 * current callback (onCreate or a click) has returned.
 */
class FragmentReplaceRunnable(
    private val activity: AppCompatActivity,
    private val fragment: Fragment,
    private val addToBackStack: Boolean
) : Runnable {
    override fun run() {
        setFragment(activity, fragment, addToBackStack)
    }
}
