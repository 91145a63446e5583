/*
 * Each time the back stack changes, tells the change detail activity which fragment now fills its
 * container.
 */
package com.calvodex.sdp.ondemand.change.detail

import androidx.fragment.app.FragmentManager

class ChangeDetailBackStackListener(private val activity: ChangeDetailActivity) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        val fragment = activity.supportFragmentManager.findFragmentById(activity.binding.container.id)
        // An empty container produces no callback.
        if (fragment != null)
            activity.onFragmentChanged(fragment)
    }
}
