/*
 * Mode 0 returns the callback host, meaning the parent fragment if nested, else the activity, and
 * throws if detached. Other modes notify levelListener and reload levels.
 */
package com.calvodex.sdp.ondemand.approval.view

class ApprovalLevelsHostResolver(val fragment: ApprovalLevelsListFragment, val mode: Int) : () -> Any {

    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                fragment.parentFragment ?: fragment.requireActivity()
            }
            else -> {
                fragment.levelListener?.onRefreshRequested()
                fragment.loadApprovalLevels()
                Unit
            }
        }
    }
}
