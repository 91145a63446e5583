/*
 * Wraps two actions on the given fragment as one function picked by mode: mode 0 builds a new
 * down-time adapter for the fragment's stage, and any other mode loads one past the current item
 * count.
 */
package com.calvodex.sdp.ondemand.change.detail.stages

class DownTimeInfoCallback(
    private val fragment: DownTimeInfoFragment,
    private val mode: Int
) : () -> Any {

fun getAdapter(): ReleaseStageDownTimeAdapter {
                return ReleaseStageDownTimeAdapter(fragment, fragment.changeStage.internalName)
            }
fun refresh() {
                fragment.loadDownTimes(fragment.downTimeAdapter.itemCount + 1)
            }

    override fun invoke(): Any = when (mode) {
        0 -> getAdapter()
        else -> refresh()
    }
}
