/*
 * Connects the change detail activity to fragments as they attach, so each recognised fragment
 * reports its events back to that activity.
 */
package com.calvodex.sdp.ondemand.change.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import com.calvodex.sdp.ondemand.change.detail.stages.ChangeStageDetailHostFragment
import com.calvodex.sdp.ondemand.change.statuschange.ChangeStageStatusUpdateFragment

/**
 * Attached fragments of any type not listed in the when are ignored.
 */
class ChangeDetailAttachListener(private val activity: ChangeDetailActivity) : FragmentOnAttachListener {
    override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        when {
            // ChangeDetailFragment and the modules bottom sheet both report module opening, while
            // stage status updates and stage modifications use their own listeners.
            fragment is ChangeDetailFragment -> fragment.setOnModulesOpenedListener(activity)
            fragment is ChangeDetailModulesBottomSheet -> fragment.setOnModulesOpenedListener(activity)
            fragment is ChangeStageStatusUpdateFragment -> fragment.setOnUpdatedListener(activity)
            fragment is ChangeStageDetailHostFragment -> fragment.setOnModifyingListener(activity)
        }
    }
}
