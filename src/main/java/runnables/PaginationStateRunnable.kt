package runnables

import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity

/**
 * Hands a pagination state to a screen's list footer; posted to the list so it runs after the
 * current layout pass.
 * kind:
 *   17 → MyAssetsActivity
 */
class PaginationStateRunnable(
    private val kind: Int,
    private val target: Any,
    private val state: PaginationNetworkState
) : Runnable {
    override fun run() {
        when (kind) {
            17 -> (target as MyAssetsActivity).footerAdapter.submitList(mutableListOf(state))
        }
    }
}
