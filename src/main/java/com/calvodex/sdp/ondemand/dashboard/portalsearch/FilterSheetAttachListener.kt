/*
 * Whenever a PortalsFilterBottomSheet attaches to the fragment manager this listener is registered
 * on, it gets the activity as its filterClickListener. Other fragments are ignored, and a sheet is
 * only wired up if it attaches after registration.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

class FilterSheetAttachListener(
    private val activity: GlobalSearchActivity
): FragmentOnAttachListener {

    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        if(fragment is PortalsFilterBottomSheet){
            fragment.filterClickListener = activity
        }
    }

}
