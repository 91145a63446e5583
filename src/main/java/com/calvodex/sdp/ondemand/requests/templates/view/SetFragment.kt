package com.calvodex.sdp.ondemand.requests.templates.view

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.calvodex.sdp.ondemand.R

/**
 * Puts [fragment] into the template screens' container (R.id.clContainer) the way
 * FragmentReplaceRunnable does, with a fade and the class name as tag; with addToBackStack the
 * fragment it replaces comes back on back.
 */
fun setFragment(activity: AppCompatActivity, fragment: Fragment, addToBackStack: Boolean) {
    val transaction = activity.supportFragmentManager.beginTransaction()
    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0)
    transaction.replace(R.id.clContainer, fragment, fragment.javaClass.name)
    if (addToBackStack) {
        transaction.addToBackStack(fragment.javaClass.name)
    }
    transaction.commit()
}
