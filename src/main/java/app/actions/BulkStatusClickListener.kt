/*
 * Sends a click on a bulk-operation status row to a detail screen picked by kind: 0 opens an
 * asset, 1 opens a request, and any other value opens a task. Each branch reads its ids from the
 * status and the navigator from the adapter's listener.
 */
package app.actions

import android.view.View
import com.calvodex.sdp.ondemand.errorhandling.model.BulkActionStatus
import com.calvodex.sdp.ondemand.errorhandling.views.BulkOperationStatusAdapter

class BulkStatusClickListener(
    private val status: BulkActionStatus,
    private val adapter: BulkOperationStatusAdapter,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The asset screen needs both the barcode and the module item id. A null in either
                // one, or a null navigator, ends the click with nothing done.
                val barcode = status.barcode ?: return
                val moduleItemId = status.moduleItemId ?: return
                val navigation = adapter.listener.navigator ?: return
                navigation.openAssetDetail(barcode, moduleItemId)
            }
            1 -> {
                val moduleItemId = status.moduleItemId ?: return
                val navigation = adapter.listener.navigator ?: return
                navigation.openRequestDetail(moduleItemId)
            }
            else -> {
                val moduleItemId = status.moduleItemId ?: return
                val navigation = adapter.listener.navigator ?: return
                navigation.openTaskDetail(moduleItemId)
            }
        }
    }
}
