/*
 * Swaps the given fragment into the activity's container with a fade, tagging it by class name.
 */
package com.calvodex.sdp.ondemand.requests.templates.view

import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.utils.BaseFragment

/**
 * Puts [fragment] into the container of [activity] with a fade, optionally on the back stack.
 */
class FragmentReplaceRunnable(
    @JvmField val activity: ChooseTemplateActivity,
    @JvmField val fragment: BaseFragment,
    @JvmField val addToBackStack: Boolean
) : Runnable {

    override fun run() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        // Fades on enter and exit, with no animation when popped.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 0, 0)
        val fragment = this.fragment
        // The class-name tag lets findFragmentByTag locate it.
        transaction.replace(R.id.clContainer, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        // commit schedules the change and does not apply it at once.
        transaction.commit()
    }
}
